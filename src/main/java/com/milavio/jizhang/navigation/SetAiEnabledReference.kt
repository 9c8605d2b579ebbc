/*
 * Forwards the Boolean flag to setAiEnabled on the app view model given at construction.
 */
package com.milavio.jizhang.navigation

import com.milavio.jizhang.AppViewModel

private class SetAiEnabledReference(private val viewModel: AppViewModel) : (Boolean) -> Unit by viewModel::setAiEnabled
