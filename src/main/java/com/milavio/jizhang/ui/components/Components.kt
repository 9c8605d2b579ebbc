/*
 * Holds the shared pieces the feature screens compose: two corner shapes, the money formatter, and
 * small layouts for headers, empty states, section headings and local-storage notices. Each
 * composable takes plain strings and optional callbacks and keeps no state of its own, so it draws
 * whatever the caller passes. Colours come directly from the theme file's named values, while text
 * styles are read from MaterialTheme.typography.
 */
package com.milavio.jizhang.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.milavio.jizhang.toMoney
import com.milavio.jizhang.ui.theme.forest
import com.milavio.jizhang.ui.theme.forestSoft
import com.milavio.jizhang.ui.theme.ink
import com.milavio.jizhang.ui.theme.muted

/**
 * This larger radius is used by full-size cards such as the ledger summary card and the insights
 * overview card.
 */
val cardShape = RoundedCornerShape(24.dp)

/**
 * This smaller radius is used by transaction rows and the local-only banner.
 */
val smallCardShape = RoundedCornerShape(18.dp)

/**
 * Formats cents as the view models do, e.g. 3600 gives "36.00" and 123456 gives "1,234.56".
 */
fun money(cents: Long): String = cents.toMoney()

@Composable
fun AppHeader(title: String, subtitle: String, trailing: @Composable () -> Unit = {}) {
    // The subtitle sits above the title. The title column takes the width left after trailing, so
    // a long title wraps instead of pushing the trailing action off the screen.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(subtitle, color = muted, style = MaterialTheme.typography.labelSmall)
            Text(title, color = ink, style = MaterialTheme.typography.headlineMedium)
        }
        // trailing defaults to an empty lambda, so screens without an action keep the same layout.
        trailing()
    }
}

@Composable
fun EmptyState(title: String, message: String) {
    // Both texts are centred, so a message that wraps onto several lines stays centred as well.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(title, color = ink, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        Text(message, color = muted, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
    }
}

@Composable
fun SectionHeading(main: String, sub: String) {
    // Bottom alignment lines the smaller sub text up with the base of the heading rather than with
    // its centre.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Bottom
    ) {
        Text(main, color = ink, style = MaterialTheme.typography.titleMedium)
        Text(sub, color = muted, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Tells the user the ledger stays on this device; the action shows only when a label is given.
 */
@Composable
fun LocalOnlyBanner(actionLabel: String? = null, onAction: (() -> Unit)? = null) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = smallCardShape, color = forestSoft) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // contentDescription is null, so accessibility services read only the message text and
            // skip the icon.
            Icon(Icons.Outlined.Lock, contentDescription = null, tint = forest, modifier = Modifier.size(18.dp))
            Text(
                "账本仅保存在本机，不上传云端",
                modifier = Modifier.weight(1f),
                color = ink,
                style = MaterialTheme.typography.bodySmall
            )
            // The button needs both arguments: a label without a handler, or a handler without a
            // label, shows no button.
            if (actionLabel != null && onAction != null) {
                TextButton(onClick = onAction) { Text(actionLabel, color = forest) }
            }
        }
    }
}

@Composable
fun LocalChip() {
    // CircleShape fully rounds both ends of the label, whatever its width.
    Surface(shape = CircleShape, color = forestSoft) {
        Text(
            "仅本机",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = forest,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
