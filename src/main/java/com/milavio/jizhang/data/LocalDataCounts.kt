/*
 * Holds transaction and memory counts; both default to zero when omitted.
 */
package com.milavio.jizhang.data

data class LocalDataCounts(
    val transactionCount: Int = 0,
    val memoryCount: Int = 0
)
