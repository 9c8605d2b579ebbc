/*
 * Invoking this runs startVoice on the bound view model and returns its Boolean result.
 */
package com.milavio.jizhang.navigation

import com.milavio.jizhang.AssistantViewModel

private class StartVoiceReference(private val viewModel: AssistantViewModel) : () -> Boolean by viewModel::startVoice
