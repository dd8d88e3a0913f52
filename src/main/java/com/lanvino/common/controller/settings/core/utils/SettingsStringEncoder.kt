/*
 * Encrypts and decrypts setting strings with AES and stores the ciphertext as uppercase hex. The
 * initializer builds one shared Cipher and three keys: one derived from a password, one generated
 * from a seeded random source, and a fixed key. useNewKey and useOldKey choose which of the first
 * two is active for the string encrypt/decrypt pair, while the byte-array decrypt always uses the
 * fixed key. The cipher methods are synchronized because each call re-initialises the single
 * shared Cipher.
 */
package com.lanvino.common.controller.settings.core.utils

import com.lanvino.common.util.Log
import java.security.InvalidKeyException
import java.security.SecureRandom
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object SettingsStringEncoder {

    private var sCipher: Cipher? = null

    private var sKey_old: SecretKeySpec? = null
    private var sKey_new: SecretKeySpec? = null
    private var sKey: SecretKeySpec? = null
    private var sKey2: SecretKeySpec? = null

    private val sKeyBytes = ByteArray(24) // placeholder key bytes

    init {
        // Any exception here is only logged, and every field not yet assigned stays null. A
        // failure before useNewKey leaves sKey null, so later string calls log and return null.
        try {
            sCipher = Cipher.getInstance("AES/ECB/PKCS7Padding")

            val salt = "woerhiomskrtmbwrtfghjkl".toByteArray()
            val PBEKeySpec =
                PBEKeySpec(String(sKeyBytes).toCharArray(), salt, 200, 256)
            val skf = SecretKeyFactory.getInstance(
                "PBEWITHSHA256AND128BITAES-CBC-BC"
            )
            val key = skf.generateSecret(PBEKeySpec)
            sKey_new = SecretKeySpec(key.encoded, "AES")

            val kgen = KeyGenerator.getInstance("AES")
            val sr = SecureRandom.getInstance("SHA1PRNG")
            sr.setSeed(sKeyBytes)
            kgen.init(128, sr)
            val skey = kgen.generateKey()
            val raw = skey.encoded
            sKey_old = SecretKeySpec(raw, "AES")

            // The derived key is active by default, so useOldKey must be called first to read data
            // written under the generated key.
            useNewKey()

            sKey2 = SecretKeySpec(
                ByteArray(16), // placeholder key bytes
                "AES"
            )
        } catch (e: Exception) {
            Log.e("Exception while initializing encoder", e)
        }
    }

    fun useNewKey() {
        sKey = sKey_new
    }

    fun useOldKey() {
        sKey = sKey_old
    }

    @Synchronized
    @JvmStatic
    fun encrypt(input: String): String? {
        var out: String? = null
        try {
            // The active key is read at call time, so switching with useOldKey or useNewKey
            // affects the next call. The input is turned into bytes with the default charset.
            sCipher!!.init(Cipher.ENCRYPT_MODE, sKey)
            val inputBytes = input.toByteArray()
            val cipherText = sCipher!!.doFinal(inputBytes)
            // Each ciphertext byte becomes two hex characters. On any failure the exception is
            // logged and null is returned.
            out = toHex(cipherText)
        } catch (e: Exception) {
            Log.e("encrypt - Exception during encrypt", e)
        }
        return out
    }

    @Synchronized
    @JvmStatic
    fun decrypt(encrypted: String): String? {
        // Empty input returns an empty string at once, without using the cipher.
        if (encrypted == "") {
            return ""
        }
        var out: String? = null
        try {
            val cipherText = toByte(encrypted)
            sCipher!!.init(Cipher.DECRYPT_MODE, sKey)
            val decryptedText = sCipher!!.doFinal(cipherText)
            out = String(decryptedText, Charsets.UTF_8)
        } catch (e: Exception) {
            Log.e("decrypt - Exception during decrypt", e)
        }
        return out
    }

    fun touch() {}

    @Synchronized
    @JvmStatic
    @Throws(BadPaddingException::class, InvalidKeyException::class, IllegalBlockSizeException::class)
    fun decrypt(encrypted: ByteArray): ByteArray {
        try {
            // Unlike the string overload, this uses the fixed sKey2 whatever useNewKey or
            // useOldKey chose, and it rethrows after logging.
            sCipher!!.init(Cipher.DECRYPT_MODE, sKey2)
            val decryptedText = sCipher!!.doFinal(encrypted)
            return decryptedText
        } catch (e: Exception) {
            Log.e("Exception during decrypt", e)
            throw(e)
        }
    }

    private const val HEX = "0123456789ABCDEF"

    fun toHex(buf: ByteArray?): String {
        if (buf == null) return ""
        val result = StringBuffer(2 * buf.size)
        for (i in buf.indices) {
            // Writes the upper nibble and then the lower nibble of each byte. Masking keeps a
            // negative byte within 0..15, so -1 (0xFF) gives FF.
            result.append(HEX[buf[i].toInt() shr 4 and 0x0f]).append(HEX[buf[i].toInt() and 0x0f])
        }
        return result.toString()
    }

    fun toByte(hexString: String): ByteArray {
        // Reads the string in pairs of hex digits and ignores an odd final character, so ABC gives
        // one byte, 0xAB. A pair that is not hex throws NumberFormatException.
        val len = hexString.length / 2
        val result = ByteArray(len)
        for (i in 0 until len) result[i] = hexString.substring(2 * i, 2 * i + 2).toInt(16).toByte()
        return result
    }
}
