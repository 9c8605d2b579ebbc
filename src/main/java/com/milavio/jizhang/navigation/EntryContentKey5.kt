package com.milavio.jizhang.navigation

import androidx.navigation3.runtime.defaultContentKey

/**
 * Uses the default content key for the route.
 */
private val EntryContentKey5 = { route: Any -> defaultContentKey(route) }
