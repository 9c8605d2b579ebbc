/*
 * Draws the one overlay the app shows at a time as a Material 3 dialog: the monthly report, a
 * transaction's detail, bill import, backup and restore, the monthly finance settings, the delete
 * confirmation and plain info texts. Work is done by the caller's callbacks; the dialogs keep only
 * what the user typed or picked, and the system pickers are launched from here.
 */
package com.milavio.jizhang.feature.dialogs

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.milavio.jizhang.AppOverlay
import com.milavio.jizhang.core.database.TransactionEntity
import com.milavio.jizhang.core.model.FinanceSnapshot
import com.milavio.jizhang.core.model.TransactionSource
import com.milavio.jizhang.core.model.TransactionType
import com.milavio.jizhang.data.BillImportPreview
import com.milavio.jizhang.data.RestoreSummary
import com.milavio.jizhang.ui.components.money
import com.milavio.jizhang.ui.theme.card
import com.milavio.jizhang.ui.theme.danger
import com.milavio.jizhang.ui.theme.forest
import com.milavio.jizhang.ui.theme.ink
import com.milavio.jizhang.ui.theme.muted
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shows nothing when overlay is null. Every dialog dismisses through onClose.
 */
@Composable
internal fun AppOverlays(
    overlay: AppOverlay?,
    snapshot: FinanceSnapshot,
    onClose: () -> Unit,
    onPreviewBill: (Uri, (Result<BillImportPreview>) -> Unit) -> Unit,
    onImportBill: (Uri, (Result<Int>) -> Unit) -> Unit,
    onViewImportedTransactions: () -> Unit,
    onCreateBackup: (String, (Result<ByteArray>) -> Unit) -> Unit,
    onRestoreBackup: (ByteArray, String, (Result<RestoreSummary>) -> Unit) -> Unit,
    onSaveMonthlyFinance: (String, Long, Long, Boolean, (Result<Unit>) -> Unit) -> Unit,
    onDeleteAll: () -> Unit,
    onToast: (String) -> Unit,
) {
    // Each branch passes onClose down. The bill import, backup and settings dialogs also get
    // onToast for errors and messages. The delete branch's button only calls onDeleteAll, so
    // closing after deletion is left to that callback.
    when (overlay) {
        null -> Unit
        // The report reads the caller's current snapshot, so its numbers follow that snapshot
        // while the dialog is open.
        AppOverlay.MonthlyReport -> MonthlyReportDialog(snapshot, onClose)
        is AppOverlay.TransactionDetail -> TransactionDetailDialog(overlay.transaction, onClose)
        // The import dialog gets the preview and import callbacks together, so a file must be
        // previewed before the import button appears.
        AppOverlay.ImportBill ->
            ImportBillDialog(onClose, onPreviewBill, onImportBill, onViewImportedTransactions, onToast)
        // Create and restore share the one password field held inside this dialog.
        AppOverlay.BackupRestore -> BackupRestoreDialog(onClose, onCreateBackup, onRestoreBackup, onToast)
        is AppOverlay.MonthlyFinanceSettings ->
            MonthlyFinanceDialog(overlay.spaceId, snapshot, onClose, onSaveMonthlyFinance, onToast)
        // Confirm uses the danger color and cancel only closes; nothing is deleted unless the
        // confirm button is pressed.
        AppOverlay.DeleteAllData -> OverlayDialog(
            title = "删除全部本地数据",
            onClose = onClose,
            confirmButton = {
                Button(onClick = onDeleteAll, colors = ButtonDefaults.buttonColors(containerColor = danger)) {
                    Text("确认删除")
                }
            },
            dismissButton = { TextButton(onClick = onClose) { Text("取消") } },
        ) {
            Text("将删除本机上的全部账本、交易和 AI 记忆，删除后无法恢复。")
        }
        is AppOverlay.Info -> OverlayDialog(
            title = overlay.title,
            onClose = onClose,
            confirmButton = { TextButton(onClick = onClose) { Text("知道了") } },
        ) {
            // The message text comes from the overlay as given, and the single button only closes.
            Text(overlay.message)
        }
    }
}

