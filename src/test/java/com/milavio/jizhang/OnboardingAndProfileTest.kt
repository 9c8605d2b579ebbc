/*
 * Covers the first-run onboarding and the profile screen. The onboarding test flips the single
 * switch, picks a persona, and checks that both land in AppPreferences and survive an activity
 * recreate. The profile test turns AI off, opens the memory and remote-processing notes, and
 * checks that each legal document link starts an activity with its expected address. It then
 * confirms that the assistant reports AI as off.
 */
package com.milavio.jizhang

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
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

/** Onboarding and the profile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class OnboardingAndProfileTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun onboardingKeepsTheAiChoiceAndPersona() {
        val scenario = launchApp(onboarded = false)
        // One click on the only toggle turns AI off, as the stored false value checked below
        // confirms.
        compose.onNode(isToggleable()).performClick()
        compose.click("继续")
        compose.click("控制开销")
        compose.click("开始记账")
        compose.waitFor("本地账本已创建")
        compose.onNodeWithContentDescription("账本", useUnmergedTree = true).assertExists()
        // The state is read through a new AppPreferences instance rather than from the screen.
        val stored = AppPreferences().state.value
        assertFalse(stored.aiEnabled)
        assertEquals(Persona.CONTROL, stored.persona)
        // Recreating the activity checks that the persona label and the switch state come back
        // after the activity is rebuilt.
        scenario.recreate()
        compose.tab("我的")
        compose.onNodeWithText("控制开销型").assertExists()
        compose.onNode(isToggleable()).assertIsOff()
    }

    @Test
    fun profileSwitchesAiOffAndShowsItsNotesAndDocuments() {
        val scenario = launchApp()
        compose.tab("我的")
        // AI starts on in a default launch, and one click must write aiEnabled as false straight
        // away.
        compose.onNode(isToggleable()).assertIsOn().performClick()
        assertFalse(AppPreferences().state.value.aiEnabled)
        compose.click("本地 AI 记忆")
        compose.waitFor("0 条本地 AI 记忆")
        compose.click("知道了")
        compose.click("远程处理说明")
        compose.waitFor("千问远程处理边界")
        compose.click("知道了")
        compose.click("用户协议")
        // nextStartedActivity takes the recorded intent off the queue, so the next check sees only
        // the intent started by the privacy link.
        scenario.onActivity {
            val opened = shadowOf(it).nextStartedActivity.data.toString()
            assertEquals("http://docs.example/vw/%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html", opened)
        }
        compose.click("隐私政策")
        scenario.onActivity {
            val opened = shadowOf(it).nextStartedActivity.data.toString()
            assertEquals("http://docs.example/vw/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html", opened)
        }
        // The assistant must honour the switch turned off earlier in this test.
        compose.tab("助手")
        compose.click("问消费")
        compose.waitFor("AI 助手已关闭", substring = true)
    }
}
