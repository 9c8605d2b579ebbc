package com.milavio.jizhang.feature.privacy

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.milavio.jizhang.ui.theme.forest
import com.milavio.jizhang.ui.theme.ink

/**
 * Kept as values so the same lambda instance is passed on every recomposition instead of a fresh
 * one.
 */
private val userAgreementLabel: @Composable RowScope.() -> Unit = {
    Text("《用户协议》", color = forest, fontWeight = FontWeight.Bold)
}

private val privacyPolicyLabel: @Composable RowScope.() -> Unit = {
    Text("《隐私政策》", color = forest, fontWeight = FontWeight.Bold)
}

private val agreeLabel: @Composable RowScope.() -> Unit = {
    Text("同意并继续", fontWeight = FontWeight.Bold)
}

/**
 * Uses ink rather than forest so declining reads weaker than the agreement links.
 */
private val disagreeLabel: @Composable RowScope.() -> Unit = {
    Text("不同意并退出", color = ink, fontWeight = FontWeight.SemiBold)
}
