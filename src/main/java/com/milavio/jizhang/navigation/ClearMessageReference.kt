/*
 * Adapts the given view model's clearMessage into a plain no-argument function object.
 */
package com.milavio.jizhang.navigation

import com.milavio.jizhang.AssistantViewModel

private class ClearMessageReference(private val viewModel: AssistantViewModel) : () -> Unit by viewModel::clearMessage
