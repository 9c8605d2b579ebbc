/*
 * Draws the profile and settings screen from caller-supplied values only, holding no state of its
 * own and passing every tap back through callbacks, so the caller owns navigation and data.
 * ProfileScreen puts a header above a lazy list whose items are a persona card, a data summary
 * card, the AI rows, document rows and a data-management group. SettingRow builds every tappable row
 * and hands its danger flag to SettingIcon, so a row's background, icon tile and title color
 * switch palettes together. DataCard also uses SettingIcon, so its header tile matches the rows.
 */
package com.milavio.jizhang.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Memory
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material.icons.outlined.UploadFile
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.milavio.jizhang.core.model.Persona
import com.milavio.jizhang.ui.components.AppHeader
import com.milavio.jizhang.ui.components.cardShape
import com.milavio.jizhang.ui.theme.danger
import com.milavio.jizhang.ui.theme.dangerSoft
import com.milavio.jizhang.ui.theme.forest
import com.milavio.jizhang.ui.theme.forestSoft
import com.milavio.jizhang.ui.theme.muted

/**
 * Stateless entry point: each value is only read during composition, and a new screen appears only
 * when the caller recomposes with new arguments.
 */
@Composable
fun ProfileScreen(
    aiEnabled: Boolean,
    persona: Persona,
    transactionCount: Int,
    memoryCount: Int,
    onAiEnabledChange: (Boolean) -> Unit,
    onMemory: () -> Unit,
    onPrivacy: () -> Unit,
    onUserAgreement: () -> Unit,
    onPrivacyPolicy: () -> Unit,
    onImport: () -> Unit,
    onBackup: () -> Unit,
    onDelete: () -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        AppHeader("我的", "本地资料")
        // Horizontal padding keeps cards off the screen edges, and spacedBy puts 16 dp between
        // list items but not before the first or after the last.
        LazyColumn(
            contentPadding = PaddingValues(horizontal = 18.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The persona card gets only the Persona, so changing the persona changes just its
            // title line.
            item { ProfileCard(persona) }
            // onBackup reaches both this card's button and the backup row below, so both entry
            // points always run the same action.
            item { DataCard(transactionCount, memoryCount, onBackup) }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = Color.White) {
                        Row(
                            Modifier.padding(13.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(11.dp),
                        ) {
                            SettingIcon(Icons.Outlined.AutoAwesome, normal = true)
                            Column(Modifier.weight(1f)) {
                                Text("AI 助手", style = MaterialTheme.typography.titleSmall)
                                Text(
                                    if (aiEnabled) "已启用，必要内容临时发送给千问" else "已关闭，本地记账仍可使用",
                                    style = MaterialTheme.typography.labelSmall,
                                    color = muted,
                                )
                            }
                            Switch(checked = aiEnabled, onCheckedChange = onAiEnabledChange)
                        }
                    }
                    SettingRow("本地 AI 记忆", "$memoryCount 条分类偏好，仅存本机", Icons.Outlined.Memory, onMemory)
                }
            }
            // The document rows sit in one inner Column, so they are spaced 8 dp apart while the
            // group as a whole keeps the list's 16 dp gap.
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    SettingRow("远程处理说明", "查看发送范围与数据边界", Icons.Outlined.Lock, onPrivacy)
                    SettingRow(
                        "用户协议",
                        "查看当前正式版本",
                        Icons.AutoMirrored.Outlined.MenuBook,
                        onUserAgreement,
                    )
                    SettingRow(
                        "隐私政策",
                        "查看数据处理与用户权利",
                        Icons.Outlined.Shield,
                        onPrivacyPolicy,
                    )
                }
            }
            // Unlike the document group, this group starts with a small muted label, indented 4 dp
            // to line up with the rows' rounded edges.
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        "数据管理",
                        style = MaterialTheme.typography.labelSmall,
                        color = muted,
                        modifier = Modifier.padding(start = 4.dp),
                    )
                    SettingRow(
                        "导入官方账单",
                        "支付宝、微信导出文件",
                        Icons.Outlined.UploadFile,
                        onImport,
                    )
                    SettingRow(
                        "备份与恢复",
                        "由你主动保存加密文件",
                        Icons.Outlined.Download,
                        onBackup,
                    )
                    // The only row with danger = true, which gives it the danger palette. The call
                    // path is the same as the other rows, so any confirmation must happen inside
                    // onDelete.
                    SettingRow(
                        "删除全部本地数据",
                        "删除后无法从服务端找回",
                        Icons.Outlined.DeleteOutline,
                        onDelete,
                        danger = true,
                    )
                }
            }
            // The footer's bottom padding is added to the list's own vertical content padding, so
            // the last text does not sit against the screen edge.
            item {
                Text(
                    "全部内容仅 \u00b7 存于本机",
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 18.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = muted,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * White card with a fixed avatar tile, the persona title and a chevron. The card has no click
 * handler, so the chevron is only decoration.
 */
@Composable
private fun ProfileCard(persona: Persona) {
    Surface(shape = cardShape, color = Color.White) {
        Row(
            Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Three corners are rounded by 17 dp and the bottom-left by 6 dp, which gives the tile
            // a speech-bubble shape. The character inside is a fixed literal and does not come
            // from persona.
            Box(
                Modifier
                    .size(52.dp)
                    .background(forest, RoundedCornerShape(17.dp, 17.dp, 17.dp, 6.dp)),
                contentAlignment = Alignment.Center,
            ) { Text("硕", color = Color.White, style = MaterialTheme.typography.titleLarge) }
            // weight(1f) lets the text column take all width left over after the 52 dp tile and
            // the chevron, which keeps the chevron against the right edge.
            Column(Modifier.weight(1f)) {
                // The persona title is followed by a fixed suffix character. An empty title
                // therefore shows just that suffix.
                Text(
                    "${persona.title}型",
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    "数据仅保存在当前设备",
                    style = MaterialTheme.typography.labelSmall,
                    color = muted,
                )
            }
            Surface(shape = CircleShape, color = forestSoft) {
                Icon(
                    Icons.Outlined.ChevronRight,
                    contentDescription = null,
                    tint = forest,
                    modifier = Modifier.padding(7.dp),
                )
            }
        }
    }
}

/**
 * Summary card on the soft forest background. The counts are formatted by the caller, and the card
 * never reads storage itself.
 */
@Composable
private fun DataCard(transactionCount: Int, memoryCount: Int, onBackup: () -> Unit) {
    Surface(shape = cardShape, color = forestSoft) {
        Column(
            Modifier.padding(17.dp),
            verticalArrangement = Arrangement.spacedBy(15.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                SettingIcon(Icons.Outlined.Shield, normal = true)
                Column {
                    Text("本地数据中心", style = MaterialTheme.typography.titleMedium)
                    Text("没有账号，也没有云端副本", style = MaterialTheme.typography.labelSmall, color = muted)
                }
            }
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // toString gives no grouping or clamping, so 12345 appears as "12345" and a
                // negative count appears with its minus sign.
                DataStat(transactionCount.toString(), "交易")
                DataStat(memoryCount.toString(), "AI 记忆")
                // The third stat is a fixed string rather than a parameter. SpaceEvenly spreads
                // all three columns evenly, whatever the width of their text.
                DataStat("仅本机", "存储位置")
            }
            Button(
                onClick = onBackup,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("备份数据")
            }
        }
    }
}

/**
 * A value stacked over a muted label, centered horizontally so columns of different widths still
 * line up under SpaceEvenly.
 */
@Composable
private fun DataStat(value: String, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            value,
            style = MaterialTheme.typography.titleSmall,
        )
        Text(
            label,
            style = MaterialTheme.typography.labelSmall,
            color = muted,
        )
    }
}

