/*
 * Models one transaction as an immutable value that kotlinx.serialization can encode and decode.
 */
package com.milavio.jizhang.core.database

import kotlinx.serialization.Serializable

/**
 * Input without id, note or importFingerprint still decodes, taking their defaults.
 */
@Serializable
data class TransactionEntity(
    val id: Long = 0,
    val spaceId: String,
    val merchant: String,
    val category: String,
    val subcategory: String,
    val amountCents: Long,
    val type: String,
    val occurredAt: Long,
    val source: String,
    val note: String = "",
    val importFingerprint: String? = null
)
