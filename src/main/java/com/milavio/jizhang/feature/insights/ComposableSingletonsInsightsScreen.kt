/*
 * Top-level composable lambdas for the insights feature: two icons, button row content, and three
 * lazy-list item bodies for a banner, an empty-state card and a bottom spacer. Each is stored in a
 * top-level val, so it is created once and callers reuse the same lambda instance. The visible
 * icons share the forest tint.
 */
package com.milavio.jizhang.feature.insights

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.milavio.jizhang.ui.components.EmptyState
import com.milavio.jizhang.ui.components.LocalOnlyBanner
import com.milavio.jizhang.ui.components.cardShape
import com.milavio.jizhang.ui.theme.forest

/**
 * This is the only icon here with a content description, so accessibility services can announce
 * it; the other icons pass null.
 */
internal val monthlyReportIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.AutoAwesome,
        contentDescription = "生成月报",
        tint = forest,
    )
}

/**
 * Gives LocalOnlyBanner a LazyItemScope receiver so it fits a lazy list item slot.
 */
internal val localOnlyBannerItem: @Composable LazyItemScope.() -> Unit = {
    LocalOnlyBanner()
}

/**
 * The white card uses the shared cardShape around an EmptyState.
 */
internal val emptyInsightsItem: @Composable LazyItemScope.() -> Unit = {
    Surface(
        shape = cardShape,
        color = Color.White,
        content = {
            EmptyState(
                title = "还没有可分析的数据",
                message = "记下第一笔账或导入官方账单后，这里会显示真实的收支概览和洞察。",
            )
        },
    )
}

/**
 * Padding comes before size, so the glyph is 22.dp with 11.dp on each side, 44.dp overall.
 */
internal val receiptIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Outlined.ReceiptLong,
        contentDescription = null,
        modifier = Modifier.padding(11.dp).size(22.dp),
        tint = forest,
    )
}

/**
 * The icon passes a null description because the text beside it already names the action.
 */
internal val monthlyBriefButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Outlined.AutoAwesome, contentDescription = null)
    Spacer(Modifier.size(7.dp))
    Text("查看本月真实数据简报")
}

/**
 * Adds 12.dp of space as a list item.
 */
internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(12.dp))
}
