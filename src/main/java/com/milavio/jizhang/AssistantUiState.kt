package com.milavio.jizhang

import com.milavio.jizhang.core.model.AssistantMessage
import com.milavio.jizhang.core.model.FinanceSnapshot
import com.milavio.jizhang.core.model.MessageRole
import com.milavio.jizhang.core.model.TransactionCandidate
import com.milavio.jizhang.core.voice.VoiceRecognitionState

/** 助手界面状态。 */
data class AssistantUiState(
    val snapshot: FinanceSnapshot = FinanceSnapshot(),
    val messages: List<AssistantMessage> = listOf(
        AssistantMessage(
            role = MessageRole.ASSISTANT,
            content = "你可以直接告诉我一笔收入或支出，或者问我“本月餐饮超了多少”。金额会由本地财务引擎计算。",
            evidence = "使用提示 · 账本数据仅保存在本机",
        ),
    ),
    val draft: String = "",
    val candidate: TransactionCandidate? = null,
    val sending: Boolean = false,
    val savingCandidate: Boolean = false,
    val voiceState: VoiceRecognitionState = VoiceRecognitionState.Idle,
    val userMessage: String? = null,
)
