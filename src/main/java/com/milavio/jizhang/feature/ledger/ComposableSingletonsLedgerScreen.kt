/*
 * Holds fixed pieces of Compose content for the ledger screen: an add icon, an import label, an
 * empty-list message, a local-only notice card and a list spacer. The notice card at the bottom
 * reuses the row lambda above it as its surface content, so declaration order matters.
 */
package com.milavio.jizhang.feature.ledger

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.UploadFile
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.milavio.jizhang.ui.components.EmptyState
import com.milavio.jizhang.ui.components.smallCardShape
import com.milavio.jizhang.ui.theme.forest
import com.milavio.jizhang.ui.theme.forestSoft
import com.milavio.jizhang.ui.theme.muted

// Shared composable lambdas used by the ledger screen.
internal object `ComposableSingletons$LedgerScreenKt` {
    /**
     * The icon has no label of its own, so its content description carries the add-transaction
     * text for accessibility.
     */
    internal val `lambda$_1600365261`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Add,
            contentDescription = "新增交易",
            tint = forest
        )
    }

    /**
     * The RowScope receiver lets this be button content: a 17dp icon, a 6dp gap, then the import
     * label. The icon's description is null because the text already names the action.
     */
    internal val `lambda$_917553042`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Outlined.UploadFile,
            contentDescription = null,
            modifier = Modifier.size(17.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text("导入账单")
    }

    /**
     * Emitted as a lazy-list item, meant for when no transactions exist.
     */
    internal val `lambda$629325813`: @Composable LazyItemScope.() -> Unit = {
        EmptyState(
            "还没有交易",
            "直接说一句即可记账"
        )
    }

    /**
     * Padding is 14dp with 10dp between the lock icon and the text column. The column stacks a
     * title over a muted caption saying the household ledger stays on this device.
     */
    internal val `lambda$743045996`: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Icon(
                imageVector = Icons.Outlined.Lock,
                contentDescription = null,
                tint = forest
            )
            Column {
                Text("家庭账本也只在本机", style = MaterialTheme.typography.titleSmall)
                Text(
                    "没有成员邀请或远程共享",
                    style = MaterialTheme.typography.labelSmall,
                    color = muted
                )
            }
        }
    }

    /**
     * Keep this after the row lambda, since object properties initialize top to bottom and an
     * earlier reference would read null.
     */
    internal val `lambda$691243537`: @Composable LazyItemScope.() -> Unit = {
        Surface(
            shape = smallCardShape,
            color = forestSoft,
            content = `lambda$743045996`
        )
    }

    /**
     * Adds a 10dp vertical gap as its own list item.
     */
    internal val `lambda$1943227867`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(10.dp))
    }
}
