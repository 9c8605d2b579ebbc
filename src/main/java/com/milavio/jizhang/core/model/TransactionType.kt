/*
 * Enumerates four transaction kinds; candidates default to EXPENSE.
 */
package com.milavio.jizhang.core.model

enum class TransactionType {
    EXPENSE,
    INCOME,
    TRANSFER,
    REFUND
}
