/*
 * Maps the app's named colours onto a Material 3 light colour scheme and applies it through a
 * theme wrapper. Slots not set here keep lightColorScheme's defaults, and no dark scheme exists,
 * so the same light colours apply in any system mode.
 */
package com.milavio.jizhang.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val lightColors = lightColorScheme(
    primary = forest,
    onPrimary = Color.White,
    primaryContainer = forestSoft,
    onPrimaryContainer = forestStrong,
    secondary = coral,
    secondaryContainer = coralSoft,
    tertiary = skyBlue,
    tertiaryContainer = skyBlueSoft,
    background = canvas,
    onBackground = ink,
    surface = card,
    onSurface = ink,
    onSurfaceVariant = muted,
    error = danger,
    errorContainer = dangerSoft,
)

@Composable
fun MilaVioJiZhangTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = lightColors, content = content)
}
