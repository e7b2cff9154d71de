/*
 * Handles a confirmed stop: it stores the skip-prompt choice first, then stops the cloud SDK and
 * reports the return to the manager.
 */
package com.galravex.cloudphone

import android.content.Context
import com.galravex.cloudphone.view.DialogHolderClickCallback
import com.sq.sdk.cloudgame.CloudSdk

/**
 * The stop dialog's confirm stops the cloud phone and reports the exit as "1". A ticked "don't ask
 * again" stores check state 1, so the next exit stops at once.
 */
class StopDialogClickCallback(private val context: Context?) : DialogHolderClickCallback {
    override fun onConfirm(checked: Boolean) {
        // With a null context no preference is written, but the stop and the report still run.
        if (checked) {
            context?.getSharedPreferences("xqhy_cp_SDK", Context.MODE_PRIVATE)?.edit()
                ?.putInt("xqhy_check_state", 1)?.commit()
        }
        CloudSdk.getInstance().stop(context)
        SDKCloudPhoneManager.cloudPhoneBackReport("1")
    }
}
