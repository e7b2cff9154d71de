/*
 * Targets the SDK login path on the account base URL; the parent class decrypts the responses.
 */
package app.request.login

import com.galravex.cloudphone.util.CloudPhoneUrlConstant

class SdkLoginRequest : ResponseDecryptingRequest() {
    override fun setBaseUrl(): String = CloudPhoneUrlConstant.Companion.getAccountBaseUrl()

    override fun setUrl(): String = "/account/pb/api/app/user/v1/sdkLogin"
}
