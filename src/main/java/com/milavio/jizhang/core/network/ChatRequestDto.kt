/*
 * Request body that AiRemoteDataSource serializes to JSON and posts to the chat endpoint.
 */
package com.milavio.jizhang.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ChatRequestDto(
    val messages: List<ChatTurnDto>,
    val clientContext: Map<String, String>,
    val clientInstanceId: String
)
