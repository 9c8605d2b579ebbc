/*
 * Gates the app behind privacy consent. Business storage is initialized and the main UI shown only
 * once the current documents are accepted, either at launch or from the dialog. Declining closes
 * the task's activities, and the two document links open in an external viewer.
 */
package com.milavio.jizhang

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.milavio.jizhang.core.privacy.PrivacyConsentStore
import com.milavio.jizhang.feature.privacy.PrivacyConsentDialog
import com.milavio.jizhang.navigation.MilaVioApp
import com.milavio.jizhang.ui.theme.MilaVioJiZhangTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val consentStore = PrivacyConsentStore(this)
        // Read once here, and the result both decides early storage setup and seeds the Compose
        // state below.
        val acceptedOnLaunch = consentStore.hasCurrentConsent()
        if (acceptedOnLaunch) {
            initializeBusinessStorage()
        }

        enableEdgeToEdge()
        setContent {
            MilaVioJiZhangTheme {
                // remember keeps the flag across recompositions but not across activity
                // recreation, where onCreate reads the store again.
                var hasAcceptedPrivacy by remember {
                    mutableStateOf(acceptedOnLaunch)
                }

                if (hasAcceptedPrivacy) {
                    MilaVioApp()
                } else {
                    // onAgree saves acceptance and initializes storage before flipping the flag,
                    // so MilaVioApp is first composed with storage ready. onDecline's
                    // finishAffinity closes this activity and those below it in the task.
                    PrivacyConsentDialog(
                        onOpenUserAgreement = {
                            openPrivacyDocument("http://docs.example/vw/%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html")
                        },
                        onOpenPrivacyPolicy = {
                            openPrivacyDocument("http://docs.example/vw/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html")
                        },
                        onAgree = {
                            consentStore.acceptCurrentDocuments()
                            initializeBusinessStorage()
                            hasAcceptedPrivacy = true
                        },
                        onDecline = {
                            finishAffinity()
                        }
                    )
                }
            }
        }
    }

    private fun initializeBusinessStorage() {
        (application as MilaVioApplication).initializeBusinessStorage()
    }

    private fun openPrivacyDocument(url: String) {
        // runCatching turns a missing browser into a short toast instead of a crash.
        runCatching {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }.onFailure {
            Toast.makeText(this, "未找到可打开协议页面的浏览器", Toast.LENGTH_SHORT).show()
        }
    }
}
