/*
 * Makes createFamilyLedger on the given app view model callable as a no-argument function.
 */
package com.milavio.jizhang.navigation

import com.milavio.jizhang.AppViewModel

private class CreateFamilyLedgerReference(private val viewModel: AppViewModel) : () -> Unit by viewModel::createFamilyLedger
