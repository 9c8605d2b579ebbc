/*
 * Describes one month as a half-open millisecond range labelled by yearMonth.
 */
package com.milavio.jizhang.data

data class MonthPeriod(
    val yearMonth: String,
    val startMillis: Long,
    val endExclusiveMillis: Long
)
