/*
 * Checks the first-launch privacy dialog through its test tags. The app is launched directly
 * through ActivityScenario, without the launchApp helper or the h1600dp qualifier. Agreeing must
 * store consent, move on to onboarding, and keep the dialog away after a recreate. Declining must
 * finish the activity, and the user agreement link must start an activity with its page address.
 */
package com.milavio.jizhang

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.milavio.jizhang.core.privacy.PrivacyConsentStore
import com.milavio.jizhang.feature.privacy.PrivacyConsentTestTags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Privacy consent on first launch. */
@RunWith(RobolectricTestRunner::class)
class PrivacyConsentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun agreeStoresConsentAndShowsOnboarding() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithTag(PrivacyConsentTestTags.AGREE).performClick()
        compose.onNodeWithText("跳过").assertIsDisplayed()
        scenario.onActivity { assertTrue(PrivacyConsentStore(it).hasCurrentConsent()) }
        // After the recreate, the stored consent alone must keep the dialog from coming back.
        scenario.recreate()
        compose.onNodeWithTag(PrivacyConsentTestTags.DIALOG).assertDoesNotExist()
    }

    @Test
    fun declineClosesTheAppAndLinksOpenTheirUrls() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithTag(PrivacyConsentTestTags.USER_AGREEMENT).performClick()
        scenario.onActivity {
            val opened = shadowOf(it).nextStartedActivity.data.toString()
            assertEquals("http://docs.example/vw/%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html", opened)
        }
        compose.onNodeWithTag(PrivacyConsentTestTags.DECLINE).performClick()
        // isFinishing shows that declining ends the activity rather than only hiding the dialog.
        scenario.onActivity { assertTrue(it.isFinishing) }
    }
}
