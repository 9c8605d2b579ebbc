/*
 * Reads a picked bill file and stores its new rows as personal-space transactions. preview() and
 * import() both call parse(), which reads the bytes on the IO dispatcher, decodes them, finds the
 * header, splits the body with splitCsv() and keeps valid rows as records. Both then ask the DAO
 * which fingerprints are stored: preview() only counts, and import() inserts the rest. Nothing is
 * kept between calls, so import() parses the file again.
 */
package com.milavio.jizhang.data

import android.content.Context
import android.net.Uri
import com.milavio.jizhang.core.database.LedgerDao
import com.milavio.jizhang.core.database.TransactionEntity
import com.milavio.jizhang.core.model.TransactionSource
import com.milavio.jizhang.core.model.TransactionType
import dagger.hilt.android.qualifiers.ApplicationContext
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads an Alipay (GBK) or WeChat Pay (UTF-8) CSV bill export and files its rows in the personal
 * space; a record's fingerprint keeps a second import of the same file from adding anything.
 */
@Singleton
class BillImportRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dao: LedgerDao
) {
    private class ParsedBill(
        val source: TransactionSource,
        val records: List<ImportedBillRecord>,
        val invalidCount: Int
    )

    /**
     * Example: rows A, A, B with A stored give 2 duplicates. With nothing stored they give 1,
     * because a stored match short-circuits before seen.add and only the second A repeats.
     */
    suspend fun preview(uri: Uri): BillImportPreview {
        val bill = parse(uri)
        val stored = storedFingerprints(bill.records)
        val seen = HashSet<String>()
        // A record counts as a duplicate when it is stored already or repeats an earlier row.
        val duplicates = bill.records.count { it.fingerprint in stored || !seen.add(it.fingerprint) }
        return BillImportPreview(bill.source, bill.records, duplicates, bill.invalidCount)
    }

    suspend fun import(uri: Uri): Int {
        val bill = parse(uri)
        val stored = storedFingerprints(bill.records)
        // Keeps the first record for each new fingerprint, so rows A, A, B with nothing stored
        // insert A once and B once.
        val fresh = bill.records.filter { it.fingerprint !in stored }.distinctBy { it.fingerprint }
        if (fresh.isEmpty()) return 0
        val ids = dao.insertTransactions(
            fresh.map {
                // parse() sets the category to INCOME for income rows, so the type is read back
                // from it.
                TransactionEntity(
                    spaceId = FinanceRepository.PERSONAL_SPACE,
                    merchant = it.merchant,
                    category = it.category,
                    subcategory = it.subcategory,
                    amountCents = it.amountCents,
                    type = if (it.category == INCOME) TransactionType.INCOME.name else TransactionType.EXPENSE.name,
                    occurredAt = it.occurredAt,
                    source = it.source.name,
                    note = "",
                    importFingerprint = it.fingerprint
                )
            }
        )
        // Skipped rows come back as -1.
        return ids.count { it > 0 }
    }

    private suspend fun storedFingerprints(records: List<ImportedBillRecord>): Set<String> =
        dao.findExistingFingerprints(records.map { it.fingerprint }).toSet()

    private suspend fun parse(uri: Uri): ParsedBill = withContext(Dispatchers.IO) {
        // The whole file is read into memory; a null stream throws IllegalStateException with the
        // message shown.
        val bytes = checkNotNull(context.contentResolver.openInputStream(uri)) { "无法读取所选文件" }.use { it.readBytes() }
        val lines = decode(bytes).lines()
        // The header is the first line naming both the time and amount columns; every line above
        // it is the preamble checked next.
        val headerIndex = lines.indexOfFirst { "交易时间" in it && "金额" in it }
        require(headerIndex >= 0) { UNKNOWN_FILE }
        val preamble = lines.take(headerIndex).joinToString("\n")
        // WeChat Pay is checked first, so a preamble naming both services counts as WeChat Pay.
        val source = when {
            "微信支付" in preamble -> TransactionSource.WECHAT_IMPORT
            "支付宝" in preamble -> TransactionSource.ALIPAY_IMPORT
            else -> throw IllegalArgumentException(UNKNOWN_FILE)
        }
        val header = splitCsv(lines[headerIndex]).single().map { it.trim() }
        // Gives the index of the first listed name present in the header, or -1. cell(-1) then
        // yields an empty string because getOrNull returns null.
        fun column(vararg names: String) = names.map { header.indexOf(it) }.firstOrNull { it >= 0 } ?: -1
        val timeColumn = column("交易时间")
        val merchantColumn = column("交易对方")
        val goodsColumn = column("商品说明", "商品")
        val directionColumn = column("收/支")
        val amountColumn = column("金额", "金额(元)")
        val kindColumn = column("交易分类", "交易类型")
        // Only direction and amount are required. Without a time column, parseTime gets an empty
        // string and every row counts as invalid.
        require(directionColumn >= 0 && amountColumn >= 0) { UNKNOWN_FILE }
        val records = mutableListOf<ImportedBillRecord>()
        var invalid = 0
        // Body lines are joined back with newlines, so a quoted cell that spans lines is rebuilt
        // as one cell.
        for (row in splitCsv(lines.drop(headerIndex + 1).joinToString("\n"))) {
            // Values such as "/" stand for an empty cell.
            fun cell(index: Int) = row.getOrNull(index)?.trim()?.takeUnless { it == "/" }.orEmpty()
            // Blank rows, such as the one a trailing newline leaves, are skipped without counting
            // as invalid.
            if (row.all { it.isBlank() }) continue
            val direction = cell(directionColumn)
            // Example: "¥1,234.565" loses the sign and comma and becomes 1234.565. That moves to
            // 123456.5 and rounds half up to 123457 cents.
            val amountCents = cell(amountColumn).replace(Regex("[¥￥,\\s]"), "").toBigDecimalOrNull()
                ?.movePointRight(2)?.setScale(0, RoundingMode.HALF_UP)?.toLong()
            val occurredAt = parseTime(cell(timeColumn))
            // && binds tighter than ||. A row is invalid when its direction is neither INCOME nor
            // 支出, when the amount is missing or not above zero, or when no time pattern fits.
            if (direction != INCOME && direction != "支出" || amountCents == null || amountCents <= 0 || occurredAt == null) {
                invalid++
                continue
            }
            val kind = cell(kindColumn)
            val goods = cell(goodsColumn)
            val merchant = cell(merchantColumn).ifBlank { goods }.ifBlank { source.label }
            records += ImportedBillRecord(
                merchant = merchant,
                category = if (direction == INCOME) INCOME else kind.ifBlank { "其他" },
                subcategory = if (direction == INCOME) kind.ifBlank { "账单导入" } else goods.ifBlank { source.label },
                amountCents = amountCents,
                occurredAt = occurredAt,
                source = source,
                fingerprint = TransactionFingerprint.of(FinanceRepository.PERSONAL_SPACE, occurredAt, merchant, amountCents, source.name)
            )
        }
        ParsedBill(source, records, invalid)
    }

    // Strict UTF-8 first (WeChat Pay); bytes that are not valid UTF-8 are read as GBK (Alipay).
    private fun decode(bytes: ByteArray): String {
        // REPORT makes invalid UTF-8 throw instead of turning into replacement characters, and
        // that exception is what sends the bytes to the GBK branch.
        val text = try {
            Charsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(bytes)).toString()
        } catch (e: CharacterCodingException) {
            String(bytes, Charset.forName("GBK"))
        }
        return text.removePrefix("\uFEFF")
    }

    // Splits CSV text into rows of cells; a quoted cell may hold commas, newlines and "" for a quote.
    private fun splitCsv(text: String): List<List<String>> {
        val rows = mutableListOf<List<String>>()
        var row = mutableListOf<String>()
        val cell = StringBuilder()
        var quoted = false
        var i = 0
        while (i < text.length) {
            val c = text[i]
            when {
                // Inside quotes a doubled quote adds one quote and skips the second, so "a""b"
                // gives a"b.
                quoted && c == '"' && text.getOrNull(i + 1) == '"' -> { cell.append(c); i++ }
                c == '"' -> quoted = !quoted
                quoted -> cell.append(c)
                c == ',' -> { row += cell.toString(); cell.clear() }
                c == '\n' -> { row += cell.toString(); cell.clear(); rows += row; row = mutableListOf() }
                c != '\r' -> cell.append(c)
            }
            i++
        }
        row += cell.toString()
        rows += row
        return rows
    }

    /**
     * Patterns are tried in order, and the first that consumes the whole text wins. Strict parsing
     * rejects out-of-range fields, and times use the device's default time zone.
     */
    private fun parseTime(text: String): Long? = TIME_PATTERNS.firstNotNullOfOrNull { pattern ->
        val position = ParsePosition(0)
        SimpleDateFormat(pattern, Locale.ROOT).apply { isLenient = false }.parse(text, position)
            ?.takeIf { position.index == text.length }?.time
    }

    private companion object {
        const val INCOME = "收入"
        const val UNKNOWN_FILE = "无法识别的账单文件，请选择支付宝或微信支付导出的 CSV 账单"
        val TIME_PATTERNS = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm")
    }
}
