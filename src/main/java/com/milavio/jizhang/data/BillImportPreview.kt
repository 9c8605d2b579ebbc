/*
 * Summarizes parsed bill records from one source, with duplicate and invalid counts, for
 * previewing an import.
 */
package com.milavio.jizhang.data

import com.milavio.jizhang.core.model.TransactionSource

data class BillImportPreview(
    val source: TransactionSource,
    val records: List<ImportedBillRecord>,
    val duplicateCount: Int,
    val invalidCount: Int
) {
    /**
     * For example, 10 records with 4 duplicates gives 6.
     */
    val newCount: Int
        get() = records.size - duplicateCount

    val samples: List<ImportedBillRecord>
        get() = records.take(3)
}
