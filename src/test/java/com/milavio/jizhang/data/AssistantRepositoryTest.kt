/*
 * Checks that preventFalseWriteClaim replaces replies that claim a ledger write with the fixed
 * refusal notice, and passes other answers through unchanged.
 */
package com.milavio.jizhang.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssistantRepositoryTest {
    @Test
    fun falseWriteClaimIsReplacedAndOrdinaryAnswerKept() {
        for (claim in listOf("好的，已记账：午饭 36 元。", "我已经帮你保存到账本了。")) {
            assertTrue(preventFalseWriteClaim(claim).startsWith("远程 AI 不能写入本地账本，这条请求尚未记录。"))
        }
        val ordinary = "本月餐饮支出 360 元，比上月少 10%，预算还剩 640 元。"
        // Amounts and a budget, but no write claim, so the answer comes back identical.
        assertEquals(ordinary, preventFalseWriteClaim(ordinary))
    }
}
