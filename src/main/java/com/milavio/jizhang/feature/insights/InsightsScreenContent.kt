/*
 * Builds the insights tab as a header over a lazy list that always starts with localOnlyBannerItem
 * and ends with bottomSpacerItem. Between them sits either emptyInsightsItem or an overview card
 * followed by a report button. The caller's transactionCount alone picks the branch, so a snapshot
 * with non-zero totals but a count of 0 still shows the empty item. OverviewCard reads the
 * FinanceSnapshot amounts and formats each one through money, and OverviewLine draws one label and
 * value pair.
 */
package com.milavio.jizhang.feature.insights

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.milavio.jizhang.core.model.FinanceSnapshot
import com.milavio.jizhang.ui.components.AppHeader
import com.milavio.jizhang.ui.components.cardShape
import com.milavio.jizhang.ui.components.money
import com.milavio.jizhang.ui.theme.forestSoft
import com.milavio.jizhang.ui.theme.muted

/**
 * The month's overview from real figures only; with no transaction it shows the empty state.
 */
@Composable
fun InsightsScreen(snapshot: FinanceSnapshot, transactionCount: Int, onReport: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize()) {
        AppHeader("洞察", "本月收支概览") {
            // The header icon and the button further down both call onReport, so they open the
            // same report.
            IconButton(onClick = onReport, content = monthlyReportIcon)
        }
        LazyColumn(
            contentPadding = PaddingValues(horizontal = 18.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item(content = localOnlyBannerItem)
            if (transactionCount == 0) {
                item(content = emptyInsightsItem)
            } else {
                // The card receives the same count that chose this branch, so its count line is
                // never 0 here.
                item { OverviewCard(snapshot, transactionCount) }
                item {
                    Button(
                        onClick = onReport,
                        modifier = Modifier.fillMaxWidth(),
                        content = monthlyBriefButtonContent
                    )
                }
            }
            item(content = bottomSpacerItem)
        }
    }
}

@Composable
private fun OverviewCard(snapshot: FinanceSnapshot, transactionCount: Int) {
    Surface(shape = cardShape, color = Color.White) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Surface(shape = CircleShape, color = forestSoft, content = receiptIcon)
                Column {
                    Text("本月概览", style = MaterialTheme.typography.titleMedium)
                    Text("$transactionCount 笔交易", color = muted, style = MaterialTheme.typography.labelSmall)
                }
            }
            // Income and balance here use the actual figures, while the ledger's summary card
            // shows availableIncomeCents, so the two tabs can show different income for the same
            // snapshot.
            OverviewLine("实际收入", "¥ ${money(snapshot.actualIncomeCents)}")
            OverviewLine("支出", "¥ ${money(snapshot.expenseCents)}")
            OverviewLine("结余", "¥ ${money(snapshot.actualBalanceCents)}")
            // A budget of zero or below counts as unset and shows a word instead of a percentage.
            // Otherwise budgetProgress is scaled to percent and truncated by toInt: a progress of
            // 0.456 gives 45.6, which shows as 45%, and a progress of 1.2 shows 120%, because
            // nothing caps it.
            OverviewLine(
                "预算使用",
                if (snapshot.budgetCents <= 0) {
                    "未设置"
                } else {
                    "${(snapshot.budgetProgress * 100).toInt()}% · ¥ ${money(snapshot.budgetCents)}"
                }
            )
        }
    }
}

@Composable
private fun OverviewLine(label: String, value: String) {
    // SpaceBetween across the full width pushes the label to the start and the value to the end.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(label, color = muted, style = MaterialTheme.typography.bodyMedium)
        Text(value, style = MaterialTheme.typography.titleSmall)
    }
}
