package com.milavio.jizhang

import android.Manifest
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.milavio.jizhang.stubs.backend.BackendStandIn
import com.milavio.jizhang.stubs.device.Microphone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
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

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun heldSentenceIsRecognisedAndGivesTheConfirmSheet() {
        grantMicrophone()
        Microphone.hear("今天午饭花了36元")
        launchApp()
        hold(1_200)
        waitForText("确认这笔账")
        compose.onNodeWithText("-¥ 36.00", useUnmergedTree = true).assertExists()
    }

    @Test
    fun tooShortAndDragUpAreNotSent() {
        grantMicrophone()
        Microphone.hear("今天午饭花了36元")
        launchApp()
        hold(100)
        waitForText("说话时间太短")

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
        waitForText("需要麦克风权限才能语音输入")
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
        waitForText("语音服务已关闭，未返回识别结果")
        compose.onNodeWithText("确认这笔账").assertDoesNotExist()
    }
}
