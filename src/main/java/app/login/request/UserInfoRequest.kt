/*
 * Request for the fixed userInfo path. The base URL is read from AppConfig on every call rather
 * than cached.
 */
package app.login.request

import app.base.BaseRequest
import app.core.state.AppConfig

/**
 * 获取用户信息请求
 */
class UserInfoRequest : BaseRequest() {
    override fun getPath(): String {
        return "/df/api/user/v1/userInfo"
    }
    override fun getBaseUrl(): String {
        return AppConfig.config.getHost()
    }
}
