/*
 * Hashes a transaction's space, time, merchant, amount and source into a SHA-256 hex string, so
 * equal fields always give the same fingerprint.
 */
package com.milavio.jizhang.data

import java.security.MessageDigest

object TransactionFingerprint {
    fun of(
        spaceId: String,
        occurredAt: Long,
        merchant: String,
        amountCents: Long,
        source: String
    ): String {
        val input = "$spaceId|$occurredAt|$merchant|$amountCents|$source"
        // Each byte becomes two lowercase hex digits, so the result always has 64 characters.
        return MessageDigest.getInstance("SHA-256")
            .digest(input.encodeToByteArray())
            .joinToString(separator = "") { byte -> "%02x".format(byte) }
    }
}
