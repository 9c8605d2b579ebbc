/*
 * Whether a chat message came from the user or the assistant.
 */
package com.milavio.jizhang.core.model

enum class MessageRole { USER, ASSISTANT }
