/*
 * Navigation destination with no parameters, marked serializable so a back stack holding it can
 * persist.
 */
package com.milavio.jizhang.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object LedgerKey : NavKey
