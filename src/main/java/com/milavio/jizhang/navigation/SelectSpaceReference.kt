/*
 * Hands each String it receives to selectSpace on the given ledger view model.
 */
package com.milavio.jizhang.navigation

import com.milavio.jizhang.LedgerViewModel

private class SelectSpaceReference(private val viewModel: LedgerViewModel) : (String) -> Unit by viewModel::selectSpace
