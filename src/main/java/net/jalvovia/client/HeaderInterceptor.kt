/*
 * Interceptor that copies every entry of a shared, mutable header map onto each outgoing request
 * before passing it down the chain. With an empty map, the original request goes through
 * untouched.
 */
package net.jalvovia.client

import com.urlhttp.Interceptor
import com.urlhttp.Request
import com.urlhttp.Response
import java.util.concurrent.ConcurrentHashMap

/**
 * 为每个请求设置公共请求头
 */
class HeaderInterceptor : Interceptor {
    @JvmField
    var headers: ConcurrentHashMap<String, String> = ConcurrentHashMap<String, String>()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        if (!headers.isEmpty()) {
            val builder: Request.Builder = request.newBuilder()
            for (entry in headers.entries) {
                builder.setHeader(entry.key, entry.value)
            }
            return chain.proceed(builder.build())
        }
        return chain.proceed(request)
    }
}
