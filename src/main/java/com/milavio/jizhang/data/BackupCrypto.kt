/*
 * Encrypts and decrypts backup bytes with a password. PBKDF2-HMAC-SHA256 turns the password and a
 * random 16-byte salt into a 256-bit AES key, and AES-GCM with a random 12-byte IV seals the data.
 * The payload is the magic header, then the salt, the IV, and the ciphertext with its tag. decrypt
 * reads these fields back in that same order.
 */
package com.milavio.jizhang.data

import java.nio.ByteBuffer
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

internal object BackupCrypto {
    private val magic = byteArrayOf(0x53, 0x53, 0x5A, 0x42, 0x01) // "SSZB" file header followed by 0x01
    private const val SALT_SIZE = 16
    private const val IV_SIZE = 12
    private const val ITERATIONS = 120_000
    private const val KEY_BITS = 256

    fun encrypt(plainText: ByteArray, password: String): ByteArray {
        val random = SecureRandom()
        val salt = ByteArray(SALT_SIZE).also(random::nextBytes)
        val iv = ByteArray(IV_SIZE).also(random::nextBytes)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // Uses a 128-bit tag, which doFinal appends to the ciphertext. A fresh salt and IV on each
        // call make equal inputs encrypt differently.
        cipher.init(Cipher.ENCRYPT_MODE, deriveKey(password, salt), GCMParameterSpec(128, iv))
        val cipherText = cipher.doFinal(plainText)
        return ByteBuffer.allocate(magic.size + SALT_SIZE + IV_SIZE + cipherText.size)
            .put(magic).put(salt).put(iv).put(cipherText).array()
    }

    fun decrypt(payload: ByteArray, password: String): ByteArray {
        // The check is strictly greater because even an empty plaintext gives a 16-byte tag. A
        // payload of exactly 33 bytes (5+16+12) therefore holds no ciphertext.
        require(payload.size > magic.size + SALT_SIZE + IV_SIZE) { "备份文件不完整" }
        val input = ByteBuffer.wrap(payload)
        val actualMagic = ByteArray(magic.size)
        input.get(actualMagic)
        require(actualMagic.contentEquals(magic)) { "不是硕硕记账备份文件" }
        val salt = ByteArray(SALT_SIZE).also(input::get)
        val iv = ByteArray(IV_SIZE).also(input::get)
        val cipherText = ByteArray(input.remaining()).also(input::get)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, deriveKey(password, salt), GCMParameterSpec(128, iv))
        // A wrong password and tampered data both fail the GCM tag check, so both report this one
        // message.
        return runCatching { cipher.doFinal(cipherText) }.getOrElse {
            throw IllegalArgumentException("密码错误或备份文件已损坏")
        }
    }

    private fun deriveKey(password: String, salt: ByteArray): SecretKeySpec {
        val chars = password.toCharArray()
        val spec = PBEKeySpec(chars, salt, ITERATIONS, KEY_BITS)
        // The same password and salt always give the same key, which is why the salt is stored in
        // the payload.
        val encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        spec.clearPassword()
        return SecretKeySpec(encoded, "AES")
    }
}
