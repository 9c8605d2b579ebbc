/*
 * Builds password-encrypted backups of the ledger and restores them. create reads spaces,
 * transactions, memories and monthly finance settings through the DAO, stamps the current time,
 * encodes them as JSON and encrypts the bytes with BackupCrypto. restore reverses those steps,
 * checks the product name and schema version, then writes everything back through the DAO.
 */
package com.milavio.jizhang.data

import com.milavio.jizhang.core.database.LedgerDao
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Singleton
class LocalBackupRepository @Inject constructor(
    private val dao: LedgerDao,
    private val json: Json
) {
    suspend fun create(password: String): ByteArray {
        // The six-character minimum applies only when creating; restore passes any password
        // straight to decryption.
        require(password.length >= 6) { "备份密码至少需要 6 位" }
        val cleanPayload = LocalBackupPayload(
            createdAt = System.currentTimeMillis(),
            spaces = dao.getSpaces(),
            transactions = dao.getTransactions(),
            memories = dao.getMemories(),
            monthlyFinanceSettings = dao.getMonthlyFinanceSettings()
        )
        val plain = json.encodeToString(LocalBackupPayload.serializer(), cleanPayload).encodeToByteArray()
        return BackupCrypto.encrypt(plain, password)
    }

    suspend fun restore(bytes: ByteArray, password: String): RestoreSummary {
        val plain = BackupCrypto.decrypt(bytes, password).decodeToString()
        val payload = json.decodeFromString(LocalBackupPayload.serializer(), plain)
        // This check runs after decoding but before any write, so an unsupported backup throws
        // without touching the database.
        require(payload.product == "硕硕记账" && payload.schemaVersion in 1..2) { "备份格式不受支持" }
        dao.upsertSpaces(payload.spaces)
        val insertedIds = dao.insertTransactions(
            payload.transactions.map {
                // Setting id to 0 lets the database assign fresh keys, and a missing
                // importFingerprint is rebuilt from the row's own fields.
                it.copy(
                    id = 0,
                    importFingerprint = it.importFingerprint
                        ?: TransactionFingerprint.of(
                            spaceId = it.spaceId,
                            occurredAt = it.occurredAt,
                            merchant = it.merchant,
                            amountCents = it.amountCents,
                            source = it.source
                        )
                )
            }
        )
        dao.upsertMemories(payload.memories.map { it.copy(id = 0) })
        if (payload.monthlyFinanceSettings.isNotEmpty()) {
            dao.upsertMonthlyFinanceSettings(payload.monthlyFinanceSettings)
        }
        // Transactions are counted from returned ids above zero, while spaces and memories report
        // payload sizes.
        return RestoreSummary(
            transactionCount = insertedIds.count { it > 0 },
            spaceCount = payload.spaces.size,
            memoryCount = payload.memories.size
        )
    }
}
