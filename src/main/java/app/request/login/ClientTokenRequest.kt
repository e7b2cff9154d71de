/*
 * Sends to the client-token path on the account base URL; ResponseDecryptingRequest decrypts the
 * response.
 */
package app.request.login

import com.galravex.cloudphone.util.CloudPhoneUrlConstant

class ClientTokenRequest : ResponseDecryptingRequest() {
    override fun setBaseUrl(): String = CloudPhoneUrlConstant.Companion.getAccountBaseUrl()

    override fun setUrl(): String = "/account/df/api/app/user/v1/clientToken"
}
