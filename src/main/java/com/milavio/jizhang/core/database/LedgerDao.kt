/*
 * Declares the Room queries over spaces, transactions, monthly finance settings and memory rows.
 * Room re-runs the methods that return a Flow whenever their tables change, while the suspend
 * methods read or write once. Every time-window query uses a half-open range, with startMillis
 * inclusive and endExclusiveMillis exclusive, so back-to-back periods never count a boundary
 * instant twice.
 */
package com.milavio.jizhang.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface LedgerDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSpaces(spaces: List<LedgerSpaceEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTransaction(transaction: TransactionEntity): Long

    /**
     * Conflicting rows are skipped, not replaced; Room reports -1 for each skipped row, so the
     * returned ids line up with the input list.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertTransactions(transactions: List<TransactionEntity>): List<Long>

    /**
     * Returns only the given fingerprints that are already stored; one with no match is absent, so
     * whatever the caller passed that is missing here is new.
     */
    @Query("SELECT fingerprint FROM transactions WHERE fingerprint IN (:fingerprints)")
    suspend fun findExistingFingerprints(fingerprints: List<String>): List<String>

    /**
     * Sorts 'personal' first, 'family' second and all other ids after, each group by name; e.g.
     * ids work, family, personal come back as personal, family, work.
     */
    @Query("SELECT * FROM spaces ORDER BY CASE id WHEN 'personal' THEN 0 WHEN 'family' THEN 1 ELSE 2 END, name")
    fun observeSpaces(): Flow<List<LedgerSpaceEntity>>

    @Query("SELECT * FROM spaces ORDER BY CASE id WHEN 'personal' THEN 0 WHEN 'family' THEN 1 ELSE 2 END, name")
    suspend fun getSpaces(): List<LedgerSpaceEntity>

    @Query("SELECT COUNT(*) FROM spaces")
    suspend fun spaceCount(): Int

    /**
     * Newest first; id DESC fixes the order of rows that share one timestamp.
     */
    @Query("SELECT * FROM transactions WHERE spaceId = :spaceId ORDER BY occurredAt DESC, id DESC")
    fun observeTransactions(spaceId: String): Flow<List<TransactionEntity>>

    /**
     * For March, pass the first instant of March and of April, so a row at exactly April's start
     * falls in April only.
     */
    @Query("SELECT * FROM transactions WHERE spaceId = :spaceId AND occurredAt >= :startMillis AND occurredAt < :endExclusiveMillis ORDER BY occurredAt DESC, id DESC")
    fun observeTransactionsInRange(spaceId: String, startMillis: Long, endExclusiveMillis: Long): Flow<List<TransactionEntity>>

    /**
     * Oldest first across every space, with no space filter.
     */
    @Query("SELECT * FROM transactions ORDER BY occurredAt ASC, id ASC")
    suspend fun getTransactions(): List<TransactionEntity>

    @Query("SELECT COUNT(*) FROM transactions")
    suspend fun transactionCount(): Int

    @Query("SELECT COUNT(*) FROM transactions")
    fun observeTransactionCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM transactions WHERE spaceId = :spaceId AND occurredAt >= :startMillis AND occurredAt < :endExclusiveMillis")
    fun observeTransactionCountInRange(spaceId: String, startMillis: Long, endExclusiveMillis: Long): Flow<Int>

    /**
     * SUM over no rows is NULL, so COALESCE yields 0 and the Flow always emits a number.
     */
    @Query("SELECT COALESCE(SUM(amountCents), 0) FROM transactions WHERE spaceId = :spaceId AND type = :type AND occurredAt >= :startMillis AND occurredAt < :endExclusiveMillis")
    fun observeTransactionTotal(spaceId: String, type: String, startMillis: Long, endExclusiveMillis: Long): Flow<Long>

    /**
     * Emits null while no row exists for that space and yearMonth.
     */
    @Query("SELECT * FROM monthly_finance_settings WHERE spaceId = :spaceId AND yearMonth = :yearMonth LIMIT 1")
    fun observeMonthlyFinanceSetting(spaceId: String, yearMonth: String): Flow<MonthlyFinanceSettingEntity?>

    @Query("SELECT * FROM monthly_finance_settings WHERE spaceId = :spaceId AND yearMonth = :yearMonth LIMIT 1")
    suspend fun getMonthlyFinanceSetting(spaceId: String, yearMonth: String): MonthlyFinanceSettingEntity?

    @Query("SELECT * FROM monthly_finance_settings WHERE spaceId = :spaceId AND repeatMonthly = 1 AND yearMonth < :beforeYearMonth ORDER BY yearMonth DESC LIMIT 1")
    suspend fun getLatestRepeatMonthlyFinanceSetting(spaceId: String, beforeYearMonth: String): MonthlyFinanceSettingEntity?

    @Query("SELECT * FROM monthly_finance_settings ORDER BY spaceId, yearMonth")
    suspend fun getMonthlyFinanceSettings(): List<MonthlyFinanceSettingEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertMonthlyFinanceSettings(settings: List<MonthlyFinanceSettingEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertMonthlyFinanceSetting(setting: MonthlyFinanceSettingEntity)

    @Query("DELETE FROM monthly_finance_settings")
    suspend fun deleteAllMonthlyFinanceSettings()

    @Query("SELECT * FROM ai_memories ORDER BY updatedAt DESC")
    suspend fun getMemories(): List<AiMemoryEntity>

    @Query("SELECT COUNT(*) FROM ai_memories")
    fun observeMemoryCount(): Flow<Int>

    /**
     * A row with an existing spaceId and pattern pair replaces the old one through the unique
     * index.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertMemories(memories: List<AiMemoryEntity>)

    @Query("DELETE FROM transactions")
    suspend fun deleteAllTransactions()

    @Query("DELETE FROM spaces")
    suspend fun deleteAllSpaces()

    @Query("DELETE FROM ai_memories")
    suspend fun deleteAllMemories()
}
