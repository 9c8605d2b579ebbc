package com.milavio.jizhang.navigation

/**
 * Gives back the same captured metadata map whatever argument it is called with.
 */
private class EntryMetadata3(private val metadata: Map<String, Any>) : (Any?) -> Map<String, Any> by { metadata }
