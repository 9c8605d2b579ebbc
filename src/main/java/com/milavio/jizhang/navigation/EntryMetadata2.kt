package com.milavio.jizhang.navigation

/**
 * Returns the one map given at construction for every argument, null included.
 */
private class EntryMetadata2(private val metadata: Map<String, Any>) : (Any?) -> Map<String, Any> by { metadata }
