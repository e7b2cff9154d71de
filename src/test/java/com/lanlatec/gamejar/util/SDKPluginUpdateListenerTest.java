/*
 * Calls SDKPluginUpdateListener's callbacks by hand in a Robolectric activity. Start shows a
 * progress dialog and progress updates it. Complete closes it with a toast. Error swaps it for a
 * single alert whose OK button finishes the activity. Each call is followed by idle, so work
 * posted to the main looper has run before the asserts.
 */
package com.lanlatec.gamejar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKPluginUpdateListenerTest {

    private Activity activity;
    private SDKPluginUpdateListener listener;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listener = new SDKPluginUpdateListener(activity);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startProgressAndCompleteDriveTheProgressDialogAndToast() {
        listener.onStart();
        idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(0, progress.getProgress());

        // 512 of 1024 sets the bar to 50, and the message begins with the 512 count.
        listener.onProgress(512, 1024);
        idle();
        // Progress updates reuse the dialog from onStart rather than opening another.
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertEquals(50, progress.getProgress());
        CharSequence message = ((TextView) progress.findViewById(android.R.id.message)).getText();
        assertTrue(message.toString(), message.toString().startsWith("更新进度(512"));

        listener.onComplete();
        idle();
        assertFalse(progress.isShowing());
        assertEquals("更新完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorReplacesProgressOnceAndItsOkFinishesTheActivity() {
        listener.onStart();
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();

        // The error alert is a new dialog, and the progress dialog is closed rather than reused.
        listener.onError();
        idle();
        assertFalse(progress.isShowing());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(progress, error);
        assertTrue(error.isShowing());

        // A second error shows no second dialog.
        listener.onError();
        idle();
        assertSame(error, ShadowDialog.getLatestDialog());

        // The activity is finished only by the alert's OK button, not by the error itself.
        assertFalse(activity.isFinishing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(error.isShowing());
        assertTrue(activity.isFinishing());
    }
}
