/*
 * Calling this no-argument function runs sendCurrentDraft on the bound assistant view model.
 */
package com.milavio.jizhang.navigation

import com.milavio.jizhang.AssistantViewModel

private class SendCurrentDraftReference(private val viewModel: AssistantViewModel) : () -> Unit by viewModel::sendCurrentDraft
