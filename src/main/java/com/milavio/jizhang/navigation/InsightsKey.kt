/*
 * Argument-free destination key; being a data object, every reference is the same equal instance.
 */
package com.milavio.jizhang.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object InsightsKey : NavKey
