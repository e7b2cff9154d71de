/*
 * ConfirmDialogHolder calls it once per confirm click, after closing itself.
 */
package com.galravex.cloudphone.view

/** A confirm dialog's answer: confirm, with whether "don't ask again" was ticked. Cancel only closes. */
interface DialogHolderClickCallback {
    fun onConfirm(checked: Boolean)
}
