/*
 * Defines the step from schema 2 to 3, which AppModule registers after the 1 to 2 step. The step
 * adds a finance settings table keyed by space and month, plus an index on its space column.
 */
@file:JvmName("AppModuleKt")

package com.milavio.jizhang.di

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

val MIGRATION_2_3: Migration = object : Migration(2, 3) {
    override fun migrate(connection: SQLiteConnection) {
        // IF NOT EXISTS lets the step run again without error, and the composite key allows one
        // row per space and month.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `monthly_finance_settings` (" +
                "`spaceId` TEXT NOT NULL, " +
                "`yearMonth` TEXT NOT NULL, " +
                "`plannedIncomeCents` INTEGER NOT NULL, " +
                "`budgetCents` INTEGER NOT NULL, " +
                "`repeatMonthly` INTEGER NOT NULL, " +
                "`sourceMonth` TEXT, " +
                "`updatedAt` INTEGER NOT NULL, " +
                "PRIMARY KEY(`spaceId`, `yearMonth`))"
        )
        // The index name follows Room's index_table_column pattern.
        connection.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_monthly_finance_settings_spaceId` " +
                "ON `monthly_finance_settings` (`spaceId`)"
        )
    }
}
