/*
 * Holds one ledger space row keyed by its string id, with the monthly budget and income in whole
 * cents.
 */
package com.milavio.jizhang.core.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "spaces")
data class LedgerSpaceEntity(
    @PrimaryKey val id: String,
    val name: String,
    val type: String,
    val monthlyBudgetCents: Long,
    val monthlyIncomeCents: Long,
)
