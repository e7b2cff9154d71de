package com.hy.trading

import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import org.json.JSONObject
import sdk.core.trading.request.UploadRequest
import sdk.core.trading.network.http.NetworkClient

/**
 * Unlike its siblings, this class takes the request first and the callback second.
 */
class UploadFileResultCallback(private val uploadRequest: UploadRequest,private val baseCallback: BaseCallback?) : NetworkClient.BaseResponseHandler<ResponseBean<Any?>?>() {
    override fun onRequestDefeat(data: ResponseBean<*>) {
        if (null != baseCallback) {
            baseCallback.onError(data.code, data.msg)
        }
    }

    override fun onRequestSuccess(data: ResponseBean<Any?>?) {
        // Strip the query string from the upload URL and report the file path as a JSON envelope
        val queryStart = uploadRequest.url.indexOf("?")
        // For example "/img/a.png?sign=1" becomes "/img/a.png"; a URL with no "?" is kept whole.
        val result = if (queryStart < 0) uploadRequest.url else uploadRequest.url.substring(0, queryStart)
        // The !! throws if no path comes back.
        val path = TradingSDKManager.extractPathFromUrl(result)!!

        // The reply body is ignored. Success is always reported as
        // {"code":200,"data":path,"msg":""}.
        val json = JSONObject()
        json.put("code", 200)
        json.put("data", path)
        json.put("msg", "")
        baseCallback?.onSuccess(json.toString())
    }
}
