/*
 * Request for the fixed isGrayEnv path, resolved against the host that AppConfig currently
 * supplies.
 */
package app.login.request

import app.base.BaseRequest
import app.core.state.AppConfig

class GrayEnvRequest : BaseRequest() {
    override fun getPath(): String {
        return "/pb/api/user/v1/isGrayEnv"
    }
    override fun getBaseUrl(): String {
        return AppConfig.config.getHost()
    }
}
