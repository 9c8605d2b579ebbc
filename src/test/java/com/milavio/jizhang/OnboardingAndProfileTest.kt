package com.milavio.jizhang

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.milavio.jizhang.core.model.Persona
import com.milavio.jizhang.core.preferences.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 2 and 13: onboarding and the profile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class OnboardingAndProfileTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun tab(label: String) = compose.onNodeWithContentDescription(label, useUnmergedTree = true).performClick()

    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun onboardingKeepsTheAiChoiceAndPersona() {
        val scenario = launchApp(onboarded = false)
        compose.onNode(isToggleable()).performClick()
        click("继续")
        click("控制开销")
        click("开始记账")
        waitFor("本地账本已创建")
        compose.onNodeWithContentDescription("账本", useUnmergedTree = true).assertExists()
        val stored = AppPreferences().state.value
        assertFalse(stored.aiEnabled)
        assertEquals(Persona.CONTROL, stored.persona)
        scenario.recreate()
        tab("我的")
        compose.onNodeWithText("控制开销型").assertExists()
        compose.onNode(isToggleable()).assertIsOff()
    }

    @Test
    fun profileSwitchesAiOffAndShowsItsNotesAndDocuments() {
        val scenario = launchApp()
        tab("我的")
        compose.onNode(isToggleable()).assertIsOn().performClick()
        assertFalse(AppPreferences().state.value.aiEnabled)
        click("本地 AI 记忆")
        waitFor("0 条本地 AI 记忆")
        click("知道了")
        click("远程处理说明")
        waitFor("千问远程处理边界")
        click("知道了")
        click("用户协议")
        scenario.onActivity {
            val opened = shadowOf(it).nextStartedActivity.data.toString()
            assertEquals("http://docs.example/vw/%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html", opened)
        }
        click("隐私政策")
        scenario.onActivity {
            val opened = shadowOf(it).nextStartedActivity.data.toString()
            assertEquals("http://docs.example/vw/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html", opened)
        }
        tab("助手")
        click("问消费")
        waitFor("AI 助手已关闭", substring = true)
    }
}
