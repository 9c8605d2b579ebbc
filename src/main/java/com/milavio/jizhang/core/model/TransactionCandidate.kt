/*
 * Describes one proposed transaction, with its amount in cents and defaults for type, space and
 * confidence.
 */
package com.milavio.jizhang.core.model

import kotlinx.serialization.Serializable

/**
 * Serializable through kotlinx.serialization.
 */
@Serializable
data class TransactionCandidate(
    val amountCents: Long,
    val category: String,
    val subcategory: String,
    val merchant: String,
    val note: String,
    val type: TransactionType = TransactionType.EXPENSE,
    val spaceId: String = "personal",
    val confidence: Int = 96
)
