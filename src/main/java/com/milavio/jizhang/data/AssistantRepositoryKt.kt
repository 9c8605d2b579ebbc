/*
 * Replaces any answer that claims a completed ledger write, such as 已记录 or 已经帮你保存, with a fixed
 * not-recorded notice. Other answers are returned unchanged.
 */
@file:JvmName("AssistantRepositoryKt")

package com.milavio.jizhang.data

fun preventFalseWriteClaim(answer: String): String {
    val completedWritePattern = Regex(
        "(?:已|已经)(?:为你|帮你)?(?:成功)?(?:记录|记账|保存|写入|添加|记入)(?:到|至|进)?(?:个人)?(?:账本)?",
    )
    return if (completedWritePattern.containsMatchIn(answer)) {
        "远程 AI 不能写入本地账本，这条请求尚未记录。请在助手中输入包含金额的记账内容，并在本地确认卡片中保存。"
    } else {
        answer
    }
}
