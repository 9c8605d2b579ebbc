/*
 * Defines reusable composable content for the profile screen. It covers a 12dp gap between lazy
 * list items, a small bold "FREE" label in forest, and the backup button's content: a download
 * icon, a 7dp gap and the label. Each lambda is a top-level value, so it is created once and draws
 * nothing until a caller passes it into a matching scope.
 */
package com.milavio.jizhang.feature.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.milavio.jizhang.ui.theme.forest

private val itemSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(12.dp))
}

private val freeBadge: @Composable () -> Unit = {
    Text(
        text = "FREE",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        color = forest,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall
    )
}

private val backupButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Outlined.Download, null)
    Spacer(Modifier.size(7.dp))
    Text("立即备份")
}
