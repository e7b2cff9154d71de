/*
 * Inflates the layout and wires its buttons once, in the constructor. The callback is set
 * afterwards and read only when confirm is clicked, so it may be set at any time before then.
 */
package com.galravex.cloudphone.view

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import app.upload.DialogHelper
import com.galravex.cloudphone.R

/**
 * A confirm dialog built from its layout with DialogHelper: both buttons close it, and confirm
 * also tells the click callback. Without a context it shows nothing.
 */
open class ConfirmDialogHolder(context: Context?, layoutId: Int) {
    private var callback: DialogHolderClickCallback? = null
    private val dialog: Dialog? = context?.let {
        val view = LayoutInflater.from(it).inflate(layoutId, null)
        // Lookups use ?., so a layout without a given button leaves it unwired.
        view.findViewById<View>(R.id.cp_dialog_cancel)?.setOnClickListener { dismiss() }
        // The dialog closes before the callback runs.
        view.findViewById<View>(R.id.cp_dialog_confirm)?.setOnClickListener { _ ->
            dismiss()
            // The check box is looked up at click time; a layout without one reports false.
            callback?.onConfirm(view.findViewById<CheckBox?>(R.id.cp_dialog_check)?.isChecked ?: false)
        }
        DialogHelper.createDialog(it, view)
    }

    fun setDialogHolderClickCallback(callback: DialogHolderClickCallback) {
        this.callback = callback
    }

    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
