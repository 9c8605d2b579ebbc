/*
 * Shows the family ledger screen: a header, then either an empty-state card with a create button
 * or a count heading followed by one clickable row per ledger space. All data comes in through the
 * familySpaces list and no state is held here, so the screen only changes when the caller passes a
 * new list. Every row calls the same argument-free onOpenLedger callback, so the tapped entity is
 * not handed back from this code.
 */
package com.milavio.jizhang.feature.family

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.milavio.jizhang.core.database.LedgerSpaceEntity
import com.milavio.jizhang.ui.components.AppHeader
import com.milavio.jizhang.ui.components.EmptyState
import com.milavio.jizhang.ui.components.SectionHeading
import com.milavio.jizhang.ui.components.cardShape
import com.milavio.jizhang.ui.theme.forest
import com.milavio.jizhang.ui.theme.forestSoft
import com.milavio.jizhang.ui.theme.muted

/**
 * The two callbacks are only invoked from clicks: onCreateFamilyLedger from the empty-state button
 * and onOpenLedger from any row.
 */
@Composable
fun FamilyScreen(
    familySpaces: List<LedgerSpaceEntity>,
    onOpenLedger: () -> Unit,
    onCreateFamilyLedger: () -> Unit,
) = Column(Modifier.fillMaxSize()) {
    AppHeader("家庭", "家庭数据只保存在当前设备") {
        Icon(Icons.Outlined.Group, null, tint = forest)
    }
    LazyColumn(
        contentPadding = PaddingValues(horizontal = 18.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // An empty list shows only the card, and the create button exists only in this branch, so
        // creation cannot start once at least one space exists.
        if (familySpaces.isEmpty()) item {
            androidx.compose.material3.Surface(shape = cardShape, color = Color.White) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    EmptyState("还没有家庭账本", "创建后可以单独记录家庭支出，不会与个人账本混在一起。")
                    Button(onClick = onCreateFamilyLedger, modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 24.dp).fillMaxWidth()) { Text("创建家庭账本") }
                }
            }
        }
        else {
            // The subtitle is built from the list size, so two spaces give "2 个家庭账本".
            item { SectionHeading("本地账本", "${familySpaces.size} 个家庭账本") }
            // Keying by id keeps each row's identity when the list reorders; Compose throws if two
            // entities share an id.
            items(familySpaces, key = { it.id }) { entity ->
                FamilyLedgerRow(entity, onOpenLedger)
            }
        }
        // Both spacers follow either branch. With the 16dp item spacing added between and above
        // them, the list ends with 16 + 82 + 16 + 16 = 130dp of blank space before the 4dp content
        // padding.
        item { Spacer(Modifier.height(82.dp)) }
        item { Spacer(Modifier.height(16.dp)) }
    }
}

/**
 * The whole full-width card is the click target, and the entity is used only for its displayed
 * name.
 */
@Composable private fun FamilyLedgerRow(entity: LedgerSpaceEntity, onClick: () -> Unit) = androidx.compose.material3.Surface(
    modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
    shape = RoundedCornerShape(16.dp),
    color = Color.White,
) {
    Row(Modifier.padding(14.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        androidx.compose.material3.Surface(shape = CircleShape, color = forestSoft) {
            Icon(Icons.Outlined.Group, null, tint = forest, modifier = Modifier.padding(11.dp))
        }
        // weight(1f) gives the text column all leftover width, which pushes the chevron to the
        // row's end.
        Column(Modifier.weight(1f)) {
            Text(entity.name, style = MaterialTheme.typography.titleMedium)
            Text("打开账本查看真实交易", style = MaterialTheme.typography.labelSmall, color = muted)
        }
        Icon(Icons.Outlined.ChevronRight, null, tint = muted)
    }
}
