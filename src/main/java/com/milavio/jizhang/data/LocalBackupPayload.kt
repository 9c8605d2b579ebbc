/*
 * Serializable snapshot of the local ledger data, tagged with a product label, schema version and
 * creation time.
 */
package com.milavio.jizhang.data

import com.milavio.jizhang.core.database.AiMemoryEntity
import com.milavio.jizhang.core.database.LedgerSpaceEntity
import com.milavio.jizhang.core.database.MonthlyFinanceSettingEntity
import com.milavio.jizhang.core.database.TransactionEntity
import kotlinx.serialization.Serializable

/**
 * Because monthlyFinanceSettings defaults to an empty list, payloads without that field still
 * decode, while createdAt, spaces, transactions and memories must be present.
 */
@Serializable
data class LocalBackupPayload(
    val product: String = "硕硕记账",
    val schemaVersion: Int = 2,
    val createdAt: Long,
    val spaces: List<LedgerSpaceEntity>,
    val transactions: List<TransactionEntity>,
    val memories: List<AiMemoryEntity>,
    val monthlyFinanceSettings: List<MonthlyFinanceSettingEntity> = emptyList(),
)
