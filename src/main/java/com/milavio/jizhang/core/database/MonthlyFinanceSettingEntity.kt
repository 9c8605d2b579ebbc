/*
 * Monthly plan for one space: planned income and budget in whole cents, a repeat flag, and an
 * optional source month defaulting to null.
 */
package com.milavio.jizhang.core.database

import kotlinx.serialization.Serializable

@Serializable
data class MonthlyFinanceSettingEntity(
    val spaceId: String,
    val yearMonth: String,
    val plannedIncomeCents: Long,
    val budgetCents: Long,
    val repeatMonthly: Boolean,
    val sourceMonth: String? = null,
    val updatedAt: Long
)
