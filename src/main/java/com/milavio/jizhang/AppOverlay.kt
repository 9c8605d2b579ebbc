/*
 * Sealed set of overlay kinds; the data objects carry nothing, while the data classes carry the
 * transaction, space id or title and message to show.
 */
package com.milavio.jizhang

import com.milavio.jizhang.core.database.TransactionEntity

sealed interface AppOverlay {
    data object MonthlyReport : AppOverlay
    data class TransactionDetail(val transaction: TransactionEntity) : AppOverlay
    data object ImportBill : AppOverlay
    data object BackupRestore : AppOverlay
    data class MonthlyFinanceSettings(val spaceId: String) : AppOverlay
    data object DeleteAllData : AppOverlay
    data class Info(val title: String, val message: String) : AppOverlay
}
