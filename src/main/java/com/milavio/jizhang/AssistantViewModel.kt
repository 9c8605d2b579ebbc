/*
 * Runs an assistant chat screen by merging a finance snapshot stream and the voice recognizer's
 * state into one AssistantUiState. Each message goes through local parsing before any remote call.
 * Text that parses becomes a transaction candidate, and only confirmCandidate writes it. Text that
 * looks like a transaction but yields no amount, or arrives while AI is disabled, gets a local
 * reply. Anything else is sent to the assistant repository along with the current snapshot. Final
 * voice results feed the same send path, and an eight-second timeout job guards the recognizing
 * phase.
 */
package com.milavio.jizhang

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.milavio.jizhang.core.model.AssistantMessage
import com.milavio.jizhang.core.model.MessageRole
import com.milavio.jizhang.core.model.TransactionType
import com.milavio.jizhang.core.preferences.AppPreferences
import com.milavio.jizhang.core.voice.VoiceFinishResult
import com.milavio.jizhang.core.voice.VoiceRecognitionClient
import com.milavio.jizhang.core.voice.VoiceRecognitionState
import com.milavio.jizhang.data.AssistantRepository
import com.milavio.jizhang.data.FinanceRepository
import com.milavio.jizhang.data.NaturalLanguageTransactionParser
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AssistantViewModel @Inject constructor(
    private val financeRepository: FinanceRepository,
    private val assistantRepository: AssistantRepository,
    private val preferences: AppPreferences,
    private val voiceClient: VoiceRecognitionClient,
) : ViewModel() {
    /**
     * The single source of UI state; every change goes through update so each copy builds on the
     * latest value.
     */
    private val mutableState = MutableStateFlow(AssistantUiState())

    val state: StateFlow<AssistantUiState> = mutableState.asStateFlow()

    /**
     * Holds the pending timeout from finishVoice. It is cancelled on Final, Error, Idle,
     * startVoice, a cancelled finish and onCleared, so an old timer cannot cancel a later
     * recording.
     */
    private var finishTimeout: Job? = null

    init {
        viewModelScope.launch {
            financeRepository.snapshot().collect { snapshot ->
                update { it.copy(snapshot = snapshot) }
            }
        }
        viewModelScope.launch {
            // Only Error states overwrite userMessage; every other voice state keeps the current
            // message.
            voiceClient.state.collect { voiceState ->
                update {
                    it.copy(
                        voiceState = voiceState,
                        userMessage = if (voiceState is VoiceRecognitionState.Error) voiceState.message else it.userMessage,
                    )
                }
                when (voiceState) {
                    is VoiceRecognitionState.Final -> {
                        finishTimeout?.cancel()
                        // Whitespace-only results count as nothing recognised and show a retry
                        // hint instead of sending.
                        val text = voiceState.text.trim()
                        voiceClient.reset()
                        if (text.isNotEmpty()) {
                            send(text)
                        } else {
                            update { it.copy(userMessage = "没有识别到语音，请重试") }
                        }
                    }
                    is VoiceRecognitionState.Error, VoiceRecognitionState.Idle -> {
                        finishTimeout?.cancel()
                    }
                    else -> Unit
                }
            }
        }
    }

    fun updateDraft(value: String) = update { it.copy(draft = value) }

    fun sendCurrentDraft() = send(state.value.draft)

    fun send(raw: String) {
        val content = raw.trim()
        // An empty message, or one sent while a remote request is in flight, is dropped silently,
        // and the draft is kept.
        if (content.isEmpty() || state.value.sending) return
        val userMessage = AssistantMessage(
            role = MessageRole.USER,
            content = content,
        )
        // The user's message is appended and the draft cleared before any branch runs, so parsed
        // candidates and local replies also appear in the history.
        update {
            it.copy(
                draft = "",
                messages = it.messages + userMessage,
                userMessage = null,
            )
        }

        // A successful parse only stages the candidate; the ledger is untouched until
        // confirmCandidate.
        val parsed = NaturalLanguageTransactionParser.parse(content)
        if (parsed != null) {
            update { it.copy(candidate = parsed) }
            return
        }
        // This covers text that reads like income or expense but has no usable amount; it gets a
        // local explanation and is never sent remotely.
        if (NaturalLanguageTransactionParser.looksLikeTransaction(content)) {
            appendAssistant(
                content = "我识别到你想记一笔收支，但没有识别出有效金额。这条内容尚未写入账本，请换一种说法，例如“今天晚饭花了100元”或“工资到账一万元”。",
                evidence = "本地解析未完成 · 未写入账本",
            )
            return
        }

        // The AI switch is read at send time, so toggling it affects only later messages.
        if (!preferences.state.value.aiEnabled) {
            appendAssistant(
                content = "AI 助手已关闭。你仍可使用本地记账和统计，在“我的”中启用后可继续自然语言分析。",
            )
            return
        }

        viewModelScope.launch {
            // The sending flag stays true for the whole ask call, blocking further sends, and is
            // cleared after either outcome.
            update { it.copy(sending = true) }
            assistantRepository.ask(content, state.value.snapshot)
                .onSuccess { answer ->
                    appendAssistant(
                        content = answer,
                        evidence = "千问远程处理 · 对话不写入账本",
                    )
                }
                .onFailure {
                    // On any failure the reply is built from the local snapshot's actual income
                    // and expense totals.
                    val snapshot = state.value.snapshot
                    appendAssistant(
                        content = buildString {
                            append("AI 服务暂时无法连接。本地账本显示：本月实际收入 ¥ ")
                            append(snapshot.actualIncomeCents.toMoney())
                            append("，支出 ¥ ")
                            append(snapshot.expenseCents.toMoney())
                            append("。暂无足够数据时，我不会推测具体消费习惯。")
                        },
                        evidence = "本地财务引擎计算 · AI 服务未连接",
                    )
                }
            update { it.copy(sending = false) }
        }
    }

    fun dismissCandidate() {
        // Dismissing is ignored while a save is running, so the candidate stays until its outcome
        // is known.
        if (state.value.savingCandidate) return
        update { it.copy(candidate = null) }
    }

    fun confirmCandidate(remember: Boolean) {
        val candidate = state.value.candidate ?: return
        if (state.value.savingCandidate) return
        update { it.copy(savingCandidate = true, userMessage = null) }
        viewModelScope.launch {
            runCatching { financeRepository.addCandidate(candidate) }
                .onSuccess { insertedId ->
                    if (insertedId <= 0L) {
                        reportCandidateSaveFailure()
                        return@onSuccess
                    }
                    // The candidate is cleared only after a positive id confirms the write.
                    update { it.copy(savingCandidate = false, candidate = null) }
                    val typeName = if (candidate.type == TransactionType.INCOME) "收入" else "支出"
                    // For example, an EXPENSE candidate produces a "-" sign and an INCOME
                    // candidate produces "+".
                    val signedName = if (candidate.type == TransactionType.INCOME) "+" else "-"
                    appendAssistant(
                        content = "已经记入个人账本：${candidate.category} · ${candidate.subcategory}，$typeName $signedName¥ ${candidate.amountCents.toMoney()}。${if (remember) "分类习惯只保存在本机。" else "未保存分类习惯。"}",
                        evidence = "本地数据库写入成功 · 未上传",
                    )
                }
                .onFailure { reportCandidateSaveFailure(it) }
        }
    }

    fun startVoice(): Boolean {
        finishTimeout?.cancel()
        update { it.copy(userMessage = null) }
        // Returns whatever the client reports about starting; the ViewModel keeps no recording
        // flag of its own.
        return voiceClient.start()
    }

    fun finishVoice(cancel: Boolean) {
        if (cancel) {
            finishTimeout?.cancel()
            voiceClient.cancel()
            return
        }
        finishTimeout?.cancel()
        // Only a Submitted finish arms the timeout; TooShort shows a hint, and the other two
        // results change nothing.
        when (voiceClient.finish()) {
            VoiceFinishResult.Submitted -> {
                // Give up on recognition that is still running after 8 seconds.
                finishTimeout = viewModelScope.launch {
                    delay(8_000)
                    // If recognition already reached Final or Error within 8 seconds, this check
                    // fails and the job does nothing.
                    if (state.value.voiceState is VoiceRecognitionState.Recognizing) {
                        voiceClient.cancel()
                        update { it.copy(userMessage = "语音识别结果返回超时，请重试") }
                    }
                }
            }
            VoiceFinishResult.TooShort -> update { it.copy(userMessage = "说话时间太短") }
            VoiceFinishResult.NotRecording -> Unit
            VoiceFinishResult.SendFailed -> Unit
        }
    }

    fun clearMessage() = update { it.copy(userMessage = null) }

    /**
     * Clears savingCandidate so the user can retry, and keeps the candidate staged.
     */
    private fun reportCandidateSaveFailure(error: Throwable? = null) {
        update {
            it.copy(
                savingCandidate = false,
                userMessage = "保存失败，本次没有写入账本，请重试",
            )
        }
        appendAssistant(
            content = "本地保存失败，这笔账尚未写入。请检查后重试。",
            evidence = "本地数据库写入失败 · 未写入账本",
        )
    }

    /**
     * The default evidence label applies to local replies that do not pass their own.
     */
    private fun appendAssistant(content: String, evidence: String = "本地财务引擎计算 · AI 负责解释") {
        update {
            it.copy(
                messages = it.messages + AssistantMessage(
                    role = MessageRole.ASSISTANT,
                    content = content,
                    evidence = evidence,
                ),
            )
        }
    }

    private fun update(transform: (AssistantUiState) -> AssistantUiState) {
        mutableState.value = transform(mutableState.value)
    }

    private companion object {
        const val TAG = "AssistantViewModel"
    }

    /**
     * Stops any pending timeout and closes the voice client when the ViewModel is destroyed.
     */
    override fun onCleared() {
        finishTimeout?.cancel()
        voiceClient.close()
    }
}
