/*
 * Computes the calendar month holding an instant as a yyyy-MM label plus millisecond bounds from
 * its start to the next month's start.
 */
package com.milavio.jizhang.data

import com.milavio.jizhang.core.database.LedgerDao
import com.milavio.jizhang.core.database.LedgerSpaceEntity
import com.milavio.jizhang.core.database.MonthlyFinanceSettingEntity
import com.milavio.jizhang.core.database.TransactionEntity
import com.milavio.jizhang.core.model.FinanceSnapshot
import com.milavio.jizhang.core.model.TransactionCandidate
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

fun monthPeriod(
    nowMillis: Long = System.currentTimeMillis(),
    timeZone: TimeZone = TimeZone.getDefault()
): MonthPeriod {
    // Truncates nowMillis to midnight on the first day of its month.
    val start = Calendar.getInstance(timeZone, Locale.CHINA).apply {
        timeInMillis = nowMillis
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    // Cloned so start stays intact; adding a month carries December into the next year's January.
    val end = (start.clone() as Calendar).apply {
        add(Calendar.MONTH, 1)
    }
    // Calendar.MONTH counts from zero, hence the +1.
    return MonthPeriod(
        "%04d-%02d".format(Locale.ROOT, start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1),
        start.timeInMillis,
        end.timeInMillis
    )
}

@Singleton
class FinanceRepository @Inject constructor(
    private val dao: LedgerDao,
) {
    val spaces = dao.observeSpaces()
    val dataCounts = combine(
        dao.observeTransactionCount(),
        dao.observeMemoryCount(),
    ) { transactions, memories -> LocalDataCounts(transactions, memories) }

    fun transactions(spaceId: String): Flow<List<TransactionEntity>> {
        val period = monthPeriod()
        return dao.observeTransactionsInRange(spaceId, period.startMillis, period.endExclusiveMillis)
    }

    /**
     * The month period and the carry-forward run once, when the flow is collected; a long-lived
     * collector keeps the month it started in and will not roll over into the next one.
     */
    fun snapshot(spaceId: String = PERSONAL_SPACE): Flow<FinanceSnapshot> = flow {
        val period = monthPeriod()
        // Must run before the setting is observed, so a copied repeating setting is already in
        // place when the first snapshot is emitted instead of showing no setting first.
        ensureMonthlySetting(spaceId, period)
        val currentMonthFlow = combine(
            dao.observeTransactionTotal(spaceId, "EXPENSE", period.startMillis, period.endExclusiveMillis),
            dao.observeTransactionTotal(spaceId, "REFUND", period.startMillis, period.endExclusiveMillis),
            dao.observeTransactionTotal(spaceId, "INCOME", period.startMillis, period.endExclusiveMillis),
            dao.observeTransactionCountInRange(spaceId, period.startMillis, period.endExclusiveMillis),
        ) { expense, refund, income, count -> MonthlyTotals(expense, refund, income, count) }
        val monthlyFlow = combine(
            currentMonthFlow,
            dao.observeMonthlyFinanceSetting(spaceId, period.yearMonth),
            spaces,
        ) { totals, setting, spaces ->
            val spaceName = spaces.find { it.id == spaceId }?.name ?: if (spaceId == PERSONAL_SPACE) "个人账本" else "家庭账本"
            // Refunds reduce expense but never push it below zero: 5000 expense with 7000 refunded
            // reports 0, not -2000. Income is not netted.
            FinanceSnapshot(
                spaceId = spaceId,
                spaceName = spaceName,
                yearMonth = period.yearMonth,
                monthStartMillis = period.startMillis,
                monthEndExclusiveMillis = period.endExclusiveMillis,
                actualIncomeCents = totals.incomeCents,
                plannedIncomeCents = setting?.plannedIncomeCents ?: 0L,
                expenseCents = max(0L, totals.expenseCents - totals.refundCents),
                transactionCount = totals.transactionCount,
                budgetCents = setting?.budgetCents ?: 0L,
                hasMonthlySetting = setting != null,
                repeatMonthly = setting?.repeatMonthly ?: false,
            )
        }
        emitAll(monthlyFlow)
    }

    suspend fun saveCurrentMonthSetting(
        spaceId: String,
        plannedIncomeCents: Long,
        budgetCents: Long,
        repeatMonthly: Boolean,
    ) {
        // Negative amounts are rejected before anything is written, so a bad call leaves the
        // stored setting unchanged.
        require(plannedIncomeCents >= 0 && budgetCents >= 0) { "计划收入和支出预算不能为负数" }
        val period = monthPeriod()
        // Reading the existing row keeps its sourceMonth, so editing a carried-forward setting
        // still records the month it came from.
        val existing = dao.getMonthlyFinanceSetting(spaceId, period.yearMonth)
        dao.upsertMonthlyFinanceSetting(
            MonthlyFinanceSettingEntity(
                spaceId = spaceId,
                yearMonth = period.yearMonth,
                plannedIncomeCents = plannedIncomeCents,
                budgetCents = budgetCents,
                repeatMonthly = repeatMonthly,
                sourceMonth = existing?.sourceMonth,
                updatedAt = System.currentTimeMillis(),
            ),
        )
    }

    // Carries the latest repeating setting forward when this month has none yet.
    private suspend fun ensureMonthlySetting(spaceId: String, period: MonthPeriod) {
        // An existing row for this month wins, even one without repeatMonthly, so a saved or
        // already-copied setting is never overwritten by a carried-forward one.
        if (dao.getMonthlyFinanceSetting(spaceId, period.yearMonth) != null) return
        // sourceMonth records the month the row was copied from, so a carried setting can be
        // traced back to its origin.
        val fallback = dao.getLatestRepeatMonthlyFinanceSetting(spaceId, period.yearMonth) ?: return
        dao.upsertMonthlyFinanceSetting(
            fallback.copy(
                yearMonth = period.yearMonth,
                sourceMonth = fallback.yearMonth,
                updatedAt = System.currentTimeMillis(),
            ),
        )
    }

    suspend fun ensureDefaultData() {
        // Seeds only an empty table; an existing family-only setup is left without a personal
        // space.
        if (dao.spaceCount() != 0) return
        dao.upsertSpaces(
            listOf(
                LedgerSpaceEntity(PERSONAL_SPACE, "个人账本", "PERSONAL", 0L, 0L),
            ),
        )
    }

    /**
     * Upserting a fixed id means a second call replaces the family space rather than adding
     * another.
     */
    suspend fun createFamilyLedger() {
        dao.upsertSpaces(
            listOf(
                LedgerSpaceEntity(FAMILY_SPACE, "家庭账本", "FAMILY", 0L, 0L),
            ),
        )
    }

    suspend fun addCandidate(candidate: TransactionCandidate): Long {
        // The same timestamp serves as both occurrence time and fingerprint input, so the two
        // always agree.
        val now = System.currentTimeMillis()
        return dao.insertTransaction(
            TransactionEntity(
                spaceId = candidate.spaceId,
                merchant = candidate.merchant,
                category = candidate.category,
                subcategory = candidate.subcategory,
                amountCents = candidate.amountCents,
                type = candidate.type.name,
                occurredAt = now,
                source = "NATURAL_LANGUAGE",
                note = candidate.note,
                importFingerprint = TransactionFingerprint.of(candidate.spaceId, now, candidate.merchant, candidate.amountCents, "NATURAL_LANGUAGE"),
            ),
        )
    }


    /**
     * Transactions, memories and monthly settings are cleared before spaces, and the personal
     * space is recreated last so the app never stays without a ledger.
     */
    suspend fun deleteAllLocalData() {
        dao.deleteAllTransactions()
        dao.deleteAllMemories()
        dao.deleteAllMonthlyFinanceSettings()
        dao.deleteAllSpaces()
        ensureDefaultData()
    }

    companion object {
        const val PERSONAL_SPACE = "personal"
        const val FAMILY_SPACE = "family"
    }

}
