/*
 * Renders a blocking consent dialog with a title, a notice, two links to the agreement texts, and
 * agree and decline buttons. The label lambdas are top-level values, so each is created once and
 * the same instance is passed into its button's content slot on every recomposition. The
 * composable holds no state and hands every action to the caller's callbacks. Each interactive
 * element carries a tag from PrivacyConsentTestTags so UI tests can find it.
 */
package com.milavio.jizhang.feature.privacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.milavio.jizhang.ui.theme.forest
import com.milavio.jizhang.ui.theme.ink
import com.milavio.jizhang.ui.theme.muted

/**
 * Bold and in forest, so the two document links stand apart from the ink body text.
 */
private val userAgreementLabel: @Composable RowScope.() -> Unit = {
    Text("《用户协议》", color = forest, fontWeight = FontWeight.Bold)
}

private val privacyPolicyLabel: @Composable RowScope.() -> Unit = {
    Text("《隐私政策》", color = forest, fontWeight = FontWeight.Bold)
}

/**
 * No color is set, so the text takes the content color that the filled Button provides.
 */
private val agreeLabel: @Composable RowScope.() -> Unit = {
    Text("同意并继续", fontWeight = FontWeight.Bold)
}

/**
 * The explicit ink color overrides the TextButton's default content color.
 */
private val disagreeLabel: @Composable RowScope.() -> Unit = {
    Text("不同意并退出", color = ink, fontWeight = FontWeight.SemiBold)
}

/**
 * Shown on first launch until the user agrees; neither an outside tap nor back closes it.
 */
@Composable
fun PrivacyConsentDialog(
    onOpenUserAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
    onAgree: () -> Unit,
    onDecline: () -> Unit
) {
    // The no-op onDismissRequest and both dismiss flags set to false leave no way to close the
    // dialog from inside it. It stays on screen until the caller stops composing it in response to
    // onAgree or onDecline.
    AlertDialog(
        onDismissRequest = {},
        modifier = Modifier.testTag(PrivacyConsentTestTags.DIALOG),
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        title = { Text("隐私保护提示", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    "账本数据只保存在当前设备。开始使用前，请阅读并同意以下协议：",
                    color = ink
                )
                // Both document links sit in one row, 4dp apart.
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    TextButton(
                        onClick = onOpenUserAgreement,
                        modifier = Modifier.testTag(PrivacyConsentTestTags.USER_AGREEMENT),
                        content = userAgreementLabel
                    )
                    TextButton(
                        onClick = onOpenPrivacyPolicy,
                        modifier = Modifier.testTag(PrivacyConsentTestTags.PRIVACY_POLICY),
                        content = privacyPolicyLabel
                    )
                }
                Text("不同意将无法使用本应用。", color = muted)
            }
        },
        confirmButton = {
            Button(
                onClick = onAgree,
                modifier = Modifier.testTag(PrivacyConsentTestTags.AGREE),
                content = agreeLabel
            )
        },
        dismissButton = {
            TextButton(
                onClick = onDecline,
                modifier = Modifier.testTag(PrivacyConsentTestTags.DECLINE),
                content = disagreeLabel
            )
        }
    )
}
