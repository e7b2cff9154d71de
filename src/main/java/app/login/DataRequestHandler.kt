/*
 * Maps a user-info response onto the callback. A missing body or payload reports error -100, and a
 * failed request forwards the server's code and message.
 */
package app.login

import app.core.network.NetworkClient
import app.login.request.UserInfoRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

/**
 * 数据请求处理器（不保存用户信息，只回调请求参数）
 */
class DataRequestHandler(
    private val callback: BaseCallback?,
    private val request: UserInfoRequest
) : NetworkClient.BaseResponseHandler() {
    override fun onRequestSuccess(data: Any?) {
        val responseBean = data as ResponseBean?

        if (responseBean == null || responseBean.data == null) {
            callback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }

        // Success returns request.params rather than the response data, so nothing from the
        // payload reaches the caller.
        callback?.onSuccess(request.params)
    }

    override fun onRequestDefeat(data: ResponseBean) {
        callback?.onError(data.code, data.msg)
    }
}
