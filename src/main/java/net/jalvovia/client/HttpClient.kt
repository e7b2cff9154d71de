/*
 * Wraps URLHttpClient: it lazily builds one shared client with a header interceptor, then sends
 * asynchronous GET, form PUT, form POST and JSON POST requests through it. Every sender first
 * drops a call whose URL is null or empty, then calls ensureInitialized so the client exists
 * before enqueue. Results arrive only through the given CallBack. signParams stands apart: it
 * signs and RSA-encrypts a parameter map into a single rsa_params entry, in the map shape the
 * senders accept.
 */
package net.jalvovia.client

import android.text.TextUtils
import android.util.Log
import com.urlhttp.CallBack
import com.urlhttp.Request
import com.urlhttp.URLHttpClient
import com.galravex.cloudphone.util.EncryptUtils
import app.upload.SdkConfig2
import app.upload.SignUtils
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.TimeUnit

class HttpClient {
    
    companion object {
        lateinit var headerInterceptor: HeaderInterceptor
        lateinit var client: URLHttpClient
        /**
         * Guards one-time setup. Once it is true, later calls reuse the same client and
         * interceptor instead of rebuilding them.
         */
        var initialized = false
        
        fun ensureInitialized() {
            if (initialized) return
            headerInterceptor = HeaderInterceptor()
            // Every request carries device=android, because the interceptor applies its whole map
            // to all calls. Other code can add entries to headerInterceptor.headers later.
            headerInterceptor.headers["device"] = "android"
            client = URLHttpClient.Builder()
                .connectTimeOut(30, TimeUnit.SECONDS)
                .readTimeOut(30, TimeUnit.SECONDS)
                .addInterceptor(headerInterceptor)
                .openLog(false)
                .build()
            initialized = true
        }
    }
    
    /**
     * put 请求（表单参数）
     */
    fun put(
        url: String?,
        callBack: CallBack?,
        paramsMap: Map<String, Any>?,
        headerMap: Map<String, String>?
    ) {
        // A null or empty URL returns silently, so callBack is never invoked for that call.
        if (TextUtils.isEmpty(url)) return
        ensureInitialized()
        // 创建 RequestBody 封装表单参数
        val body: com.urlhttp.RequestBody = com.urlhttp.FormBody.Builder()
            .addParameter(paramsMap)
            .build()

        val request: com.urlhttp.Request =
            Request.Builder().url(url)
                .addHeader(headerMap)
                .put(body)
                .build()
        // 执行请求
        client.enqueue(request, callBack)
    }
    /**
     * 签名
     */
    fun signParams(paramsMap: MutableMap<String, Any>): Map<String, Any> {
        val rsaParams = HashMap<String, Any>()
        // An empty input is returned as it is, unsigned and unencrypted. Otherwise the result
        // holds only rsa_params.
        if (paramsMap.isEmpty()) return paramsMap
        try {
            // sign is written into the caller's own map, so the encrypted JSON includes it and the
            // caller's map keeps it afterward.
            paramsMap.put("sign",
                SignUtils.sign(
                    SignUtils.buildSignString(paramsMap),
                    SdkConfig2.appKey
                )
            )
            val encrypted = EncryptUtils.rsa.encrypt(JSONObject(paramsMap).toString())
            Log.i("SDKCloudPhone", "p:" + encrypted)
            rsaParams["rsa_params"] = encrypted
        } catch (e: Exception) {
            // On any failure the stack trace is printed and rsaParams comes back empty, without
            // the original parameters.
            e.printStackTrace()
        }
        return rsaParams
    }
    /**
     * get请求
     */
    fun get(
        url: String?,
        callBack: CallBack?,
        paramsMap: Map<String, Any>?,
        headerMap: Map<String, String>?
    ) {
        if (TextUtils.isEmpty(url)) return
        ensureInitialized()
        // GET hands paramsMap to the builder's get call instead of building a request body.
        val request = Request.Builder().url(url)
            .addHeader(headerMap)
            .get(paramsMap)
            .build()
        // 执行请求
        client.enqueue(request, callBack)
    }

    /**
     * post 请求（JSON 参数）
     */
    fun postJson(
        url: String?,
        callBack: CallBack?,
        paramsMap: Map<String, Any>?,
        headerMap: Map<String, String>?
    ) {
        if (TextUtils.isEmpty(url)) return
        ensureInitialized()
        // 创建 RequestBody 封装 JSON 参数
        val body: com.urlhttp.RequestBody = com.urlhttp.JsonBody.Builder()
            .addParameter(paramsMap)
            .build()

        val request: com.urlhttp.Request =
            Request.Builder().url(url)
                .addHeader(headerMap)
                .post(body)
                .build()
        // 执行请求
        client.enqueue(request, callBack)
    }

    /**
     * 表单请求
     */
    fun postForm(
        url: String?,
        callBack: CallBack?,
        paramsMap: Map<String, Any>?,
        headerMap: Map<String, String>?
    ) {
        if (TextUtils.isEmpty(url)) return
        ensureInitialized()
        // Same as postJson, except the parameters are form-encoded instead of sent as JSON.
        val body: com.urlhttp.RequestBody = com.urlhttp.FormBody.Builder()
            .addParameter(paramsMap)
            .build()

        val request: com.urlhttp.Request =
            Request.Builder().url(url)
                .addHeader(headerMap)
                .post(body)
                .build()
        // 执行请求
        client.enqueue(request, callBack)
    }

}
