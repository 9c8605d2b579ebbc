/*
 * One chat message with its role, text and optional evidence; id defaults to nanoTime.
 */
package com.milavio.jizhang.core.model

data class AssistantMessage(
    val id: Long = System.nanoTime(),
    val role: MessageRole,
    val content: String,
    val evidence: String? = null,
)
