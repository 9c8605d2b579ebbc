package com.milavio.jizhang.navigation

import androidx.navigation3.runtime.defaultContentKey

/**
 * Uses the library's default content key for the route, so entries keep the library's usual key
 * rules.
 */
private val EntryContentKey1 = { route: Any -> defaultContentKey(route) }