/**
 * The common frame: a title, a column of content, and a 关闭 button unless the caller gives its own.
 */
@Composable
private fun OverlayDialog(
    title: String,
    onClose: () -> Unit,
    confirmButton: @Composable () -> Unit = { TextButton(onClick = onClose) { Text("关闭") } },
    dismissButton: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) = AlertDialog(
    onDismissRequest = onClose,
    confirmButton = confirmButton,
    dismissButton = dismissButton,
    title = { Text(title) },
    text = { Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { content() } },
    containerColor = card,
)

/** One label on the left and its value on the right. */
@Composable
private fun InfoRow(label: String, value: String) = Row(
    Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.SpaceBetween,
) {
    // The label is drawn in the muted color and the value in ink, pushed to opposite sides by
    // SpaceBetween.
    Text(label, style = MaterialTheme.typography.bodyMedium, color = muted)
    Text(value, style = MaterialTheme.typography.bodyMedium, color = ink)
}

/**
 * Every amount goes through money() with a ¥ prefix, and each row reads one snapshot field.
 */
@Composable
private fun MonthlyReportDialog(snapshot: FinanceSnapshot, onClose: () -> Unit) =
    OverlayDialog("${snapshot.yearMonth} 月报", onClose) {
        InfoRow("实际收入", "¥ ${money(snapshot.actualIncomeCents)}")
        InfoRow("计划收入", "¥ ${money(snapshot.plannedIncomeCents)}")
        InfoRow("支出", "¥ ${money(snapshot.expenseCents)}")
        InfoRow("结余", "¥ ${money(snapshot.balanceCents)}")
        InfoRow("月预算", "¥ ${money(snapshot.budgetCents)}")
        // budgetProgress is scaled to a percent and truncated by toInt, so 0.456 shows 45%.
        InfoRow("预算已用", "${(snapshot.budgetProgress * 100).toInt()}%")
        InfoRow("预算剩余", "¥ ${money(snapshot.budgetRemainingCents)}")
    }

@Composable
private fun TransactionDetailDialog(transaction: TransactionEntity, onClose: () -> Unit) {
    // The type is compared against the enum name as a string, so any stored value other than
    // INCOME shows as expense.
    val income = transaction.type == TransactionType.INCOME.name
    OverlayDialog("交易详情", onClose) {
        InfoRow("商户", transaction.merchant)
        // The sign comes only from the type; the amount prints as stored.
        InfoRow("金额", "${if (income) "+" else "-"}¥ ${money(transaction.amountCents)}")
        InfoRow("类型", if (income) "收入" else "支出")
        InfoRow("分类", "${transaction.category} · ${transaction.subcategory}")
        // Formatted in the device's default time zone with a fixed pattern.
        InfoRow("时间", SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(transaction.occurredAt)))
        // An unknown source name makes valueOf throw, and runCatching then shows the stored text
        // unchanged.
        InfoRow(
            "来源",
            runCatching { TransactionSource.valueOf(transaction.source).label }.getOrDefault(transaction.source),
        )
        // A blank note leaves the row out instead of showing an empty value.
        if (transaction.note.isNotBlank()) InfoRow("备注", transaction.note)
    }
}

/**
 * The picked file is kept with its preview, so the import runs on the same uri that was previewed.
 */
