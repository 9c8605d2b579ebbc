/*
 * Keys each route by its toString, so routes with identical strings share a key.
 */
package com.milavio.jizhang.navigation

private val EntryContentKey1 = { route: Any -> route.toString() }
