package com.milavio.jizhang.core.database

import androidx.room.RoomDatabase

/**
 * Abstract so Room generates the implementation; DAO access goes only through ledgerDao.
 */
abstract class MilaVioDatabase : RoomDatabase() {
    abstract fun ledgerDao(): LedgerDao
}
