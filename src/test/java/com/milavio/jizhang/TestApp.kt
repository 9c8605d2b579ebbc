package com.milavio.jizhang

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.milavio.jizhang.core.model.Persona
import com.milavio.jizhang.core.preferences.AppPreferences
import com.milavio.jizhang.core.privacy.PrivacyConsentStore
import com.milavio.jizhang.stubs.backend.BackendStandIn
import org.junit.rules.ExternalResource

/**
 * Launches MainActivity as a returning user: the privacy consent given and, unless [onboarded] is
 * false, the onboarding finished with the AI switched [aiEnabled].
 */
fun launchApp(onboarded: Boolean = true, aiEnabled: Boolean = true): ActivityScenario<MainActivity> {
    val app = ApplicationProvider.getApplicationContext<MilaVioApplication>()
    PrivacyConsentStore(app).acceptCurrentDocuments()
    if (onboarded) {
        app.initializeBusinessStorage()
        AppPreferences().finishOnboarding(aiEnabled, Persona.LIGHT)
    }
    return ActivityScenario.launch(MainActivity::class.java)
}

fun ComposeTestRule.tab(label: String) = onNodeWithContentDescription(label, useUnmergedTree = true).performClick()

fun ComposeTestRule.click(text: String) = onNode(hasText(text) and hasClickAction()).performClick()

/** Waits for a node showing [text] (or, with [substring], a text holding it): background work lands asynchronously. */
fun ComposeTestRule.waitFor(text: String, substring: Boolean = false) = waitUntil(10_000) {
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
}

/** Types [sentence] into the assistant's input and sends it. */
fun ComposeTestRule.send(sentence: String) {
    onNode(hasSetTextAction()).performTextInput(sentence)
    onNodeWithContentDescription("发送").performClick()
}

/** Records "今天午饭花了36元" through the assistant's confirm sheet. */
fun ComposeTestRule.recordLunch() {
    send("今天午饭花了36元")
    click("确认记账")
    waitFor("已经记入个人账本", substring = true)
}

/** Points the app at a backend stand-in on this machine for each test. */
class BackendRule : ExternalResource() {
    val backend = BackendStandIn()

    override fun before() {
        System.setProperty("milavio.backend.host", backend.start())
    }

    override fun after() {
        System.clearProperty("milavio.backend.host")
        backend.close()
    }
}
