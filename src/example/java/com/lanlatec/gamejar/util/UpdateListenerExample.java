/*
 * Takes SDKPluginUpdateListener through one successful download and one failed one on a
 * Robolectric activity. After each callback, show prints which dialog is latest, whether it is
 * showing and, for a ProgressDialog, its percentage. The success run reports four quarter steps of
 * a 4 MiB total and then reads the latest toast. The failure run starts over, reports 1024 bytes,
 * errors, and clicks OK on the error dialog to see whether the activity finishes.
 */
package com.lanlatec.gamejar.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the hot updater's part: it reports a download to SDKPluginUpdateListener on a game
 * activity and prints what the player sees.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateListenerExample {

    /**
     * Idles the main looper first, so dialogs the listener posts are shown before they are
     * inspected.
     */
    private static void show(String step) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        String state = d == null ? "no dialog" : d.getClass().getSimpleName() + (d.isShowing() ? " showing" : " closed");
        if (d instanceof ProgressDialog) {
            state += ", " + ((ProgressDialog) d).getProgress() + "%";
        }
        System.out.println(step + " -> " + state);
    }

    @Test
    public void run() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateListener updater = new SDKPluginUpdateListener(game);

        updater.onStart();
        show("onStart");
        long total = 4 * 1024 * 1024;
        // With total 4194304 the loop reports 1048576, 2097152, 3145728 and 4194304, and ends once
        // done passes total.
        for (long done = total / 4; done <= total; done += total / 4) {
            updater.onProgress(done, total);
            show("onProgress(" + done + "/" + total + ")");
        }
        updater.onComplete();
        show("onComplete");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        updater.onStart();
        updater.onProgress(1024, total);
        updater.onError();
        show("onError");
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        show("OK clicked");
        System.out.println("activity finishing: " + game.isFinishing());
    }
}
