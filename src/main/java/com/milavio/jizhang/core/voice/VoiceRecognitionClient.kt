/*
 * Streams microphone audio to a speech-recognition WebSocket and reports progress through the
 * state flow. start checks the permission, opens an AudioRecord, advances the session id, launches
 * a capture coroutine, then opens the socket with a Listener bound to that id and arms a
 * connection timeout. Frames captured before the socket opens wait in pendingAudio until onOpen
 * flushes them. finish either sends the finish message or, for very short input, cancels; the
 * server's "final" message completes the session. The session flags, webSocket and pendingAudio
 * are written only under sessionLock, and callbacks compare their session id and terminal so that
 * late events from an ended session do nothing.
 */
package com.milavio.jizhang.core.voice

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.json.JSONObject

/**
 * The socket URL is injected as a plain String and is only checked when start builds the request.
 */
class VoiceRecognitionClient @Inject constructor(
    @ApplicationContext private val context: Context,
    private val httpClient: OkHttpClient,
    private val asrWebSocketUrl: String,
) {
    /**
     * SupervisorJob keeps one failed child from cancelling the others; the IO dispatcher carries
     * the blocking AudioRecord.read loop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Set by start and cleared by finish, cancel, close, failSession and completeSession; it
     * blocks a second start and ends the capture loop.
     */
    private val running = AtomicBoolean(false)
    private val sessionLock = Any()
    private val _state = MutableStateFlow<VoiceRecognitionState>(VoiceRecognitionState.Idle)
    val state: StateFlow<VoiceRecognitionState> = _state.asStateFlow()

    private var audioRecord: AudioRecord? = null
    private var webSocket: WebSocket? = null
    private var captureJob: Job? = null
    private var connectionTimeoutJob: Job? = null
    /**
     * Advanced by every start and by close; Listener and coroutines keep the id they were created
     * with and drop their events once it differs.
     */
    private var activeSessionId = 0L
    private var opened = false
    private var finishRequested = false
    private var cancelRequested = false
    /**
     * Once true, the current session can no longer send, fail or complete, so only the first
     * ending takes effect.
     */
    private var terminal = false
    /**
     * Counts only the bytes accepted for the live session, whether sent or queued; finish compares
     * it with MIN_AUDIO_BYTES.
     */
    private var capturedAudioBytes = 0L

    // Audio captured before the socket opens; flushed in Listener.onOpen.
    private val pendingAudio = ArrayDeque<ByteString>()

    /**
     * Returns false for a missing permission, a session already running or still recognizing, a
     * recorder that fails to initialise, or a request that cannot be built; true only means that
     * connecting has begun.
     */
    @SuppressLint("MissingPermission")
    fun start(): Boolean {
        if (
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            _state.value = VoiceRecognitionState.Error("需要麦克风权限才能语音输入")
            return false
        }
        // A Recognizing state means an earlier session still awaits its final result, so a new
        // start is refused.
        if (_state.value is VoiceRecognitionState.Recognizing || !running.compareAndSet(false, true)) return false

        val minBuffer = AudioRecord.getMinBufferSize(
            SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
        )
        // The buffer holds at least eight frames: if getMinBufferSize returns 1,280, then 2 ×
        // 1,280 = 2,560 is below 8 × 1,600 = 12,800, so 12,800 bytes are used.
        val record = runCatching {
            AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                maxOf(minBuffer * 2, FRAME_BYTES * 8),
            )
        }.getOrNull()
        // running is cleared again so that a later start is not refused.
        if (record == null || record.state != AudioRecord.STATE_INITIALIZED) {
            record?.release()
            running.set(false)
            _state.value = VoiceRecognitionState.Error("录音设备初始化失败")
            return false
        }

        // All per-session flags are reset under the lock together with the new id, so no callback
        // sees a mix of old and new values.
        val sessionId = synchronized(sessionLock) {
            activeSessionId++
            opened = false
            finishRequested = false
            cancelRequested = false
            terminal = false
            capturedAudioBytes = 0L
            pendingAudio.clear()
            webSocket = null
            audioRecord = record
            activeSessionId
        }
        _state.value = VoiceRecognitionState.Connecting
        // Capture starts before the socket exists; its frames queue in pendingAudio until onOpen.
        capture(sessionId, record)

        val socket = runCatching {
            httpClient.newWebSocket(
                Request.Builder().url(asrWebSocketUrl).build(),
                Listener(sessionId),
            )
        }.getOrElse {
            failSession(sessionId, "语音服务地址无效，请检查配置")
            return false
        }

        // If the session ended while the socket was being created, the new socket is cancelled
        // instead of stored.
        synchronized(sessionLock) {
            if (sessionId == activeSessionId && !terminal) {
                webSocket = socket
            } else {
                socket.cancel()
            }
        }
        // After 6,000 ms the session fails only if this same session has still not opened and has
        // not ended.
        connectionTimeoutJob = scope.launch {
            delay(CONNECTION_TIMEOUT_MILLIS)
            val stillWaiting = synchronized(sessionLock) {
                sessionId == activeSessionId && !opened && !terminal
            }
            if (stillWaiting) failSession(sessionId, "无法连接语音服务，请检查网络后重试")
        }
        return true
    }

    fun finish(): VoiceFinishResult {
        // getAndSet makes a second call return NotRecording without touching the session.
        if (!running.getAndSet(false)) return VoiceFinishResult.NotRecording
        val result: VoiceFinishResult
        val dedicatedSocketToClose: WebSocket?
        synchronized(sessionLock) {
            if (terminal) {
                result = VoiceFinishResult.NotRecording
                dedicatedSocketToClose = null
                return@synchronized
            }
            // Below 16,000 bytes (0.5 s) the attempt is dropped: cancel is sent only if the socket
            // is open, the socket is closed, and the state returns to Idle.
            if (capturedAudioBytes < MIN_AUDIO_BYTES) {
                cancelRequested = true
                terminal = true
                pendingAudio.clear()
                if (opened) webSocket?.send(CANCEL_MESSAGE)
                dedicatedSocketToClose = webSocket
                webSocket = null
                result = VoiceFinishResult.TooShort
            } else {
                finishRequested = true
                dedicatedSocketToClose = null
                // Keeps the latest partial text visible while the final result is awaited.
                val partialText = when (val current = _state.value) {
                    is VoiceRecognitionState.Partial -> current.text
                    is VoiceRecognitionState.Recognizing -> current.text
                    else -> ""
                }
                _state.value = VoiceRecognitionState.Recognizing(partialText)
                result = if (!opened) {
                    VoiceFinishResult.Submitted
                } else if (webSocket?.send(FINISH_MESSAGE) == true) {
                    VoiceFinishResult.Submitted
                } else {
                    VoiceFinishResult.SendFailed
                }
            }
        }
        // The recorder is stopped on every path, including the NotRecording one.
        stopCaptureAndRelease()
        when (result) {
            VoiceFinishResult.TooShort -> {
                connectionTimeoutJob?.cancel()
                dedicatedSocketToClose?.close(1000, "too short")
                _state.value = VoiceRecognitionState.Idle
            }
            VoiceFinishResult.SendFailed -> failSession(activeSessionId, "语音结束指令发送失败，请重试")
            else -> Unit
        }
        return result
    }

    /**
     * Leaves activeSessionId unchanged; terminal alone makes later listener events for this
     * session do nothing.
     */
    fun cancel() {
        running.set(false)
        val socketToClose = synchronized(sessionLock) {
            cancelRequested = true
            terminal = true
            finishRequested = false
            pendingAudio.clear()
            if (opened) webSocket?.send(CANCEL_MESSAGE)
            val socket = webSocket
            webSocket = null
            opened = false
            socket
        }
        connectionTimeoutJob?.cancel()
        stopCaptureAndRelease()
        socketToClose?.close(1000, "cancel")
        _state.value = VoiceRecognitionState.Idle
    }

    /**
     * Clears a Final or Error state only when no session is recording.
     */
    fun reset() {
        if (!running.get()) _state.value = VoiceRecognitionState.Idle
    }

    /**
     * Advancing the id makes every callback of the last session stale; cancelling the scope ends
     * the timeout and capture coroutines.
     */
    fun close() {
        running.set(false)
        val socketToClose = synchronized(sessionLock) {
            activeSessionId++
            cancelRequested = true
            terminal = true
            finishRequested = false
            opened = false
            pendingAudio.clear()
            val socket = webSocket
            webSocket = null
            socket
        }
        connectionTimeoutJob?.cancel()
        stopCaptureAndRelease()
        socketToClose?.close(1000, "closed")
        _state.value = VoiceRecognitionState.Idle
        scope.cancel()
    }

    @SuppressLint("MissingPermission")
    private fun capture(sessionId: Long, record: AudioRecord) {
        captureJob = scope.launch {
            val buffer = ByteArray(FRAME_BYTES)
            try {
                // startRecording runs inside the try so that a failure there is reported through
                // the catch.
                record.startRecording()
                // running is shared with the next session, so the loop also ends once this job is
                // cancelled when its session stops.
                while (running.get() && isActive) {
                    val read = record.read(buffer, 0, FRAME_BYTES)
                    // Zero reads are skipped; a negative read (an error code) fails the session
                    // through the catch below, unless the session has already stopped.
                    if (read < 0) error("录音采集失败，请重试")
                    if (read == 0) continue
                    // The bytes are copied into a ByteString because buffer is reused on the next
                    // read.
                    val audio = buffer.toByteString(0, read)
                    var sendFailed = false
                    synchronized(sessionLock) {
                        // A frame read after the session ended is discarded and not counted.
                        if (sessionId != activeSessionId || terminal || !running.get()) return@synchronized
                        capturedAudioBytes += read
                        if (opened) {
                            if (webSocket?.send(audio) != true) sendFailed = true
                        } else {
                            pendingAudio.addLast(audio)
                        }
                    }
                    // failSession takes the lock itself, so it is called after the synchronized
                    // block.
                    if (sendFailed) {
                        failSession(sessionId, "语音数据发送失败，请重试")
                        break
                    }
                }
            } catch (exception: Exception) {
                // Exceptions after the session ended, including cancellation of this job when the
                // recorder is released, are ignored.
                val stale = synchronized(sessionLock) {
                    sessionId != activeSessionId || terminal || !running.get()
                }
                if (!stale) failSession(sessionId, exception.message ?: "录音采集失败，请重试")
            }
        }
    }

    private fun stopCaptureAndRelease() {
        captureJob?.cancel()
        captureJob = null
        releaseRecorder()
    }

    private fun releaseRecorder() {
        val record = synchronized(sessionLock) {
            // The recorder is taken and cleared under the lock, so only one caller stops and
            // releases it.
            audioRecord.also { audioRecord = null }
        } ?: return
        runCatching {
            // stop is guarded so that a failing stop does not prevent release.
            if (record.recordingState == AudioRecord.RECORDSTATE_RECORDING) record.stop()
        }
        record.release()
    }

    private fun failSession(sessionId: Long, message: String) {
        val shouldFail: Boolean
        val socketToCancel: WebSocket?
        synchronized(sessionLock) {
            // Only the first failure of the current session applies; later calls return without
            // changing state.
            shouldFail = sessionId == activeSessionId && !terminal
            if (shouldFail) {
                terminal = true
                opened = false
                running.set(false)
                finishRequested = false
                pendingAudio.clear()
                socketToCancel = webSocket
                webSocket = null
            } else {
                socketToCancel = null
            }
        }
        if (!shouldFail) return
        connectionTimeoutJob?.cancel()
        stopCaptureAndRelease()
        // cancel drops the socket at once instead of sending a close handshake.
        socketToCancel?.cancel()
        _state.value = VoiceRecognitionState.Error(message)
    }

    /**
     * Each socket gets its own listener holding the session id it was opened for.
     */
    private inner class Listener(private val sessionId: Long) : WebSocketListener() {
        override fun onOpen(socket: WebSocket, response: Response) {
            var openFailed = false
            val stillActive = synchronized(sessionLock) {
                // A socket that opens after the session ended or was cancelled is not stored.
                if (sessionId != activeSessionId || terminal || cancelRequested) return@synchronized false
                webSocket = socket
                opened = true
                // Queued frames go out in capture order, stopping at the first failed send;
                // whatever remains is then discarded.
                while (pendingAudio.isNotEmpty() && !openFailed) {
                    if (!socket.send(pendingAudio.removeFirst())) openFailed = true
                }
                pendingAudio.clear()
                // finish is sent only after all queued audio, so the server receives the whole
                // recording first.
                if (!openFailed && finishRequested) {
                    if (!socket.send(FINISH_MESSAGE)) openFailed = true
                }
                if (!openFailed && !finishRequested) {
                    _state.value = VoiceRecognitionState.Listening
                }
                true
            }
            // The stale socket is told to cancel and closed outside the lock.
            if (!stillActive) {
                socket.send(CANCEL_MESSAGE)
                socket.close(1000, "inactive")
                return
            }
            connectionTimeoutJob?.cancel()
            if (openFailed) failSession(sessionId, "语音数据发送失败，请重试")
        }

        /**
         * Unknown message types are ignored; malformed JSON fails the session.
         */
        override fun onMessage(socket: WebSocket, text: String) {
            runCatching {
                val message = JSONObject(text)
                val recognizedText = message.optString("text").trim()
                when (message.optString("type")) {
                    "partial" -> {
                        val finishing = synchronized(sessionLock) {
                            if (sessionId != activeSessionId || terminal) return
                            finishRequested
                        }
                        // Once finish was requested, partial results are shown as Recognizing
                        // rather than Partial.
                        _state.value = if (finishing) {
                            VoiceRecognitionState.Recognizing(recognizedText)
                        } else {
                            VoiceRecognitionState.Partial(recognizedText)
                        }
                    }
                    "final" -> completeSession(socket, recognizedText)
                    "error" -> {
                        failSession(sessionId, message.optString("message", "语音识别失败"))
                    }
                }
            }.onFailure {
                failSession(sessionId, "无法解析语音识别结果")
            }
        }

        override fun onClosing(socket: WebSocket, code: Int, reason: String) {
            // Any close by the server without a final result is reported as an error; onClosed
            // only follows a close from this side. After completeSession this call is a no-op.
            failSession(sessionId, "语音服务已关闭，未返回识别结果")
        }

        override fun onFailure(socket: WebSocket, t: Throwable, response: Response?) {
            val wasOpened = synchronized(sessionLock) { sessionId == activeSessionId && opened }
            // Before the socket opened, every failure is reported as a connection failure.
            val message = if (wasOpened) {
                t.message ?: "语音服务连接中断，请重试"
            } else {
                "无法连接语音服务，请检查网络后重试"
            }
            failSession(sessionId, message)
        }

        private fun completeSession(socket: WebSocket, text: String) {
            val completed = synchronized(sessionLock) {
                // A final result for a stale or ended session is ignored.
                if (sessionId != activeSessionId || terminal) return@synchronized false
                terminal = true
                opened = false
                running.set(false)
                pendingAudio.clear()
                webSocket = null
                true
            }
            if (!completed) return
            connectionTimeoutJob?.cancel()
            stopCaptureAndRelease()
            // The state becomes Final before the close, so the onClosing that may follow finds
            // terminal set and does nothing.
            _state.value = VoiceRecognitionState.Final(text)
            socket.close(1000, "finished")
        }
    }

    private companion object {
        const val SAMPLE_RATE = 16_000
        /**
         * 1,600 bytes are 800 16-bit mono samples, or 50 ms at 16,000 Hz.
         */
        const val FRAME_BYTES = 1_600
        const val BYTES_PER_SAMPLE = 2
        const val MIN_RECORDING_MILLIS = 500
        /**
         * 16,000 × 2 × 500 / 1,000 = 16,000 bytes.
         */
        const val MIN_AUDIO_BYTES = SAMPLE_RATE * BYTES_PER_SAMPLE * MIN_RECORDING_MILLIS / 1_000
        /**
         * Applied from start until onOpen; finish does not extend it.
         */
        const val CONNECTION_TIMEOUT_MILLIS = 6_000L
        const val FINISH_MESSAGE = "{\"type\":\"finish\"}"
        const val CANCEL_MESSAGE = "{\"type\":\"cancel\"}"
    }
}
