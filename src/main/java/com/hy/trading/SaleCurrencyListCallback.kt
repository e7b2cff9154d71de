/*
 * Handles the response to a sale-currency-list request, whose payload is typed as a list, and
 * passes the outcome to an optional BaseCallback as either the server's error or the request's
 * result.
 */
package com.hy.trading

import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import java.util.ArrayList
import sdk.core.trading.request.SaleCurrencyListRequest
import sdk.core.trading.network.http.NetworkClient

class SaleCurrencyListCallback(private val baseCallback: BaseCallback?, private val request: SaleCurrencyListRequest) : NetworkClient.BaseResponseHandler<ResponseBean<ArrayList<Any?>?>?>() {
    override fun onRequestDefeat(data: ResponseBean<*>) {
        if (null != baseCallback) {
            baseCallback.onError(data.code, data.msg)
        }
    }

    override fun onRequestSuccess(data: ResponseBean<ArrayList<Any?>?>?) {
        if (null != data && null != data.data) {
            // An empty list still counts as present, since only null is tested; the list's
            // contents are never read, and onSuccess gets request.result instead.
            if (data.data != null) {
                if (null != baseCallback) {
                    baseCallback.onSuccess(request.result)
                }
            }
        } else {
            if (null != baseCallback) {
                baseCallback.onError(-100, "接口数据错误，请稍后重试")
            }
        }
    }
}
