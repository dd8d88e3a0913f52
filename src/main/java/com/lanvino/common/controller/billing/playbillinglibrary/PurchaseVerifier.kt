package com.lanvino.common.controller.billing.playbillinglibrary

import android.text.TextUtils
import android.util.Base64

import com.lanvino.common.util.Log

import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

/**
 * Verifies purchase using a Base64 encoded public key.
 */
object PurchaseVerifier {
    private const val KEY_FACTORY_ALGORITHM = "RSA"
    /**
     * Must match the algorithm that produced purchase.signature, or every purchase fails
     * verification.
     */
    private const val SIGNATURE_ALGORITHM = "SHA1withRSA"

    /**
     * Verifies that the data was signed with the given signature, and returns
     * whether it is valid. The data is in JSON format and signed
     * with a private key.
     *
     * @param base64PublicKey the base64-encoded public key to use for verifying.
     * @param signedData the signed JSON string (signed purchase data)
     * @param signature the signature for the data, signed with the private key
     */
    @Throws(IOException::class)
    fun verifyPurchase(base64PublicKey: String, signedData: String, signature: String): Boolean {

        // Any empty input gives false before decoding, so no exception can come from these cases.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w("verifyPurchase - purchase verification failed: missing data")
            return false
        }

        val key = generatePublicKey(base64PublicKey)

        return verify(key, signedData, signature)
    }

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     */
    @Throws(IOException::class)
    private fun generatePublicKey(encodedPublicKey: String) : PublicKey {
        try {
            val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
            val keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
            // A bad key does not yield false. An invalid key spec becomes an IOException, and bad
            // Base64 rethrows IllegalArgumentException out of verifyPurchase.
            return keyFactory.generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: NoSuchAlgorithmException) {
            // RSA is a required algorithm on every Java platform, so this is treated as
            // unrecoverable.
            throw RuntimeException(e)
        } catch (e: InvalidKeySpecException) {
            val ex = "Invalid key specification: $e"
            Log.w("generatePublicKey - $ex")
            throw IOException(ex)
        } catch (e: IllegalArgumentException) {
            val ex = "Invalid encoded public key: $encodedPublicKey \n $e"
            Log.w("generatePublicKey - $ex")
            throw e
        }
    }

    private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean {

        val signatureBytes: ByteArray
        try {
            // A signature that is not Base64 counts as invalid rather than throwing.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            Log.w("verify - base64 decoding failed")
            return false
        }
        try {
            val signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM)
            signatureAlgorithm.initVerify(publicKey)
            // Kotlin's toByteArray encodes as UTF-8, which must match the bytes that were signed.
            signatureAlgorithm.update(signedData.toByteArray())
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Log.w("verify - signature verification failed...")
                return false
            }
            return true
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidKeyException) {
            Log.w("verify - invalid key specification")
        } catch (e: SignatureException) {
            Log.w("verify - signature exception")
        }
        // Reached only after an invalid key or a signature exception, both treated as a failed
        // check.
        return false
    }
}
