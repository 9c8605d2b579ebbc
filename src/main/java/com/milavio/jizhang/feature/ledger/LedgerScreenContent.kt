/*
 * Renders the ledger tab: a header with the snapshot's space name, a scrollable row of space
 * chips, a summary card, an import button and the month's transactions as a keyed lazy list. All
 * data comes in through LedgerUiState and every user action leaves through a callback, so choosing
 * a chip only reports the space id and relies on the caller to supply a new state. Transactions
 * are sorted again here by occurredAt, newest first, whatever order the state holds them in.
 * LedgerSummaryCard and TransactionRow each wrap their content in a clickable card Surface that
 * forwards a single click callback.
 */
package com.milavio.jizhang.feature.ledger

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.milavio.jizhang.LedgerUiState
import com.milavio.jizhang.core.database.TransactionEntity
import com.milavio.jizhang.core.model.FinanceSnapshot
import com.milavio.jizhang.ui.components.AppHeader
import com.milavio.jizhang.ui.components.SectionHeading
import com.milavio.jizhang.ui.components.cardShape
import com.milavio.jizhang.ui.components.money
import com.milavio.jizhang.ui.components.smallCardShape
import com.milavio.jizhang.ui.theme.card
import com.milavio.jizhang.ui.theme.forest
import com.milavio.jizhang.ui.theme.ink
import com.milavio.jizhang.ui.theme.muted

/**
 * The month's transactions of the selected space, newest first. Named apart from LedgerScreen.kt
 * because ComposableSingletonsLedgerScreen.kt already holds that file's singleton object.
 */
@Composable
fun LedgerScreen(
    state: LedgerUiState,
    onSelectSpace: (String) -> Unit,
    onAssistant: () -> Unit,
    onImport: () -> Unit,
    onBudget: () -> Unit,
    onTransaction: (TransactionEntity) -> Unit
) {
    // Several slot contents below are taken from members of this object instead of being written
    // as inline lambdas.
    val singletons = `ComposableSingletons$LedgerScreenKt`
    // This is null when selectedSpaceId matches none of the spaces, and in that case the
    // family-only item is skipped.
    val selectedSpace = state.spaces.firstOrNull { it.id == state.selectedSpaceId }
    // sortedByDescending returns a new list and leaves state.transactions as it is. The sort is
    // stable, so transactions with equal occurredAt keep their existing relative order.
    val transactions = state.transactions.sortedByDescending { it.occurredAt }
    Column(modifier = Modifier.fillMaxSize()) {
        // The subtitle comes from the snapshot's spaceName, not from selectedSpace, so it names
        // whatever space the snapshot was built for.
        AppHeader("账本", state.snapshot.spaceName) {
            IconButton(onClick = onAssistant, content = singletons.`lambda$_1600365261`)
        }
        LazyColumn(
            contentPadding = PaddingValues(horizontal = 18.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                // The horizontal scroll lets any number of spaces fit on a narrow screen instead
                // of squeezing the chips.
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // A chip shows as selected only when its id equals selectedSpaceId. A click
                    // always passes that space's id up, even when it is already selected.
                    state.spaces.forEach { space ->
                        FilterChip(
                            selected = space.id == state.selectedSpaceId,
                            onClick = { onSelectSpace(space.id) },
                            label = { Text(space.name) }
                        )
                    }
                }
            }
            // The type is compared as a plain string, so only an exact "FAMILY" adds this item,
            // and a null selectedSpace skips it.
            if (selectedSpace?.type == "FAMILY") item(content = singletons.`lambda$691243537`)
            // Tapping anywhere on the summary card calls onBudget.
            item { LedgerSummaryCard(state.snapshot, onBudget) }
            item {
                OutlinedButton(
                    onClick = onImport,
                    modifier = Modifier.fillMaxWidth(),
                    content = singletons.`lambda$_917553042`
                )
            }
            // The count comes from the sorted list, which is the same size as state.transactions.
            // For example, one stored lunch gives "1 笔", the text the tests wait for.
            item { SectionHeading("本月交易", "${transactions.size} 笔") }
            if (transactions.isEmpty()) {
                item(content = singletons.`lambda$629325813`)
            } else {
                // Keying by id lets each row keep its item state when a new transaction shifts the
                // order. LazyColumn fails on duplicate keys, so ids must be unique within the
                // list.
                items(transactions, key = { it.id }) { transaction ->
                    TransactionRow(transaction) { onTransaction(transaction) }
                }
            }
            item(content = singletons.`lambda$1943227867`)
        }
    }
}

@Composable
private fun LedgerSummaryCard(snapshot: FinanceSnapshot, onClick: () -> Unit) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = cardShape,
        color = card
    ) {
        Row(
            modifier = Modifier.padding(18.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The three weight(1f) modifiers split the row into equal columns. The budget column
            // shows the raw amount, so an unset budget reads 0.00 here, while the insights card
            // shows a word in that case.
            SummaryStat("收入", snapshot.availableIncomeCents, Modifier.weight(1f))
            SummaryStat("支出", snapshot.expenseCents, Modifier.weight(1f))
            SummaryStat("预算", snapshot.budgetCents, Modifier.weight(1f))
        }
    }
}

@Composable
private fun SummaryStat(label: String, cents: Long, modifier: Modifier) {
    Column(modifier = modifier) {
        Text(label, color = muted, style = MaterialTheme.typography.labelSmall)
        Text("¥ ${money(cents)}", color = ink, style = MaterialTheme.typography.titleSmall)
    }
}

@Composable
private fun TransactionRow(transaction: TransactionEntity, onClick: () -> Unit) {
    // Only the exact type "INCOME" counts as income. Every other value, including unknown ones, is
    // drawn as an outflow with a minus sign in ink colour.
    val isIncome = transaction.type == "INCOME"
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = smallCardShape,
        color = card
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column the leftover width, so the amount keeps its natural
            // width at the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(transaction.merchant, style = MaterialTheme.typography.titleSmall)
                Text(
                    "${transaction.category} · ${transaction.subcategory}",
                    color = muted,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // The sign comes from the type, not from amountCents. For example, 3600 cents on a
            // non-income transaction renders "-¥ 36.00", the text the tests look for.
            Text(
                "${if (isIncome) "+" else "-"}¥ ${money(transaction.amountCents)}",
                color = if (isIncome) forest else ink,
                style = MaterialTheme.typography.titleSmall
            )
        }
    }
}
