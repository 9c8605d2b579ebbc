package com.milavio.jizhang

import android.Manifest
import android.media.AudioRecord
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.milavio.jizhang.stubs.device.Phone
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

/** Hold to talk, through the microphone and backend stand-ins. */
@RunWith(RobolectricTestRunner::class)
class VoiceInputTest {
    /**
     * Empty rule: launchApp starts the activity through ActivityScenario, and this rule only gives
     * access to its Compose semantics and clock.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val backendRule = BackendRule()

    private val backend get() = backendRule.backend

    /**
     * Without this grant the app asks for the permission instead of recording, as
     * missingPermissionIsRequested shows.
     */
    private fun grantMicrophone() =
        shadowOf(ApplicationProvider.getApplicationContext<MilaVioApplication>())
            .grantPermissions(Manifest.permission.RECORD_AUDIO)

    @Test
    fun heldSentenceIsRecognisedAndGivesTheConfirmSheet() {
        grantMicrophone()
        Phone(compose, launchApp()).hold("按住说话", 1_200, "今天午饭花了36元", cancel = false)
        compose.waitFor("确认这笔账", substring = true)
        // The confirm sheet shows the recognised 36 yuan as an expense.
        compose.onNodeWithText("-¥ 36.00", useUnmergedTree = true).assertExists()
    }

    @Test
    fun tooShortAndDragUpAreNotSent() {
        grantMicrophone()
        val phone = Phone(compose, launchApp())
        // A 100 ms hold gives the too-short message, so nothing is sent.
        phone.hold("按住说话", 100, "今天午饭花了36元", cancel = false)
        compose.waitFor("说话时间太短", substring = true)

        // cancel drags the finger 120 dp up before release; the button label coming back shows the
        // session ended.
        phone.hold("按住说话", 1_200, "今天午饭花了36元", cancel = true)
        compose.onNodeWithText("按住说话").assertExists()
        // Gives a late recognition 500 ms to arrive, so the two absence checks below mean
        // something.
        phone.pass(500)
        compose.onNodeWithText("确认这笔账").assertDoesNotExist()
        compose.onNodeWithText("今天午饭花了36元").assertDoesNotExist()
    }

    @Test
    fun recorderErrorFailsTheSession() {
        grantMicrophone()
        launchApp()
        // Set after launch and before the touch, so this source replaces the microphone: every
        // read fails, and the 50 ms sleep keeps the recorder loop from spinning.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean) =
                AudioRecord.ERROR_INVALID_OPERATION.also { Thread.sleep(50) }
        })
        compose.onNodeWithText("按住说话").performTouchInput { down(center) }
        compose.waitFor("录音采集失败，请重试")
        // The finger is lifted on the hint shown while recording, because the button's own label
        // has changed.
        compose.onNodeWithText("松开发送，上滑取消").performTouchInput { up() }
    }

    @Test
    fun missingPermissionIsRequested() {
        val scenario = launchApp()
        // No grant, and a null sentence means silence.
        Phone(compose, scenario).hold("按住说话", 100, null, cancel = false)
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
        // After finish, the socket closes with code 1000 instead of sending a final text.
        backend.asrClosesWithoutFinal = true
        Phone(compose, launchApp()).hold("按住说话", 1_200, "今天午饭花了36元", cancel = false)
        compose.waitFor("语音服务已关闭，未返回识别结果", substring = true)
        compose.onNodeWithText("确认这笔账").assertDoesNotExist()
    }
}