@Composable
private fun ImportBillDialog(
    onClose: () -> Unit,
    onPreviewBill: (Uri, (Result<BillImportPreview>) -> Unit) -> Unit,
    onImportBill: (Uri, (Result<Int>) -> Unit) -> Unit,
    onViewImportedTransactions: () -> Unit,
    onToast: (String) -> Unit,
) {
    // Stays null until a preview succeeds. remember keeps it across recompositions but drops it
    // when the dialog leaves composition.
    var picked by remember { mutableStateOf<Pair<Uri, BillImportPreview>?>(null) }
    // A cancelled picker gives a null uri and does nothing. A failed preview shows a toast and
    // keeps any earlier pick.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) onPreviewBill(uri) { result ->
            result.onSuccess { preview -> picked = uri to preview }
                .onFailure { error -> onToast(error.message ?: "账单解析失败") }
        }
    }
    // A local copy lets the null check smart-cast, which the delegated var cannot do. The button's
    // click uses this same pair.
    val current = picked
    val preview = current?.second
    // The import button appears only once there is a preview, and it is disabled when the preview
    // has no new records. A successful import calls onViewImportedTransactions and leaves closing
    // the dialog to that callback.
    OverlayDialog(
        title = "导入官方账单",
        onClose = onClose,
        confirmButton = {
            if (current != null) Button(
                onClick = {
                    onImportBill(current.first) { result ->
                        result.onSuccess { onViewImportedTransactions() }
                            .onFailure { error -> onToast(error.message ?: "账单导入失败") }
                    }
                },
                enabled = current.second.newCount > 0,
                colors = ButtonDefaults.buttonColors(containerColor = forest),
            ) { Text("导入 ${current.second.newCount} 笔") }
        },
        dismissButton = { TextButton(onClick = onClose) { Text("关闭") } },
    ) {
        Text("支持支付宝、微信导出的 CSV 账单文件，文件只在本机解析。", color = muted)
        OutlinedButton(
            onClick = {
                picker.launch(
                    arrayOf("text/*", "text/csv", "text/comma-separated-values", "application/octet-stream", "*/*"),
                )
            },
        ) { Text("选择账单文件") }
        // The counts come first, then one row for each sample record the preview carries.
        if (preview != null) {
            InfoRow("来源", preview.source.label)
            InfoRow("新增", "${preview.newCount}")
            InfoRow("重复", "${preview.duplicateCount}")
            InfoRow("无效", "${preview.invalidCount}")
            preview.samples.forEach { record ->
                InfoRow("${record.merchant} · ${record.category}", "¥ ${money(record.amountCents)}")
            }
        }
    }
}

/**
 * A created backup is held until the save picker returns a place for it.
 */
@Composable
private fun BackupRestoreDialog(
    onClose: () -> Unit,
    onCreateBackup: (String, (Result<ByteArray>) -> Unit) -> Unit,
    onRestoreBackup: (ByteArray, String, (Result<RestoreSummary>) -> Unit) -> Unit,
    onToast: (String) -> Unit,
) {
    // The context's content resolver reads and writes the documents the pickers return.
    val context = LocalContext.current
    // One password serves both create and restore.
    var password by remember { mutableStateOf("") }
    // Holds the bytes from onCreateBackup until the save picker returns; a cancelled save leaves
    // them here unused.
    var backup by remember { mutableStateOf<ByteArray?>(null) }
    var restored by remember { mutableStateOf<RestoreSummary?>(null) }
    // Writes only when both a uri and bytes exist. If the resolver gives no stream, nothing is
    // written.
    val saver = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/octet-stream"),
    ) { uri ->
        val bytes = backup
        if (uri != null && bytes != null) {
            context.contentResolver.openOutputStream(uri)?.use { it.write(bytes) }
            onToast("备份已保存")
        }
    }
    // The whole file is read into memory. The password is read when the file comes back, not when
    // the picker was opened.
    val opener = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        val bytes = uri?.let { context.contentResolver.openInputStream(it)?.use { input -> input.readBytes() } }
        if (bytes != null) onRestoreBackup(bytes, password) { result ->
            result.onSuccess { summary -> restored = summary }
                .onFailure { error -> onToast(error.message ?: "恢复失败") }
        }
    }
    // Both buttons need at least six characters, counted as UTF-16 units by length.
    val valid = password.length >= 6
    OverlayDialog("备份与恢复", onClose) {
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = { Text("备份密码") },
            supportingText = { Text("至少 6 位") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
        )
        Button(
            onClick = {
                onCreateBackup(password) { result ->
                    result.onSuccess { bytes ->
                        backup = bytes
                        // The picker starts with this suggested file name, which the user can
                        // change.
                        saver.launch("milavio-backup.mvbak")
                    }.onFailure { error -> onToast(error.message ?: "备份失败") }
                }
            },
            enabled = valid,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = forest),
        ) { Text("创建加密备份") }
        OutlinedButton(
            onClick = { opener.launch(arrayOf("application/octet-stream", "*/*")) },
            enabled = valid,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("从备份恢复") }
        // The summary appears after a successful restore and stays until the dialog leaves
        // composition.
        restored?.let { summary ->
            Text(
                "已恢复 ${summary.transactionCount} 笔交易、${summary.spaceCount} 个账本、${summary.memoryCount} 条记忆",
                color = forest,
            )
        }
    }
}

