/*
 * Passes each Boolean it is called with to finishVoice on the view model.
 */
package com.milavio.jizhang.navigation

import com.milavio.jizhang.AssistantViewModel

private class FinishVoiceReference(private val viewModel: AssistantViewModel) : (Boolean) -> Unit by viewModel::finishVoice
