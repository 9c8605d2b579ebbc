/*
 * Two kinds of ledger space: personal or family.
 */
package com.milavio.jizhang.core.model

enum class LedgerSpaceType {
    PERSONAL,
    FAMILY,
}
