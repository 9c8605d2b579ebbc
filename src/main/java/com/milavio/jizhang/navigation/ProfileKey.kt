/*
 * Parameterless singleton NavKey; serializable so it survives being stored and restored.
 */
package com.milavio.jizhang.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object ProfileKey : NavKey
