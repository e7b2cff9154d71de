/*
 * Keeps one shared instance in a companion field. getInstance returns it while the same activity
 * asks and replaces it for any other activity. release clears the field, so the next call builds a
 * new instance.
 */
package com.galravex.cloudphone.view

import android.app.Activity
import com.galravex.cloudphone.SDKCloudPhoneManager

/**
 * The user's cloud phone view over the game activity: the console page, when one is open. A
 * refresh after a reboot or a console exit loads it again.
 */
class CloudPhoneFloatPopup private constructor(private val activity: Activity?) {

    fun refreshUserCloudPhonePop() {
        // With no console page open, the call does nothing.
        SDKCloudPhoneManager.getCurrentPortraitFullPop()?.reload()
    }

    fun release() {
        instance = null
    }

    companion object {
        private var instance: CloudPhoneFloatPopup? = null

        @JvmStatic
        fun getInstance(activity: Activity?): CloudPhoneFloatPopup {
            val current = instance
            // Activities compare by reference, so a different activity gets a new instance and the
            // old one is dropped.
            if (current != null && current.activity == activity) {
                return current
            }
            return CloudPhoneFloatPopup(activity).also { instance = it }
        }
    }
}
