package com.milavio.jizhang

import com.milavio.jizhang.core.database.LedgerSpaceEntity
import com.milavio.jizhang.core.database.TransactionEntity
import com.milavio.jizhang.core.model.FinanceSnapshot

/** Ledger state for the selected space. */
data class LedgerUiState(
    val selectedSpaceId: String = "personal",
    val spaces: List<LedgerSpaceEntity> = emptyList(),
    val transactions: List<TransactionEntity> = emptyList(),
    val snapshot: FinanceSnapshot = FinanceSnapshot(),
)
