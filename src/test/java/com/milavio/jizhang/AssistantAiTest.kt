/*
 * Drives the assistant screen in a Robolectric-run Compose test, using a backend rule that records
 * chat requests and can be made to fail or be closed. One test checks that a question reaches the
 * backend and that a reply falsely claiming a ledger write is replaced. Another checks the
 * fallback text when the backend fails or is closed, and the third checks that switching AI off
 * sends nothing. The class-level h1600dp qualifier gives a tall screen so the checked text is on
 * screen, and the first test overrides it.
 */
package com.milavio.jizhang

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Asking the AI, through the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class AssistantAiTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Each test gets its own backend from this rule, and the tests reach it through the backend
     * getter below.
     */
    @get:Rule
    val backendRule = BackendRule()

    private val backend get() = backendRule.backend

    // The start command's screen size, where the answer lands below the cards unless the list follows it.
    @Test
    @Config(qualifiers = "w320dp-h800dp")
    fun questionGetsTheBackendsAnswerAndAFalseWriteClaimIsReplaced() {
        launchApp()
        compose.onNodeWithText("问消费").performClick()
        // The ledger is empty at launch, so the answer quotes zero income and zero spending.
        compose.waitFor("关于「我本月餐饮超了多少？」：本月实际收入 0.00 元，支出 0.00 元", substring = true)
        compose.onNodeWithText("关于「我本月餐饮超了多少？」", substring = true).assertIsDisplayed()
        compose.onNodeWithText("千问远程处理 · 对话不写入账本").assertIsDisplayed()
        // single() also fails unless exactly one request was sent, and the question text must
        // appear in that request.
        assertTrue(backend.chatRequests.single().contains("我本月餐饮超了多少？"))

        compose.send("为什么说已记账？")
        compose.waitFor("远程 AI 不能写入本地账本，这条请求尚未记录。", substring = true)
        // The replaced answer must not carry the question-echo prefix that the first answer had.
        compose.onNodeWithText("关于「为什么说已记账？」", substring = true).assertDoesNotExist()
        assertEquals(2, backend.chatRequests.size)
    }

    @Test
    fun failingOrUnreachableBackendGivesTheLocalFigures() {
        launchApp()
        // The flag is set after launch, so the app starts normally and only the next chat meets
        // the failure.
        backend.failing = true
        compose.send("我这个月花得怎么样？")
        compose.waitFor("AI 服务暂时无法连接。本地账本显示：本月实际收入 ¥ 0.00，支出 ¥ 0.00。", substring = true)
        // The failed call still counts as a request, which shows the app tried the backend before
        // it fell back to local figures.
        assertEquals(1, backend.chatRequests.size)

        // After close the backend is unreachable rather than failing. The wait allows up to 10,000
        // ms for a second fallback message to appear, which makes two matching nodes.
        backend.close()
        compose.send("我下个月该怎么省钱？")
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText("AI 服务暂时无法连接", substring = true).fetchSemanticsNodes().size == 2
        }
    }

    @Test
    fun aiSwitchedOffMakesNoCallAndShowsANote() {
        launchApp(aiEnabled = false)
        compose.send("我本月餐饮超了多少？")
        compose.waitFor("AI 助手已关闭。你仍可使用本地记账和统计", substring = true)
        // An empty request list shows the switch stops the call before anything reaches the
        // backend.
        assertTrue(backend.chatRequests.isEmpty())
    }
}
