/*
 * Singleton navigation key carrying no arguments; kotlinx.serialization can write it out and read
 * it back.
 */
package com.milavio.jizhang.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object FamilyKey : NavKey
