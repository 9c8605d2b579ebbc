/*
 * Holds the consent version and the legal document URLs. Any stored version at or above the
 * current one counts as consent.
 */
package com.milavio.jizhang.core.privacy

object PrivacyDocuments {
    /**
     * Raising this makes every earlier stored consent fail.
     */
    const val CURRENT_CONSENT_VERSION = 1

    const val USER_AGREEMENT_URL =
        "http://legal.example/vw/%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html"
    const val PRIVACY_POLICY_URL =
        "http://legal.example/vw/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html"

    fun isCurrentConsent(acceptedVersion: Int): Boolean =
        acceptedVersion >= CURRENT_CONSENT_VERSION
}
