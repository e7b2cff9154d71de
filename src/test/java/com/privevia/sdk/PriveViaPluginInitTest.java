/*
 * Exercises plugin start-up against a local backend. Accepting the terms runs SDK and channel
 * init, a device report and an update check. Declining asks twice before finishing the activity,
 * and an unreachable server gives a failed init. Each test reads the recorded backend calls, the
 * host's report list and the latest dialog, so a check on a later call must first wait for that
 * call.
 */
package com.privevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;

import com.galravex.cloudphone.R;
import com.google.gson.JsonParser;
import com.torsatro.qcfx.sdk.view.ExitDialog;
import com.torsatro.qcfx.sdk.view.SplashDialog;
import com.torsatro.qcfx.sdk.view.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qcfx.QcfxBackend;

@RunWith(RobolectricTestRunner.class)
public class PriveViaPluginInitTest extends PluginHost {

    @Test
    public void acceptedTermsInitTheSdkAndChannelThenReportTheDeviceAndCheckForUpdates() throws Exception {
        // Set before init so that the data report can carry this exact value as anid.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        initAccepted();
        assertEquals("20001", backend.last("/v3/issue/init").form.get("app_id"));
        // Consent lets device details into every request.
        String extInfo = backend.last("/v3/issue/init").form.get("ext_info");
        // Only the length of the derived device id is fixed here: 40 characters.
        assertEquals(40, JsonParser.parseString(extInfo).getAsJsonObject().get("device_id").getAsString().length());
        assertTrue(sdk.initialized);

        // The update check is awaited first, so the data report is already recorded when it is
        // read.
        await(() -> backend.last("/v3/issue/getPackageInfo") != null);
        QcfxBackend.Call report = backend.last("/v3/issue/dataReport");
        assertNotNull(report);
        assertEquals(36, report.form.get("oaid").length());
        assertEquals("a1b2c3d4e5f60718", report.form.get("anid"));
        idle();
        // The SDK's splash is the last dialog: no update dialog follows it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog);
        // The init result is the only report the host gets.
        assertEquals(1, reports.size());
    }

    @Test
    public void strongUpdateToAHigherVersionShowsTheUpdateDialog() throws Exception {
        backend.strongUpdate = true;
        // A strong update flag together with a server version above the installed one is what
        // brings up the update dialog.
        backend.latestVersion = 1;
        initAccepted();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void declinedTermsAskAgainThenEndTheGameWithoutInit() throws Exception {
        plugin.initActivity(activity);
        idle();
        click(R.id.tv_disagree);
        ExitDialog first = (ExitDialog) ShadowDialog.getLatestDialog();
        // Cancelling the first exit prompt closes it and keeps the game running, so the terms can
        // be answered a second time.
        first.cancelView.performClick();
        assertFalse(first.isShowing());
        assertFalse(activity.isFinishing());

        click(R.id.tv_disagree);
        ((ExitDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("[onChannelInit false]", reports.toString());
        // Declining before init means no request ever reaches the backend.
        assertTrue(backend.calls.isEmpty());
    }

    @Test
    public void initFailsWhenTheBackendCannotBeReached() throws Exception {
        // With the server down, the init request fails: the host gets a false init result, and the
        // splash is still shown.
        backend.server.shutdown();
        plugin.initActivity(activity);
        idle();
        click(R.id.tv_agree);
        await(() -> !reports.isEmpty());
        assertEquals("[onChannelInit false]", reports.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SplashDialog);
    }
}
