/*
 * Writes two bill exports to temporary CSV files, one in GBK with quoted fields and one in UTF-8,
 * and imports them through the profile screen's file picker. Each preview is checked for its
 * counts of new, duplicate and invalid rows. Importing the first file a second time must count
 * every row as a duplicate and disable the import button. All rows are dated today, so they fall
 * in the ledger's current month.
 */
package com.milavio.jizhang

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.milavio.jizhang.stubs.device.Phone
import java.io.File
import java.nio.charset.Charset
import java.time.LocalDate
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Bill import from an Alipay (GBK) or WeChat Pay (UTF-8) CSV export picked on the phone. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class BillImportTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val files = TemporaryFolder()

    /**
     * Finds a label node that has a sibling with the given value, so each label and its value are
     * checked as a pair.
     */
    private fun row(label: String, value: String) =
        compose.onNode(hasText(label) and hasAnySibling(hasText(value))).assertExists()

    @Test
    fun previewsAndImportsEachExportOnce() {
        val phone = Phone(compose, launchApp())
        val today = LocalDate.now()
        // The file has three rows: a quoted description that contains a comma, a quoted amount
        // with a thousands separator, and a row marked as neither income nor spending. The preview
        // counts that last row as invalid, which gives 2 new and 1 invalid.
        val alipay = files.newFile("alipay.csv").apply {
            writeText(
                """
                支付宝交易记录明细查询
                交易时间,交易分类,交易对方,商品说明,收/支,金额,
                $today 12:30:15,餐饮美食,肯德基,"午餐套餐,含饮料",支出,36.50,
                $today 09:00:00,日用百货,盒马鲜生,生鲜采购,支出,"1,268.00",
                $today 18:20:00,投资理财,余额宝,余额宝-转入,不计收支,200.00,
                """.trimIndent(),
                Charset.forName("GBK"),
            )
        }
        // With no charset argument, writeText uses UTF-8. The amount here carries a currency sign
        // and a different column layout.
        val wechat = files.newFile("wechat.csv").apply {
            writeText(
                """
                微信支付账单明细
                交易时间,交易类型,交易对方,商品,收/支,金额(元),支付方式,当前状态
                $today 08:15:00,商户消费,瑞幸咖啡,生椰拿铁,支出,¥18.00,零钱,支付成功
                """.trimIndent(),
            )
        }
        // Each preview starts from the profile tab, so it works whatever screen the previous step
        // left open.
        fun preview(file: File) {
            compose.tab("我的")
            compose.click("导入官方账单")
            compose.click("选择账单文件")
            phone.pick(file.path)
            compose.waitFor("来源")
        }

        preview(alipay)
        row("来源", "支付宝导入")
        row("新增", "2")
        row("重复", "0")
        row("无效", "1")
        row("肯德基 · 餐饮美食", "¥ 36.50")
        compose.click("导入 2 笔")
        compose.waitFor("盒马鲜生")
        compose.onNodeWithText("肯德基").assertExists()
        // Only the two valid rows were stored.
        compose.onNodeWithText("2 笔").assertExists()

        preview(alipay)
        // This is the same file again, so both rows match stored transactions and none is new.
        row("新增", "0")
        row("重复", "2")
        compose.onNodeWithText("导入 0 笔").assertIsNotEnabled()
        compose.click("关闭")

        preview(wechat)
        row("来源", "微信导入")
        compose.click("导入 1 笔")
        compose.waitFor("瑞幸咖啡")
        // The two earlier rows plus this one give three for the month.
        compose.onNodeWithText("3 笔").assertExists()
    }
}
