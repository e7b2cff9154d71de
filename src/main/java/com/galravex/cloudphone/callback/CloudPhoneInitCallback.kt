/*
 * The game implements this; CloudSdkInitListener calls initError on the UI thread with the SDK's
 * code and message.
 */
package com.galravex.cloudphone.callback

/**
 * The game's callback for SDKCloudPhoneManager.init: init errors, and the payments that the cloud
 * phone asks for.
 */
interface CloudPhoneInitCallback {
    fun initError(code: Int, msg: String?)

    fun payment(payInfo: String?)
}
