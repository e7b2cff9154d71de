/*
 * Puts the cloud SDK's init outcome into SDKCloudPhoneManager's shared state. Both paths first
 * switch to the game activity's UI thread, so the flag and the game's callback are only touched on
 * that thread.
 */
package com.galravex.cloudphone

import android.app.Activity
import com.galravex.cloudphone.bean.SDKLoginResultBean
import com.sq.sdk.cloudgame.ISdkInitListener

/**
 * The cloud SDK's init result: success marks the manager initialised, and a failure goes to the
 * game's init callback, on the game's UI thread.
 */
class CloudSdkInitListener(loginResultBean: SDKLoginResultBean, private val gameActivity: Activity) :
    ISdkInitListener {

    override fun onInitSuccess() {
        gameActivity.runOnUiThread { SDKCloudPhoneManager.initSuccess = true }
    }

    override fun onInitFail(code: Int, msg: String?) {
        gameActivity.runOnUiThread {
            SDKCloudPhoneManager.initSuccess = false
            // The game's callback is optional; with none set, a failure only clears the flag.
            SDKCloudPhoneManager.cloudPhoneInitCallback?.initError(code, msg)
        }
    }
}
