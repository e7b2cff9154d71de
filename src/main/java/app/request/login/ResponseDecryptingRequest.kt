/*
 * Turns a raw response into JSON whose data field has been decrypted and given its proper type,
 * for the login requests that extend this class. Only responses with code 200 and a non-trivial
 * data string get decrypted. Everything else comes back unchanged. On the code-200 paths the
 * returned text is also kept in decryptResponseSource.
 */
package app.request.login

import android.text.TextUtils
import android.util.Log
import com.galravex.cloudphone.util.EncryptUtils
import net.jalvovia.client.BaseRequest
import org.json.JSONArray
import org.json.JSONObject

abstract class ResponseDecryptingRequest : BaseRequest() {

    private val mTag: String = "SDKCloudPhone"
    private var SUCCESS_CODE: Int = 200
    var decryptResponseSource: String = ""

    /**
     * If parsing or decryption throws, the raw source is returned as it came in.
     */
    override fun decryptResponseSource(source: String) : String {
        Log.i(mTag, "r:$source")

        try {
            if (TextUtils.isEmpty(source)) {
                return ""
            }

            val sourceObj = JSONObject(source)
            val code = sourceObj.optInt("code")
            if (code != SUCCESS_CODE) {
                return source
            }

            val data = sourceObj.optString("data")
            // Empty, boolean or empty-container data is treated as plain and passed through, for
            // example {"code":200,"data":"true"}.
            if (TextUtils.isEmpty(data) || "true" == data || "false" == data || "[]" == data || "{}" == data) {
                decryptResponseSource = source
                return source
            } else {
                val decodeData: String = EncryptUtils.Companion.decrypt(data)
                // The first character of the decrypted text decides what is stored back under
                // data: a boolean, an object, an array, or else a string.
                if ("true" == decodeData || "false" == decodeData) {
                    // 判断是否为true或者false
                    sourceObj.put("data", decodeData.toBoolean())
                } else if (decodeData.startsWith("{")) {
                    // 判断是否是json对象
                    sourceObj.put("data", JSONObject(decodeData))
                } else if (decodeData.startsWith("[")) {
                    // 判断是否是json数组
                    sourceObj.put("data", JSONArray(decodeData))
                } else {
                    // 默认认为返回的是String类型
                    var dataString = decodeData
                    // A quoted result such as "abc" with its quotes included loses the outer pair
                    // and is stored as abc.
                    if (!TextUtils.isEmpty(dataString) && dataString.startsWith("\"") && dataString.endsWith("\"")) {
                        dataString = dataString.substring(1, dataString.length - 1)
                    }
                    sourceObj.put("data", dataString)
                }

                val result: String = sourceObj.toString()
                decryptResponseSource = result
                return result
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return source
        }
    }
}
