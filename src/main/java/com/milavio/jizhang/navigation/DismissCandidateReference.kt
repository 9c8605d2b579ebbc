/*
 * Calling this function object runs dismissCandidate on the view model given at construction.
 */
package com.milavio.jizhang.navigation

import com.milavio.jizhang.AssistantViewModel

private class DismissCandidateReference(private val viewModel: AssistantViewModel) : () -> Unit by viewModel::dismissCandidate
