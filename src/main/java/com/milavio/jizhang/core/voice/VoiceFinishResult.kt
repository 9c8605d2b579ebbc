/*
 * Lists the possible outcomes of finishing a voice recording.
 */
package com.milavio.jizhang.core.voice

enum class VoiceFinishResult {
    Submitted,
    TooShort,
    NotRecording,
    SendFailed,
}
