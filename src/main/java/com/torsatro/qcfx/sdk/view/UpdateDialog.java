/*
 * Sets a fixed title and message in the constructor and turns cancel off, so back and outside taps
 * leave it showing. No button is added here.
 */
package com.torsatro.qcfx.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The compulsory update notice. It cannot be dismissed: the game waits for the new version.
 */
public class UpdateDialog extends AlertDialog {

    /** The owner's hook; the notice offers no action to hand on. */
    public interface UpdateDialogListener {
    }

    /**
     * Kept for the owner. Nothing in this class calls it.
     */
    public UpdateDialogListener listener;

    public UpdateDialog(Activity activity) {
        super(activity);
        setTitle("版本更新");
        setMessage("发现新版本，请更新到最新版本后再进入游戏");
        setCancelable(false);
    }
}
