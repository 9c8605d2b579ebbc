/*
 * Holds one month's expense, refund and income sums in cents, plus a transaction count.
 */
package com.milavio.jizhang.data

internal data class MonthlyTotals(
    val expenseCents: Long,
    val refundCents: Long,
    val incomeCents: Long,
    val transactionCount: Int
)
