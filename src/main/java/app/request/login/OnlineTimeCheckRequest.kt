/*
 * Targets the online-time-check path on the account base URL and reuses the inherited response
 * decryption.
 */
package app.request.login

import com.galravex.cloudphone.util.CloudPhoneUrlConstant

class OnlineTimeCheckRequest : ResponseDecryptingRequest() {
    override fun setBaseUrl(): String = CloudPhoneUrlConstant.Companion.getAccountBaseUrl()

    override fun setUrl(): String = "/account/df/api/app/user/v1/onlineTimeCheck"
}
