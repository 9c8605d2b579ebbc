/*
 * Runs one full backup cycle: record a lunch, save an encrypted backup through the Phone helper's
 * file picker, wipe all local data, then restore. The password helper types into the single text
 * field of whichever backup dialog is open. The checks cover a short password disabling the create
 * button, a wrong password being refused, and the right one bringing back one transaction and one
 * ledger.
 */
package com.milavio.jizhang

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.milavio.jizhang.stubs.device.Phone
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An encrypted backup saved through the system picker, restored with its password only. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class BackupRestoreTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val files = TemporaryFolder()

    /**
     * onNode targets the only node with a text-setting action, so the call fails if the dialog
     * shows more than one text field.
     */
    private fun password(text: String) = compose.onNode(hasSetTextAction()).performTextReplacement(text)

    @Test
    fun restoresTheBackupWithItsPasswordOnly() {
        val phone = Phone(compose, launchApp(aiEnabled = false))
        val backup = files.newFile("milavio-backup.mvbak")
        compose.recordLunch()

        compose.tab("我的")
        compose.click("备份数据")
        password("12345")
        // A five-character password leaves the create button disabled, while the seven-character
        // one below is accepted.
        compose.onNodeWithText("创建加密备份").assertIsNotEnabled()
        password("secret1")
        compose.click("创建加密备份")
        phone.save(backup.path)
        compose.waitFor("备份已保存")
        assertTrue(backup.length() > 0)
        compose.click("关闭")

        compose.click("删除全部本地数据")
        compose.click("确认删除")
        compose.waitFor("全部本地数据已清空")
        // Waits until a "0" sits next to a transactions label, which shows the wiped data has
        // reloaded before the restore begins.
        compose.waitUntil(5_000) {
            compose.onAllNodes(hasText("0") and hasAnySibling(hasText("交易"))).fetchSemanticsNodes().isNotEmpty()
        }

        compose.click("备份数据")
        password("secret2")
        compose.click("从备份恢复")
        phone.pick(backup.path)
        // The backup was made with secret1, so secret2 must fail with the wrong-password or
        // damaged-file message.
        compose.waitFor("密码错误或备份文件已损坏")
        password("secret1")
        compose.click("从备份恢复")
        phone.pick(backup.path)
        // The restore summary counts one transaction and one ledger, matching the single lunch in
        // the personal ledger.
        compose.waitFor("已恢复 1 笔交易、1 个账本、0 条记忆")
        compose.click("关闭")
        compose.onNodeWithContentDescription("账本", useUnmergedTree = true).performClick()
        compose.waitFor("1 笔")
        compose.onNodeWithText("-¥ 36.00").assertExists()
    }
}
