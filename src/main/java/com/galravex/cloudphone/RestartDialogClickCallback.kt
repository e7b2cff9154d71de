/*
 * Ties the restart dialog to the manager; checked plays no part, and every confirm restarts the
 * phone whose id was given at construction.
 */
package com.galravex.cloudphone

import com.galravex.cloudphone.view.DialogHolderClickCallback

/** The restart dialog's confirm reboots the cloud phone. */
class RestartDialogClickCallback(private val userPhoneId: String) : DialogHolderClickCallback {
    override fun onConfirm(checked: Boolean) {
        SDKCloudPhoneManager.restartDevice(userPhoneId)
    }
}
