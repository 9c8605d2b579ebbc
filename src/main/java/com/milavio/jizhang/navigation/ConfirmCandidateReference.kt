/*
 * Forwards each Boolean it is invoked with to confirmCandidate on the given view model.
 */
package com.milavio.jizhang.navigation

import com.milavio.jizhang.AssistantViewModel

private class ConfirmCandidateReference(private val viewModel: AssistantViewModel) : (Boolean) -> Unit by viewModel::confirmCandidate