/** Cents as yuan text with two decimals, e.g. 800000 gives "8000.00"; zero or less gives "". */
private fun yuanText(cents: Long): String =
    if (cents > 0) BigDecimal.valueOf(cents).movePointLeft(2).toPlainString() else ""

/** Blank counts as 0; text that is no number gives null. */
private fun centsOf(text: String): Long? =
    if (text.isBlank()) 0L
    else text.trim().toBigDecimalOrNull()?.let { yuan ->
        (yuan * BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).longValueExact()
    }

/**
 * The fields start from the snapshot. A zero planned income or budget shows an empty field, which
 * centsOf reads back as 0.
 */
@Composable
private fun MonthlyFinanceDialog(
    spaceId: String,
    snapshot: FinanceSnapshot,
    onClose: () -> Unit,
    onSaveMonthlyFinance: (String, Long, Long, Boolean, (Result<Unit>) -> Unit) -> Unit,
    onToast: (String) -> Unit,
) {
    // remember has no keys, so the initial text is taken once, and snapshot changes while the
    // dialog is open do not refill the fields.
    var income by remember { mutableStateOf(yuanText(snapshot.plannedIncomeCents)) }
    var budget by remember { mutableStateOf(yuanText(snapshot.budgetCents)) }
    var repeat by remember { mutableStateOf(snapshot.repeatMonthly) }
    // Shown under the switch. It is cleared when both amounts parse and set again on a save
    // failure.
    var error by remember { mutableStateOf<String?>(null) }
    OverlayDialog(
        title = "本月收支设置",
        onClose = onClose,
        confirmButton = {
            Button(
                onClick = {
                    val incomeCents = centsOf(income)
                    val budgetCents = centsOf(budget)
                    if (incomeCents == null || budgetCents == null) {
                        // Both fields must parse. For example, "12.345" becomes 1235 cents by
                        // half-up rounding, while "abc" lands here.
                        error = "请输入有效金额"
                    } else {
                        error = null
                        // On success the dialog closes before the toast. On failure it stays open
                        // and shows the failure message.
                        onSaveMonthlyFinance(spaceId, incomeCents, budgetCents, repeat) { result ->
                            result.onSuccess {
                                onClose()
                                onToast("本月收支设置已保存")
                            }.onFailure { failure -> error = failure.message ?: "保存失败" }
                        }
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = forest),
            ) { Text("保存") }
        },
        dismissButton = { TextButton(onClick = onClose) { Text("取消") } },
    ) {
        OutlinedTextField(
            value = income,
            onValueChange = { income = it },
            label = { Text("计划收入（元）") },
            singleLine = true,
        )
        OutlinedTextField(
            value = budget,
            onValueChange = { budget = it },
            label = { Text("月预算（元）") },
            singleLine = true,
        )
        // toggleable makes the whole row the click target. The Switch gets a null onCheckedChange,
        // so one tap flips repeat only once.
        Row(
            Modifier.fillMaxWidth().toggleable(value = repeat, onValueChange = { repeat = it }),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("每月重复")
            Switch(checked = repeat, onCheckedChange = null)
        }
        // The error text is drawn in the danger color and only while an error is set.
        error?.let { Text(it, color = danger, style = MaterialTheme.typography.bodySmall) }
    }
}
