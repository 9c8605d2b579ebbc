/*
 * Each String it is invoked with is passed to send on the view model.
 */
package com.milavio.jizhang.navigation

import com.milavio.jizhang.AssistantViewModel

private class SendReference(private val viewModel: AssistantViewModel) : (String) -> Unit by viewModel::send
