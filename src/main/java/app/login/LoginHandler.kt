/*
 * Handles a login response by saving the returned token and login data into UserSession, then
 * dispatching the login callback with the request's parameters. A response with no payload reports
 * error -100 instead, and a failed request forwards the server's code and message unchanged.
 */
package app.login

import app.core.network.NetworkClient
import app.core.state.UserSession
import app.login.request.LoginRequestAlt
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.user.bean.LoginDataBean
import com.hy.trading.user.callback.LoginCallback

/**
 * 登录结果处理器：保存 token 与登录数据后分发登录回调
 */
class LoginHandler(
    private val loginCallback: LoginCallback?,
    private val request: LoginRequestAlt
) : NetworkClient.BaseResponseHandler() {
    
    override fun onRequestSuccess(data: Any?) {
            val responseBean = data as ResponseBean?
            if (responseBean?.data != null) {
                val loginDataBean = responseBean.data as LoginDataBean?
                loginDataBean?.let {
                    // The session is written before the dispatch below, so anything the callback
                    // starts already finds the new token and user in place.
                    UserSession.token = it.getToken()
                    UserSession.user = it
                }
                LoginDispatcher.dispatch(LoginDispatcher.CALLBACK_KEY, loginCallback, request.params)
            } else {
                loginCallback?.onError(-100, "接口数据错误，请稍后重试")
            }
    }

    override fun onRequestDefeat(data: ResponseBean) {
            loginCallback?.onError(data.code, data.msg)
    }
}
