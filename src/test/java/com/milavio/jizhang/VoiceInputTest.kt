package com.milavio.jizhang

import android.Manifest
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.milavio.jizhang.stubs.device.Microphone
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 5: hold to talk, through the microphone and backend stand-ins. */
@RunWith(RobolectricTestRunner::class)
class VoiceInputTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val backendRule = BackendRule()

    private val backend get() = backendRule.backend

    private fun grantMicrophone() =
        shadowOf(ApplicationProvider.getApplicationContext<MilaVioApplication>())
            .grantPermissions(Manifest.permission.RECORD_AUDIO)

    /**
     * Holds the talk button for [millis] of real time while the capture runs, moving the finger
     * up by [dragUp] pixels before letting go. The label changes while held, so the press goes
     * through the root at the button's centre.
     */
    private fun hold(millis: Long, dragUp: Float = 0f) {
        val button = compose.onNodeWithText("按住说话").fetchSemanticsNode().boundsInRoot.center
        compose.onRoot().performTouchInput { down(button) }
        pass(millis)
        compose.onRoot().performTouchInput {
            if (dragUp > 0f) moveBy(Offset(0f, -dragUp))
            up()
        }
    }

    private fun pass(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20)
            compose.waitForIdle()
        }
    }

    @Test
    fun heldSentenceIsRecognisedAndGivesTheConfirmSheet() {
        grantMicrophone()
        Microphone.hear("今天午饭花了36元")
        launchApp()
        hold(1_200)
        compose.waitFor("确认这笔账", substring = true)
        compose.onNodeWithText("-¥ 36.00", useUnmergedTree = true).assertExists()
    }

    @Test
    fun tooShortAndDragUpAreNotSent() {
        grantMicrophone()
        Microphone.hear("今天午饭花了36元")
        launchApp()
        hold(100)
        compose.waitFor("说话时间太短", substring = true)

        Microphone.hear("今天午饭花了36元")
        hold(1_200, dragUp = 400f)
        compose.onNodeWithText("按住说话").assertExists()
        pass(500)
        compose.onNodeWithText("确认这笔账").assertDoesNotExist()
        compose.onNodeWithText("今天午饭花了36元").assertDoesNotExist()
    }

    @Test
    fun missingPermissionIsRequested() {
        val scenario = launchApp()
        hold(100)
        compose.waitFor("需要麦克风权限才能语音输入", substring = true)
        scenario.onActivity {
            assertEquals(
                listOf(Manifest.permission.RECORD_AUDIO),
                shadowOf(it).lastRequestedPermission.requestedPermissions.toList(),
            )
        }
    }

    @Test
    fun serverClosingWithoutAFinalTextIsAnError() {
        grantMicrophone()
        backend.asrClosesWithoutFinal = true
        Microphone.hear("今天午饭花了36元")
        launchApp()
        hold(1_200)
        compose.waitFor("语音服务已关闭，未返回识别结果", substring = true)
        compose.onNodeWithText("确认这笔账").assertDoesNotExist()
    }
}
