/*
 * Sends a chat conversation to the assistant API and returns the reply text. ask serializes the
 * messages with fixed client context and the stored instance id, posts them, then parses a JSON
 * envelope whose success and message fields decide the outcome. Every failure ends up as a failed
 * Result rather than a thrown exception.
 */
package com.milavio.jizhang.core.network

import com.milavio.jizhang.core.preferences.AppPreferences
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/** 纯聊天数据源：只处理消息。 */
@Singleton
class AiRemoteDataSource @Inject constructor(
    private val api: VoiceAssistantApi,
    private val json: Json,
    private val preferences: AppPreferences
) {
    suspend fun ask(messages: List<ChatTurnDto>): Result<String> = runCatching {
        val response = api.chat(
            json.encodeToString(
                ChatRequestDto(
                    messages = messages,
                    clientContext = mapOf(
                        "client" to "milavio-jizhang-android",
                        "privacyMode" to "stateless",
                        "domain" to "personal-finance"
                    ),
                    clientInstanceId = preferences.clientInstanceId
                )
            ).toRequestBody(JSON_MEDIA_TYPE)
        )
        // The error body is read on failure too, but only the HTTP status code reaches the error
        // message.
        val payload = (if (response.isSuccessful) response.body() else response.errorBody())
            ?.string().orEmpty()
        check(response.isSuccessful) { "服务请求失败（${response.code()}）" }
        val envelope = json.parseToJsonElement(payload).jsonObject
        // Only a success value whose text is exactly true counts as success; a missing field
        // counts as failure.
        val success = envelope["success"]?.jsonPrimitive?.content == "true"
        if (!success) {
            error(envelope["message"]?.jsonPrimitive?.content ?: "AI 服务暂时不可用")
        }
        // The text is trimmed first, so a reply of only whitespace also fails.
        envelope["message"]?.jsonPrimitive?.content.orEmpty().trim().ifEmpty {
            error("AI 返回了空内容")
        }
    }

    private companion object {
        val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
