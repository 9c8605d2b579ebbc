/*
 * Fails for any key by throwing IllegalStateException with the key in its message, so it never
 * returns a screen.
 */
package com.milavio.jizhang.navigation

private val unknownScreenProvider = { key: Any? -> error("Unknown screen $key") }
