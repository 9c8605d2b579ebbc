/*
 * Single stateless navigation destination; serializable, so it can be saved and restored.
 */
package com.milavio.jizhang.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object AssistantKey : NavKey
