/*
 * Models voice recognition as a closed set of states: idle, connecting, listening, recognizing,
 * partial and final text, or an error with its message.
 */
package com.milavio.jizhang.core.voice

sealed interface VoiceRecognitionState {
    data object Idle : VoiceRecognitionState
    data object Connecting : VoiceRecognitionState
    data object Listening : VoiceRecognitionState
    data class Recognizing(val text: String = "") : VoiceRecognitionState
    data class Partial(val text: String) : VoiceRecognitionState
    data class Final(val text: String) : VoiceRecognitionState
    data class Error(val message: String) : VoiceRecognitionState
}
