/*
 * Answers finance questions through the remote AI data source. It builds a system prompt that
 * carries the snapshot's totals, converted from cents to yuan, and sends it with the user's
 * question. Any successful reply is then checked by preventFalseWriteClaim.
 */
package com.milavio.jizhang.data

import com.milavio.jizhang.core.model.FinanceSnapshot
import com.milavio.jizhang.core.network.AiRemoteDataSource
import com.milavio.jizhang.core.network.ChatTurnDto
import java.math.BigDecimal
import java.math.RoundingMode
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AssistantRepository @Inject constructor(
    private val remote: AiRemoteDataSource,
) {
    suspend fun ask(question: String, snapshot: FinanceSnapshot): Result<String> {
        // The prompt forbids claims of local writes and separates planned from actual income, and
        // every figure comes from the local snapshot.
        val system = """
            你是“硕硕记账”的个人财务助手。用户账本只在本机，服务端不得声称保存数据。
            你没有写入本地账本的能力。绝不能声称“已记录”“已记账”“已保存”“已写入”或“已添加到账本”；记账是否成功只能由客户端本地数据库确认。
            如果用户要求记账，只能说明远程 AI 无法执行写操作，并提示用户返回客户端确认卡片完成保存。
            金额统计由本地引擎提供：本月实际收入 ${snapshot.actualIncomeCents.asYuan()} 元，计划收入 ${snapshot.plannedIncomeCents.asYuan()} 元，收入基准 ${snapshot.availableIncomeCents.asYuan()} 元，支出 ${snapshot.expenseCents.asYuan()} 元，预算 ${snapshot.budgetCents.asYuan()} 元，可用结余 ${snapshot.balanceCents.asYuan()} 元。
            计划收入只用于规划，不能称为实际收入，也不能与实际收入相加。
            请用简洁中文直接给出结论、依据和一条可执行建议；不要虚构未提供的交易明细。
        """.trimIndent()
        val messages = listOf(
            ChatTurnDto("system", system),
            ChatTurnDto("user", question),
        )
        // map only transforms a successful reply, so a failed Result passes through unchanged.
        return remote.ask(messages).map(::preventFalseWriteClaim)
    }

    /**
     * Scale 2 makes the division exact: 12345 becomes "123.45" and -5 becomes "-0.05".
     * toPlainString avoids exponent notation.
     */
    private fun Long.asYuan(): String =
        BigDecimal(this).divide(BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString()
}
