package com.milavio.jizhang

import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.milavio.jizhang.core.model.Persona
import com.milavio.jizhang.core.preferences.AppPreferences
import com.milavio.jizhang.core.privacy.PrivacyConsentStore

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
