/*
 * Room database over four entity classes at schema version 3, with all data access going through
 * the one ledger DAO.
 */
package com.milavio.jizhang.core.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [LedgerSpaceEntity::class, TransactionEntity::class, AiMemoryEntity::class, MonthlyFinanceSettingEntity::class],
    version = 3
)
abstract class MilaVioDatabase : RoomDatabase() {
    abstract fun ledgerDao(): LedgerDao
}
