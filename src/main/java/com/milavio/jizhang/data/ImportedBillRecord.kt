/*
 * One imported bill entry, with its amount held as whole cents in a Long, its source and its
 * fingerprint.
 */
package com.milavio.jizhang.data

import com.milavio.jizhang.core.model.TransactionSource

data class ImportedBillRecord(
    val merchant: String,
    val category: String,
    val subcategory: String,
    val amountCents: Long,
    val occurredAt: Long,
    val source: TransactionSource,
    val fingerprint: String
)
