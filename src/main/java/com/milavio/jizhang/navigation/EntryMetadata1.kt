package com.milavio.jizhang.navigation

/**
 * Ignores its argument, which may be null, and always returns the constructor's map.
 */
private class EntryMetadata1(private val metadata: Map<String, Any>) : (Any?) -> Map<String, Any> by { metadata }
