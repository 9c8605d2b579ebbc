/*
 * Carries three counts, of transactions, spaces and memories, as one immutable value.
 */
package com.milavio.jizhang.data

data class RestoreSummary(
    val transactionCount: Int,
    val spaceCount: Int,
    val memoryCount: Int
)
