/*
 * Handles the confirm button of the auto-login confirm dialog by dismissing the dialog and then
 * asking GameSdkLogic to run its exit handling.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;
import com.torsatro.qcfx.sdk.dialog.ConfirmDialog;
import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;

public class AutoLoginDialogListener implements ConfirmDialog.DialogCallback {

    public final ConfirmDialog dialog;

    public AutoLoginDialogListener(AutoLoginFragment fragment, ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDialogConfirm() {
        dialog.dismiss();
        GameSdkLogic.getInstance().handleExit();
    }
}
