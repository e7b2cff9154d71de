/*
 * Builds the public key from the config on every call, so a changed appKey takes effect at once.
 * Encrypt and decrypt share one chunking routine that sizes its blocks from the key's modulus.
 */
package com.galravex.cloudphone.util

import android.util.Base64
import app.upload.SdkConfig2
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * The account-service protocol's encryption, RSA with the service's public key: the SDK config's
 * appKey (Base64 X.509). Requests are encrypted with it; the service encrypts answer data with its
 * private key, and decrypt reverses that. Texts longer than one RSA block go block by block; the
 * result is Base64 on one line.
 */
class EncryptUtils {

    class Rsa {
        fun encrypt(text: String): String =
            Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, text.toByteArray()), Base64.NO_WRAP)
    }

    companion object {
        val rsa = Rsa()

        /**
         * Decodes the Base64 text, decrypts it block by block and reads the joined bytes as UTF-8,
         * the same charset that toByteArray uses in encrypt.
         */
        fun decrypt(data: String): String = String(crypt(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.NO_WRAP)))

        private fun crypt(mode: Int, input: ByteArray): ByteArray {
            val key = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(SdkConfig2.appKey, Base64.NO_WRAP))) as RSAPublicKey
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(mode, key)
            // Rounds the modulus bit length up to whole bytes: a 2048-bit key gives 256.
            val keyBytes = (key.modulus.bitLength() + 7) / 8
            // PKCS#1 v1.5 padding takes 11 bytes of each block, so plaintext chunks hold at most
            // keyBytes - 11 (245 for a 2048-bit key), while ciphertext comes in whole keyBytes
            // blocks.
            val block = if (mode == Cipher.ENCRYPT_MODE) keyBytes - 11 else keyBytes
            val out = ByteArrayOutputStream()
            // The last chunk is whatever remains: 300 bytes in 245-byte blocks give chunks of 245
            // and 55. Empty input gives an empty result.
            for (start in input.indices step block) {
                out.write(cipher.doFinal(input, start, minOf(block, input.size - start)))
            }
            return out.toByteArray()
        }
    }
}
