/*
 * Round-trips a payload with non-ASCII text through BackupCrypto, and checks that each kind of bad
 * input fails with its own message.
 */
package com.milavio.jizhang.data

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackupCryptoTest {
    private val data = "{\"transactions\":[]} 账本".encodeToByteArray()

    @Test
    fun decryptsWhatItEncrypted() {
        assertArrayEquals(data, BackupCrypto.decrypt(BackupCrypto.encrypt(data, "secret1"), "secret1"))
    }

    @Test
    fun refusesWrongPasswordAndBytesThatAreNoBackup() {
        val backup = BackupCrypto.encrypt(data, "secret1")
        // Returns the thrown message, or null if decryption succeeded, so a missed refusal shows
        // up as a mismatch with null.
        fun refusal(bytes: ByteArray, password: String) =
            runCatching { BackupCrypto.decrypt(bytes, password) }.exceptionOrNull()?.message
        assertEquals("密码错误或备份文件已损坏", refusal(backup, "secret2"))
        // The same length as a real backup but with every byte 7, so only the content can make it
        // fail.
        assertEquals("不是硕硕记账备份文件", refusal(ByteArray(backup.size) { 7 }, "secret1"))
        assertEquals("备份文件不完整", refusal(backup.copyOf(33), "secret1"))
    }
}
