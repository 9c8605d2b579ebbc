/*
 * Enumerates three voice press states: Idle, Recording and Canceling.
 */
package com.milavio.jizhang.feature.assistant

enum class VoicePressUiState {
    Idle,
    Recording,
    Canceling
}
