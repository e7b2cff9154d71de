/*
 * Signs requests in two steps: buildSignString turns the parameters into one canonical string, and
 * sign hashes that string under a key. For example, {b=2, a=1, sign=x} becomes "a=1&b=2", and a
 * null value is written as "null".
 */
package app.upload

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object SignUtils {
    /**
     * The signed content: every parameter but "sign", sorted by name, as name=value pairs joined
     * with "&".
     */
    @JvmStatic
    fun buildSignString(params: Map<String, Any?>): String =
        params.filterKeys { it != "sign" }.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }

    /** HMAC-SHA256 of the content under the key, in lower-case hex. */
    @JvmStatic
    fun sign(content: String, key: String?): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key!!.toByteArray(), "HmacSHA256"))
        // "%02x" on a Byte formats it as unsigned, so every byte gives two hex digits and the
        // 32-byte MAC gives 64 characters.
        return mac.doFinal(content.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
