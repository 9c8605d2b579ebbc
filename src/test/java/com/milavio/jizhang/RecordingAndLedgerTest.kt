/*
 * Runs the main recording and ledger flows with AI switched off. The tests cover confirming or
 * dismissing parsed candidates, switching between personal and family spaces, the insights empty
 * state and monthly report, creating a family ledger, validating monthly settings, and deleting
 * all data. Several start with recordLunch and then look for its -¥ 36.00 row.
 */
package com.milavio.jizhang

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.milavio.jizhang.data.monthPeriod
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Recording, the ledger, insights, family, monthly settings, delete all. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class RecordingAndLedgerTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun sentencesBecomeCandidatesAndOnlyConfirmedOnesAreStored() {
        launchApp(aiEnabled = false)
        compose.send("今天午饭花了36元")
        compose.waitFor("确认这笔账")
        compose.onNodeWithText("-¥ 36.00").assertExists()
        // Only this candidate is confirmed. The ones below are dismissed or never offered, so the
        // ledger must end with a single transaction.
        compose.click("确认记账")
        compose.waitFor("已经记入个人账本", substring = true)
        compose.click("记一笔")
        compose.waitFor("确认这笔账")
        // Dismissing must remove the candidate card without storing anything.
        compose.click("再看看")
        compose.onNodeWithText("确认这笔账").assertDoesNotExist()
        compose.send("工资到账一万元")
        // An amount written in words is read as 10,000.00 with a plus sign, so income is
        // recognised as well as spending.
        compose.waitFor("+¥ 10,000.00")
        compose.click("再看看")
        compose.send("今天买了衣服")
        // A sentence with no amount gives a parse-incomplete notice and no candidate.
        compose.waitFor("本地解析未完成 · 未写入账本")
        compose.onNodeWithText("确认这笔账").assertDoesNotExist()
        compose.tab("账本")
        // One stored transaction after three sentences shows that the dismissed and unparsed ones
        // left nothing behind.
        compose.waitFor("1 笔")
        compose.onNodeWithText("-¥ 36.00").assertExists()
    }

    @Test
    fun ledgerSwitchesSpacesAndOpensATransactionsDetail() {
        launchApp(aiEnabled = false)
        compose.recordLunch()
        compose.tab("家庭")
        compose.click("创建家庭账本")
        compose.waitFor("打开账本查看真实交易")
        compose.tab("账本")
        compose.waitFor("-¥ 36.00")
        compose.click("家庭账本")
        // The new family space starts empty, so the personal lunch must not appear there.
        compose.waitFor("还没有交易")
        compose.onNodeWithText("-¥ 36.00").assertDoesNotExist()
        compose.click("个人账本")
        compose.waitFor("-¥ 36.00")
        compose.onNodeWithText("-¥ 36.00").performClick()
        compose.waitFor("交易详情")
        compose.onNodeWithText("午饭").assertExists()
    }

    @Test
    fun insightsGoFromEmptyToTheMonthAndItsReport() {
        launchApp(aiEnabled = false)
        compose.tab("洞察")
        // With no transactions, InsightsScreen takes its count-of-zero branch and shows the empty
        // item.
        compose.onNodeWithText("还没有可分析的数据").assertExists()
        compose.tab("助手")
        compose.recordLunch()
        compose.tab("洞察")
        // Once one transaction exists, the overview card's count line appears.
        compose.waitFor("1 笔交易")
        compose.click("查看本月真实数据简报")
        // The report title is built from the current month's yearMonth, so the expected text
        // follows the date the test runs on.
        compose.waitFor("${monthPeriod().yearMonth} 月报")
        // Matching only nodes inside a dialog stops the overview card's own amount from satisfying
        // the check.
        compose.onNode(hasText("¥ 36.00") and hasAnyAncestor(isDialog())).assertExists()
    }

    @Test
    fun familyLedgerIsCreatedAndOpensInTheLedgerTab() {
        launchApp(aiEnabled = false)
        compose.tab("家庭")
        compose.click("创建家庭账本")
        compose.waitFor("家庭账本已创建")
        compose.click("家庭账本")
        compose.waitFor("家庭账本也只在本机")
        // The family chip must be the selected one after it is opened from the family tab.
        compose.onNode(hasText("家庭账本") and hasClickAction()).assertIsSelected()
    }

    @Test
    fun monthlySettingsRefuseNegativeAmountsAndDriveTheBalanceCard() {
        launchApp(aiEnabled = false)
        compose.onNodeWithText("本月可用结余").performClick()
        // performTextInput adds text to the field, so the later fix uses performTextReplacement to
        // swap -100 for 8000 without leaving the bad text behind.
        compose.onNodeWithText("计划收入（元）").performTextInput("-100")
        compose.onNodeWithText("月预算（元）").performTextInput("3000")
        compose.click("保存")
        // A negative planned income blocks the whole save, so the 3000 budget is not stored
        // either, as the next line shows.
        compose.waitFor("计划收入和支出预算不能为负数")
        compose.onNodeWithText("尚未设置本月支出预算").assertExists()
        compose.onNodeWithText("计划收入（元）").performTextReplacement("8000")
        compose.onNodeWithText("每月重复").performClick()
        compose.click("保存")
        // With no spending yet the whole 3000 budget remains, shown with a thousands separator.
        compose.waitFor("距离月预算还有 ¥ 3,000.00")
        compose.onNodeWithText("本月计划收入").assertExists()
        compose.onNodeWithText("¥ 8,000.00").assertExists()
        compose.onNodeWithText("本月可用结余").performClick()
        // Reopening the dialog shows that the monthly repeat switch kept its on state.
        compose.onNode(isToggleable()).assertIsOn()
    }

    @Test
    fun deletingAllDataLeavesAnEmptyPersonalLedger() {
        launchApp(aiEnabled = false)
        compose.recordLunch()
        compose.tab("我的")
        compose.click("删除全部本地数据")
        compose.click("确认删除")
        compose.waitFor("全部本地数据已清空")
        compose.tab("账本")
        // Waits for a clickable personal ledger chip, which shows a personal space exists again
        // after the wipe.
        compose.waitUntil(5_000) {
            compose.onAllNodes(hasText("个人账本") and hasClickAction()).fetchSemanticsNodes().isNotEmpty()
        }
        // The recreated space has no transactions, so the heading count reads zero.
        compose.onNodeWithText("0 笔").assertExists()
    }
}
