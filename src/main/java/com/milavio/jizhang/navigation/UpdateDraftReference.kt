/*
 * Sends each String it is called with to updateDraft on the given view model.
 */
package com.milavio.jizhang.navigation

import com.milavio.jizhang.AssistantViewModel

private class UpdateDraftReference(private val viewModel: AssistantViewModel) : (String) -> Unit by viewModel::updateDraft
