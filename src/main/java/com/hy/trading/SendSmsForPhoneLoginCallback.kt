/*
 * Reports the result of sending a phone-login SMS to an optional SendSmsCallback, forwarding
 * server failures as code and msg and treating any non-null Boolean payload as success.
 */
package com.hy.trading

import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.SendSmsCallback
import sdk.core.trading.request.SendSmsRequest
import sdk.core.trading.network.http.NetworkClient

class SendSmsForPhoneLoginCallback(private val sendSmsCallback: SendSmsCallback?, private val request: SendSmsRequest) : NetworkClient.BaseResponseHandler<ResponseBean<Boolean?>?>() {
    override fun onRequestDefeat(data: ResponseBean<*>) {
        if (null != sendSmsCallback) {
            sendSmsCallback.onError(data.code, data.msg)
        }
    }

    override fun onRequestSuccess(data: ResponseBean<Boolean?>?) {
        if (null != data && null != data.data) {
            // A payload of false is non-null, so it also reaches onSuccess with request.result;
            // only a null response or null data gives error -100.
            if (data.data != null) {
                if (null != sendSmsCallback) {
                    sendSmsCallback.onSuccess(request.result)
                }
            }
        } else {
            if (null != sendSmsCallback) {
                sendSmsCallback.onError(-100, "接口数据错误，请稍后重试")
            }
        }
    }
}
