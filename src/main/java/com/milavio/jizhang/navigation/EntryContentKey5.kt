/*
 * Returns the route's toString as its key, so routes must be non-null.
 */
package com.milavio.jizhang.navigation

private val EntryContentKey5 = { route: Any -> route.toString() }
