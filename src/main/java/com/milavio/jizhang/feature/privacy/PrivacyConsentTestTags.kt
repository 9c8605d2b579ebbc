/*
 * Holds the test tag strings PrivacyConsentDialog attaches to its dialog, links and buttons.
 */
package com.milavio.jizhang.feature.privacy

object PrivacyConsentTestTags {
    const val DIALOG = "privacy_consent_dialog"
    const val USER_AGREEMENT = "privacy_user_agreement"
    const val PRIVACY_POLICY = "privacy_policy"
    const val DECLINE = "privacy_decline"
    const val AGREE = "privacy_agree"
}
