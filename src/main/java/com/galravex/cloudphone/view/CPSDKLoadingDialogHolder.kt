/*
 * Wraps a ProgressBar in a DialogHelper dialog built once, at construction; show and dismiss act
 * on that one dialog and do nothing when it is null.
 */
package com.galravex.cloudphone.view

import android.app.Activity
import android.widget.ProgressBar
import app.upload.DialogHelper

/** A spinner dialog shown while a request runs. Without an activity it shows nothing. */
class CPSDKLoadingDialogHolder(activity: Activity?) {
    private val dialog = activity?.let { DialogHelper.createDialog(it, ProgressBar(it)) }

    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
