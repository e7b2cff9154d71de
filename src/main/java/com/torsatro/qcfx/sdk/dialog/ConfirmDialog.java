/*
 * A full-screen transparent dialog whose style, layout and button ids are all looked up by name
 * through ApiFactory.
 */
package com.torsatro.qcfx.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.torsatro.qcfx.sdk.api.ApiFactory;

/**
 * The SDK's exit confirm: confirm goes to the callback, cancel closes the dialog. It shows the
 * same layout as ExitDialog.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface DialogCallback {
        void onDialogConfirm();
    }

    /**
     * Set it before showing the dialog; if it is null, confirm does nothing at all.
     */
    public DialogCallback callback;
    public final View confirmView;
    public final View cancelView;

    public ConfirmDialog(Activity activity) {
        super(activity, ApiFactory.getStyleResId(activity, "qcfx_dialog_fullscreen_transparent"));
        setContentView(ApiFactory.getLayoutResId(activity, "qcfx_dialog_exit"));
        confirmView = findViewById(ApiFactory.getIdResId(activity, "tv_confirm"));
        cancelView = findViewById(ApiFactory.getIdResId(activity, "tv_cancel"));
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Confirm does not dismiss the dialog, so the callback decides whether it closes. Any
        // other clicked view, which here is only cancel, dismisses it.
        if (v == confirmView) {
            if (callback != null) {
                callback.onDialogConfirm();
            }
        } else {
            dismiss();
        }
    }
}
