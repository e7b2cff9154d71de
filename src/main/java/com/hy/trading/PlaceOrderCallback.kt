/*
 * Reports the outcome of a place-order call to an optional BaseCallback, forwarding server
 * failures unchanged and reporting success only when the response carries a non-null data field.
 */
package com.hy.trading

import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import sdk.core.trading.request.PlaceOrderRequest
import sdk.core.trading.network.http.NetworkClient

class PlaceOrderCallback(private val baseCallback: BaseCallback?, private val request: PlaceOrderRequest) : NetworkClient.BaseResponseHandler<ResponseBean<Any?>?>() {
    override fun onRequestDefeat(data: ResponseBean<*>) {
        if (null != baseCallback) {
            baseCallback.onError(data.code, data.msg)
        }
    }

    override fun onRequestSuccess(data: ResponseBean<Any?>?) {
        if (null != data && null != data.data) {
            if (data.data != null) {
                if (null != baseCallback) {
                    baseCallback.onSuccess(request.result)
                }
            }
        } else {
            // Reached when the response or its data is null; code -100 is set here by the client
            // rather than taken from the response.
            if (null != baseCallback) {
                baseCallback.onError(-100, "接口数据错误，请稍后重试")
            }
        }
    }
}
