/*
 * Feeds CSV files through BillImportRepository.preview and import, over the database built by
 * AppModule.
 */
package com.milavio.jizhang.data

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.milavio.jizhang.core.model.TransactionSource
import com.milavio.jizhang.di.AppModule
import java.io.File
import java.nio.charset.Charset
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillImportRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val repository = BillImportRepository(context, AppModule.provideDatabase(context).ledgerDao())

    /**
     * Writes raw bytes to a temp file in the cache directory, so the test decides the encoding.
     */
    private fun file(bytes: ByteArray): Uri =
        Uri.fromFile(File.createTempFile("bill", ".csv", context.cacheDir).apply { writeBytes(bytes) })

    @Test
    fun fileThatIsNeitherExportFailsWithMessage() = runBlocking {
        val message = "无法识别的账单文件，请选择支付宝或微信支付导出的 CSV 账单"
        // A generic CSV and a bank statement with similar columns both get the same refusal.
        for (text in listOf("name,age\nTom,3\n", "某银行流水\n交易时间,收/支,金额\n2025-03-05 12:30:15,支出,36.50\n")) {
            assertEquals(message, runCatching { repository.preview(file(text.encodeToByteArray())) }.exceptionOrNull()?.message)
        }
    }

    @Test
    fun invalidRowsAndRowsRepeatedInOneFileAreCounted() = runBlocking {
        // Six rows: an exact duplicate pair, an amount quoted with a thousands comma (1268.00 yuan
        // is 126800 cents), a 不计收支 transfer, a non-numeric amount and month 13. The assertions
        // give 3 records and 3 invalid rows, so the transfer counts as invalid. Each row ends in a
        // trailing comma.
        val alipay = """
            支付宝交易记录明细查询
            交易时间,交易分类,交易对方,商品说明,收/支,金额,
            2025-03-05 12:30:15,餐饮美食,肯德基,"午餐套餐,含饮料",支出,36.50,
            2025-03-05 12:30:15,餐饮美食,肯德基,"午餐套餐,含饮料",支出,36.50,
            2025-03-06 09:00:00,日用百货,盒马鲜生,/,支出,"1,268.00",
            2025-03-12 18:20:00,投资理财,余额宝,余额宝-转入,不计收支,200.00,
            2025-03-13 18:20:00,餐饮美食,面馆,牛肉面,支出,abc,
            2025-13-40 18:20:00,餐饮美食,面馆,牛肉面,支出,20.00,
        """.trimIndent()
        // Encoded as GBK, not UTF-8.
        val uri = file(alipay.toByteArray(Charset.forName("GBK")))
        val preview = repository.preview(uri)
        assertEquals(TransactionSource.ALIPAY_IMPORT, preview.source)
        assertEquals(listOf(3650L, 3650L, 126_800L), preview.records.map { it.amountCents })
        assertEquals(1, preview.duplicateCount)
        assertEquals(3, preview.invalidCount)
        // 3 records minus 1 duplicate is 2 new, and import writes the same 2.
        assertEquals(2, preview.newCount)
        assertEquals(2, repository.import(uri))
    }
}
