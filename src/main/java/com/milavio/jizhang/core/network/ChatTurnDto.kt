/*
 * Serializable record of one chat message, pairing a role with its text.
 */
package com.milavio.jizhang.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ChatTurnDto(val role: String, val content: String)
