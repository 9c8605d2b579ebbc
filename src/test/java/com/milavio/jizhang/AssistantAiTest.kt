package com.milavio.jizhang

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.milavio.jizhang.stubs.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 4: ask the AI, through the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class AssistantAiTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val backend = BackendStandIn()

    @Before
    fun pointAtBackend() {
        System.setProperty("milavio.backend.host", backend.start())
    }

    @After
    fun stopBackend() {
        System.clearProperty("milavio.backend.host")
        backend.close()
    }

    private fun ask(question: String) {
        compose.onNode(hasSetTextAction()).performTextInput(question)
        compose.onNodeWithContentDescription("发送").performClick()
    }

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun questionGetsTheBackendsAnswerAndAFalseWriteClaimIsReplaced() {
        launchApp()
        compose.onNodeWithText("问消费").performClick()
        waitForText("关于「我本月餐饮超了多少？」：本月实际收入 0.00 元，支出 0.00 元")
        compose.onNodeWithText("千问远程处理 · 对话不写入账本").assertExists()
        assertTrue(backend.chatRequests.single().contains("我本月餐饮超了多少？"))

        ask("为什么说已记账？")
        waitForText("远程 AI 不能写入本地账本，这条请求尚未记录。")
        compose.onNodeWithText("关于「为什么说已记账？」", substring = true).assertDoesNotExist()
        assertEquals(2, backend.chatRequests.size)
    }

    @Test
    fun failingOrUnreachableBackendGivesTheLocalFigures() {
        launchApp()
        backend.failing = true
        ask("我这个月花得怎么样？")
        waitForText("AI 服务暂时无法连接。本地账本显示：本月实际收入 ¥ 0.00，支出 ¥ 0.00。")
        assertEquals(1, backend.chatRequests.size)

        backend.close()
        ask("我下个月该怎么省钱？")
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText("AI 服务暂时无法连接", substring = true).fetchSemanticsNodes().size == 2
        }
    }

    @Test
    fun aiSwitchedOffMakesNoCallAndShowsANote() {
        launchApp(aiEnabled = false)
        ask("我本月餐饮超了多少？")
        waitForText("AI 助手已关闭。你仍可使用本地记账和统计")
        assertTrue(backend.chatRequests.isEmpty())
    }
}