/**
 * Full-width tappable row. The danger parameter shadows the imported danger color inside this
 * function.
 */
@Composable
private fun SettingRow(
    title: String,
    subtitle: String,
    icon: ImageVector,
    onClick: () -> Unit,
    danger: Boolean = false,
) {
    // clickable is applied before the Surface draws its shape, so the touch area and ripple cover
    // the rectangle that contains the rounded corners.
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = if (danger) dangerSoft else Color.White,
    ) {
        Row(
            Modifier.padding(13.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(11.dp),
        ) {
            // The flag is inverted because SettingIcon asks whether to use the normal palette,
            // while this row asks whether it is dangerous.
            SettingIcon(icon, normal = !danger)
            Column(Modifier.weight(1f)) {
                // The color is named in full because the Boolean parameter danger hides the
                // imported theme color of the same name. Using plain danger here would refer to
                // the Boolean.
                Text(
                    title,
                    color = if (danger) com.milavio.jizhang.ui.theme.danger else MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleSmall,
                )
                Text(
                    subtitle,
                    style = MaterialTheme.typography.labelSmall,
                    color = muted,
                )
            }
            Icon(
                Icons.Outlined.ChevronRight,
                contentDescription = null,
                tint = muted,
            )
        }
    }
}

/**
 * No parameter here is named danger, so the plain danger identifier in this function refers to the
 * imported theme color.
 */
@Composable
private fun SettingIcon(icon: ImageVector, normal: Boolean) {
    // A fixed 39 dp tile with a 20 dp icon, which leaves 9.5 dp of background on each side of the
    // glyph.
    Box(
        Modifier
            .size(39.dp)
            .background(
                if (normal) forestSoft else dangerSoft,
                RoundedCornerShape(12.dp),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // contentDescription is null because the row title next to it already names the setting.
        // Screen readers therefore skip the icon.
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (normal) forest else danger,
        )
    }
}
