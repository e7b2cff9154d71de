/*
 * Runs the cloud phone SDK end to end under Robolectric. It points the account base URL at a local
 * AccountServer, initialises the manager with a game activity, and waits for the login answer to
 * appear in SdkConfig2. It then starts a cloud app and taps the restart and back-to-game menu
 * entries, confirming each dialog. Each step that depends on background work is followed by
 * waitFor, so printed values are read only after the SDK has stored them. Order matters: login
 * must finish before checkStartCloudApp, and the cloud phone must be started before its menu is
 * used.
 */
package com.galravex.cloudphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.galravex.cloudphone.callback.CloudPhoneInitCallback;
import com.galravex.cloudphone.util.CloudPhoneUrlConstant;
import com.galravex.statistics.StatisManager;
import com.sq.sdk.cloudgame.CloudSdk;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.upload.SdkConfig2;
import cloudphone.AccountServer;

/**
 * Plays the game's part: it starts the cloud phone SDK against the stand-in account service, opens
 * the cloud phone, uses its menu and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPhoneExample {

    /**
     * Polls at most 1000 rounds, idling the main looper and sleeping 10 ms each round, so it stops
     * after about 10 s of sleep. On timeout it returns without error, and the caller reads
     * whatever state exists.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Needs the latest shown dialog to contain a view with id cp_dialog_confirm, whose click is
     * what confirms the menu action.
     */
    private static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cp_dialog_confirm).performClick();
    }

    @Test
    public void run() throws Exception {
        AccountServer service = new AccountServer();
        // Set first so that the account requests made by the calls after it go to this server's
        // base URL.
        CloudPhoneUrlConstant.accountBaseUrl = service.baseUrl();
        SDKCloudPhoneManager.INSTANCE.initInApplication(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        SDKCloudPhoneManager.INSTANCE.init(game, "10086", "channel-jwt", "ch1", 2, new CloudPhoneInitCallback() {
            @Override
            public void initError(int code, String msg) {
                System.out.println("initError: " + code + " " + msg);
            }

            @Override
            public void payment(String payInfo) {
                System.out.println("payment asked: " + payInfo);
            }
        });
        waitFor(() -> SdkConfig2.loginResultBean != null);
        System.out.println("logged in: uid " + SdkConfig2.loginResultBean.getUid() + ", package " + SdkConfig2.pkgName);
        // Advances the main looper's clock by one second, so work posted or delayed after login
        // runs before StatisManager.logins is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("statistics login report: uid " + StatisManager.logins.get(0)[0]);

        SDKCloudPhoneManager.INSTANCE.checkStartCloudApp("fox-1", "phone-1", 1, "inst-1", "Phone 1", "dev-1", 1L, "example.test");
        waitFor(() -> CloudSdk.getInstance().started != null);
        System.out.println("cloud phone started with client token " + CloudSdk.getInstance().started.clientToken);

        game.findViewById(R.id.restartLayout).performClick();
        confirmLatestDialog();
        // The newest statistics event is the restart report: index 0 is printed as its name and
        // index 2 is read as its parameter map.
        Object[] restart = StatisManager.events.get(StatisManager.events.size() - 1);
        System.out.println("restart confirmed, rebooted " + CloudSdk.getInstance().rebooted.getString("userPhoneId")
                + ", reported " + restart[0] + " restart_end=" + ((Map<?, ?>) restart[2]).get("restart_end"));

        // Invokes the listener held by the started session directly, reporting a payment as the
        // cloud side would.
        CloudSdk.getInstance().started.listener.onPayment(game, "{\"order\":\"A1\"}");
        // The menu ignores a second tap within 500 ms.
        Thread.sleep(600);
        game.findViewById(R.id.backGameLayout).performClick();
        confirmLatestDialog();
        Object[] back = StatisManager.events.get(StatisManager.events.size() - 1);
        System.out.println("back to the game, cloud phone stopped: " + (CloudSdk.getInstance().started == null)
                + ", reported " + back[0] + " button_determine=" + ((Map<?, ?>) back[2]).get("button_determine"));

        // Ends the SDK session for this activity; the local web server is shut down only after it.
        SDKCloudPhoneManager.INSTANCE.finishCloudSDK(game);
        System.out.println("finished");
        service.web.shutdown();
    }
}
