/*
 * Stores privacy consent in private shared preferences. acceptCurrentDocuments writes the
 * acceptance time and the current consent version. hasCurrentConsent passes the stored version to
 * PrivacyDocuments, so raising the current version there makes older consent fail the check.
 */
package com.milavio.jizhang.core.privacy

import android.content.Context

class PrivacyConsentStore(context: Context) {
    private val preferences =
        context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key reads as 0, which fails the check while the current version is 1.
     */
    fun hasCurrentConsent(): Boolean =
        PrivacyDocuments.isCurrentConsent(
            preferences.getInt(KEY_CONSENT_VERSION, 0),
        )

    fun acceptCurrentDocuments(nowMillis: Long = System.currentTimeMillis()) {
        // commit, not apply: a failed write is reported to the caller.
        val saved = preferences.edit()
            .putLong(KEY_ACCEPTED_AT, nowMillis)
            .putInt(KEY_CONSENT_VERSION, PrivacyDocuments.CURRENT_CONSENT_VERSION)
            .commit()
        if (!saved) {
            error("Unable to persist privacy consent")
        }
    }

    /**
     * Returns 0L before any acceptance.
     */
    fun acceptedAtMillis(): Long = preferences.getLong(KEY_ACCEPTED_AT, 0L)

    private companion object {
        const val STORAGE_NAME = "privacy_consent"
        const val KEY_ACCEPTED_AT = "accepted_at"
        const val KEY_CONSENT_VERSION = "consent_version"
    }
}
