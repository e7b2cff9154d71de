/*
 * Targets the out-game login path on the account base URL; responses pass through the inherited
 * decryption.
 */
package app.request.login

import com.galravex.cloudphone.util.CloudPhoneUrlConstant

class OutGameLoginRequest : ResponseDecryptingRequest() {
    override fun setBaseUrl(): String = CloudPhoneUrlConstant.Companion.getAccountBaseUrl()

    override fun setUrl(): String = "/account/pb/api/app/user/v1/outGameLogin"
}
