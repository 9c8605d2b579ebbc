/*
 * Holds one month's income, expense and budget totals in cents and derives balances and budget
 * progress from them.
 */
package com.milavio.jizhang.core.model

data class FinanceSnapshot(
    val spaceId: String = "personal",
    val spaceName: String = "个人账本",
    val yearMonth: String = "",
    val monthStartMillis: Long = 0L,
    val monthEndExclusiveMillis: Long = 0L,
    val actualIncomeCents: Long = 0L,
    val plannedIncomeCents: Long = 0L,
    val expenseCents: Long = 0L,
    val transactionCount: Int = 0,
    val budgetCents: Long = 0L,
    val hasMonthlySetting: Boolean = false,
    val repeatMonthly: Boolean = false,
) {
    /**
     * With a monthly setting the larger of planned and actual income counts: planned 5000, actual
     * 3000 gives 5000.
     */
    val availableIncomeCents: Long
        get() = if (hasMonthlySetting) maxOf(plannedIncomeCents, actualIncomeCents) else actualIncomeCents

    val incomeCents: Long
        get() = availableIncomeCents

    val balanceCents: Long
        get() = availableIncomeCents - expenseCents

    val actualBalanceCents: Long
        get() = actualIncomeCents - expenseCents

    /**
     * Floored at zero, so overspending never yields a negative remainder.
     */
    val budgetRemainingCents: Long
        get() = (budgetCents - expenseCents).coerceAtLeast(0L)

    /**
     * Zero without a positive budget, else clamped to 0..1.
     */
    val budgetProgress: Float
        get() = if (budgetCents <= 0) 0f else (expenseCents.toFloat() / budgetCents.toFloat()).coerceIn(0f, 1f)
}
