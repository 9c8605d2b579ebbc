/*
 * Stand-in for the app's backend: the real one has an LLM and a speech recogniser behind it and
 * can't be had here. It serves HTTP and WebSocket on a loopback port, at the paths the app calls:
 * POST /api/v1/chat answers from the request itself (the question and the month's figures that the
 * system turn carries), and the WebSocket /api/v1/asr reads back the sentence that speechSamples
 * put into the audio. Point the app at it with the JVM system property milavio.backend.host set to
 * what start() returns.
 */
package com.milavio.jizhang.stubs.backend

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.Buffer
import okio.ByteString

/**
 * Speech as the device stand-in's microphone carries it: one 16-bit sample per UTF-8 byte of the
 * sentence (value 1..255).
 */
fun speechSamples(sentence: String): ShortArray =
    sentence.toByteArray(Charsets.UTF_8).map { (it.toInt() and 0xFF).toShort() }.toShortArray()

class BackendStandIn : Closeable {
    private val server = MockWebServer()

    /** When true, chat answers HTTP 503. */
    @Volatile
    var failing = false

    /** When true, the asr socket closes with code 1000 after finish instead of sending a final text. */
    @Volatile
    var asrClosesWithoutFinal = false

    /** The bodies of the chat requests received, in order. */
    val chatRequests: MutableList<String> = CopyOnWriteArrayList()

    /** Starts on a free loopback port; returns "127.0.0.1:PORT", the value for milavio.backend.host. */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.url.encodedPath) {
                "/api/v1/chat" -> chat(request.body?.utf8().orEmpty())
                "/api/v1/asr" -> MockResponse.Builder().webSocketUpgrade(AsrSession()).build()
                else -> MockResponse.Builder().code(404).build()
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "127.0.0.1:${server.port}"
    }

    override fun close() = server.close()

    private fun chat(body: String): MockResponse {
        chatRequests += body
        if (failing) return MockResponse.Builder().code(503).build()
        val request = runCatching { Json.parseToJsonElement(body).jsonObject }.getOrNull()
            ?: return MockResponse.Builder().code(400).build()
        val turns = (request["messages"] as? JsonArray).orEmpty().map { it.jsonObject }
        fun content(role: String) =
            turns.lastOrNull { it["role"]?.jsonPrimitive?.content == role }?.get("content")?.jsonPrimitive?.content
        val question = content("user")?.trim().orEmpty()
        if (question.isEmpty()) return reply(false, "缺少用户消息")
        val system = content("system").orEmpty()
        val figures = listOf("本月实际收入", "支出", "预算", "可用结余").mapNotNull { label ->
            Regex("$label\\s*(-?\\d+(?:\\.\\d+)?)\\s*元").find(system)?.let { "$label ${it.groupValues[1]} 元" }
        }
        val facts = if (figures.isEmpty()) "没有收到本月的账本数据" else figures.joinToString("，")
        return reply(true, "关于「$question」：$facts。")
    }

    private fun reply(success: Boolean, message: String) = MockResponse.Builder()
        .code(200)
        .addHeader("Content-Type", "application/json; charset=utf-8")
        .body(buildJsonObject { put("success", success); put("message", message) }.toString())
        .build()

    /** One recognition: the low bytes of the non-zero samples, in the order received, are the UTF-8 text. */
    private inner class AsrSession : WebSocketListener() {
        private val pcm = Buffer()
        private val recognised = ByteArrayOutputStream()

        private var partial = ""

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            pcm.write(bytes)
            while (pcm.size >= 2) {
                val sample = pcm.readShortLe().toInt()
                if (sample != 0) recognised.write(sample and 0xFF)
            }
            val text = decodeComplete(recognised.toByteArray())
            if (text != partial) {
                partial = text
                webSocket.send(message("partial", "text", text))
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val type = runCatching { Json.parseToJsonElement(text).jsonObject["type"]?.jsonPrimitive?.content }.getOrNull()
            when {
                type == "finish" && asrClosesWithoutFinal -> webSocket.close(1000, "finished")
                type == "finish" -> webSocket.send(message("final", "text", recognised.toByteArray().toString(Charsets.UTF_8)))
                type == "cancel" -> webSocket.close(1000, "cancelled")
                else -> webSocket.send(message("error", "message", "无法读取的消息"))
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        private fun message(type: String, key: String, value: String) =
            buildJsonObject { put("type", type); put(key, value) }.toString()

        /** Decodes the complete UTF-8 characters, leaving out a character whose bytes haven't all arrived. */
        private fun decodeComplete(bytes: ByteArray): String {
            val chars = CharBuffer.allocate(bytes.size)
            Charsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE)
                .decode(ByteBuffer.wrap(bytes), chars, false)
            return chars.flip().toString()
        }
    }
}
