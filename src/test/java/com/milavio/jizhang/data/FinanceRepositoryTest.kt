/*
 * Tests FinanceRepository.snapshot and saveCurrentMonthSetting against the app database.
 * Transactions are inserted straight through LedgerDao into the personal space, and monthly
 * settings through the DAO or the repository. Each test reads the first emission of the snapshot
 * flow after each change.
 */
package com.milavio.jizhang.data

import androidx.test.core.app.ApplicationProvider
import com.milavio.jizhang.core.database.LedgerDao
import com.milavio.jizhang.core.database.MonthlyFinanceSettingEntity
import com.milavio.jizhang.core.database.TransactionEntity
import com.milavio.jizhang.di.AppModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FinanceRepositoryTest {
    private val dao: LedgerDao = AppModule.provideDatabase(ApplicationProvider.getApplicationContext()).ledgerDao()
    private val repository = FinanceRepository(dao)
    private val personal = FinanceRepository.PERSONAL_SPACE

    /**
     * Stamps occurredAt with the current time, so the row falls inside this month's period.
     */
    private suspend fun add(type: String, cents: Long) {
        dao.insertTransaction(TransactionEntity(spaceId = personal, merchant = "m", category = "c", subcategory = "s",
            amountCents = cents, type = type, occurredAt = System.currentTimeMillis(), source = "MANUAL"))
    }

    /**
     * Expense 5000 with refund 7000 gives 0, not -2000. Adding expense 4000 gives 2000, which is
     * 9000 - 7000. The refund still nets against all expenses; only the total is held at zero.
     */
    @Test
    fun refundsNeverPushExpenseBelowZero() = runBlocking {
        add("EXPENSE", 5000)
        add("REFUND", 7000)
        assertEquals(0L, repository.snapshot().first().expenseCents)
        add("EXPENSE", 4000)
        assertEquals(2000L, repository.snapshot().first().expenseCents)
    }

    /**
     * Income 300000 and expense 100000 give available 300000 and balance 200000. With a planned
     * 500000, available is 500000, the larger of the two, and balance is 400000. A second 300000
     * of income makes actual 600000, which beats the plan.
     */
    @Test
    fun plannedIncomeCountsOnlyWithMonthlySettingAndOnlyWhenLarger() = runBlocking {
        add("INCOME", 300_000)
        add("EXPENSE", 100_000)
        repository.snapshot().first().let {
            assertEquals(300_000L, it.availableIncomeCents)
            assertEquals(200_000L, it.balanceCents)
        }
        repository.saveCurrentMonthSetting(personal, 500_000, 200_000, repeatMonthly = false)
        repository.snapshot().first().let {
            assertEquals(500_000L, it.availableIncomeCents)
            assertEquals(400_000L, it.balanceCents)
        }
        add("INCOME", 300_000)
        assertEquals(600_000L, repository.snapshot().first().availableIncomeCents)
    }

    @Test
    fun repeatingSettingCarriesIntoThisMonthAndOtherIsNot() = runBlocking {
        val thisMonth = monthPeriod()
        // The millisecond before this month starts falls in last month.
        val lastMonth = monthPeriod(thisMonth.startMillis - 1).yearMonth
        dao.upsertMonthlyFinanceSetting(MonthlyFinanceSettingEntity(personal, lastMonth, 800_000, 300_000, true, null, 0L))
        dao.upsertMonthlyFinanceSetting(MonthlyFinanceSettingEntity(FinanceRepository.FAMILY_SPACE, lastMonth, 900_000, 400_000, false, null, 0L))
        // Taking the personal snapshot carries last month's repeating setting into this month.
        repository.snapshot().first().let {
            assertTrue(it.hasMonthlySetting && it.repeatMonthly)
            assertEquals(800_000L, it.plannedIncomeCents)
            assertEquals(300_000L, it.budgetCents)
        }
        // The carried setting is stored for this month, with sourceMonth pointing at last month.
        assertEquals(lastMonth, dao.getMonthlyFinanceSetting(personal, thisMonth.yearMonth)?.sourceMonth)
        // Even after a family snapshot, the non-repeating setting creates no row for this month.
        assertFalse(repository.snapshot(FinanceRepository.FAMILY_SPACE).first().hasMonthlySetting)
        assertNull(dao.getMonthlyFinanceSetting(FinanceRepository.FAMILY_SPACE, thisMonth.yearMonth))
    }

    @Test
    fun negativeAmountsAreRefused() = runBlocking {
        repository.saveCurrentMonthSetting(personal, 500_000, 200_000, repeatMonthly = true)
        // Negative planned income and negative budget both fail, and the 500000 saved earlier
        // stays.
        assertTrue(runCatching { repository.saveCurrentMonthSetting(personal, -1, 200_000, true) }.isFailure)
        assertTrue(runCatching { repository.saveCurrentMonthSetting(personal, 500_000, -1, true) }.isFailure)
        assertEquals(500_000L, dao.getMonthlyFinanceSetting(personal, monthPeriod().yearMonth)?.plannedIncomeCents)
    }
}
