/*
 * Runs the host's whole SDK session against a QcfxBackend inside try-with-resources, so the
 * backend is closed however the test ends. Progress is tracked through three shared lists:
 * ChannelSdkManager's reports, ChannelListenerContainer's results and the backend's calls. Each
 * step waits until the relevant list has grown, or polls backend.last or UiManager's dialogs,
 * rather than sleeping a fixed time. The backend's rechargeType is set before each pay call and
 * selects which of the two pay paths that call takes.
 */
package com.privevia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.galravex.cloudphone.R;
import com.shjuhe.sdk.config.Configurationer;
import com.shjuhe.sdk.manager.ChannelSdkManager;
import com.shjuhe.sdk.wrapper.ChannelListenerContainer;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.dialog.ConfirmDialog;
import com.torsatro.qcfx.sdk.h5.PayJsInterface;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;
import com.torsatro.qcfx.sdk.view.UiManager;
import com.weldatra.open.MCApiFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import qcfx.QcfxBackend;

/**
 * The aggregator host's part: with the stand-in SDK backend running, the host reads its channel
 * config, creates the game activity with PriveViaPlugin and PriveViaPluginActivity, inits (the
 * player accepts the privacy terms), logs in through the channel, pays on the SDK's H5 page (whose
 * calls the host plays, as the page would make them) and through the channel, reports the role,
 * logs out, switches the account and exits (the channel's confirm is cancelled, since its confirm
 * ends the process; the SDK's own confirm is confirmed), and prints what it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkHostExample {

    /**
     * Idles the main looper and sleeps 10 ms per round, for at most 500 rounds (about 5 s), until
     * reports holds count entries. It returns silently on timeout. The counts the test passes are
     * running totals, not increments.
     */
    private static void waitFor(List<String> reports, int count) throws InterruptedException {
        for (int i = 0; i < 500 && reports.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Idles both before and after a 100 ms sleep, so work that background threads post to the main
     * looper during the sleep also runs.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the order JSON that pay receives; only the order field differs between calls.
     */
    private static JSONObject order(String order) throws Exception {
        return new JSONObject().put("server_id", "s1").put("server_name", "Server 1").put("role_id", "r42")
                .put("role_name", "Hero").put("product_id", "gem60").put("product_name", "60 gems")
                .put("order", order).put("extend", "x").put("time", "1700000000").put("sign", "host-sign")
                .put("amount", "6");
    }

    @Test
    public void run() throws Exception {
        try (QcfxBackend backend = new QcfxBackend().start()) {
            // The backend already holds this player's real name.
            backend.realNamed.add("qc_player42");
            Configurationer.init(RuntimeEnvironment.getApplication());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PriveViaPlugin plugin = new PriveViaPlugin();
            PriveViaPluginActivity events = new PriveViaPluginActivity(activity);
            List<String> reports = ChannelSdkManager.getInstance().reports;

            plugin.initActivity(activity);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("privacy terms shown: " + (activity.findViewById(R.id.tv_agree) != null));
            // Accepting the privacy terms lets init continue, and waitFor then expects init's
            // report as the first entry.
            activity.findViewById(R.id.tv_agree).performClick();
            waitFor(reports, 1);
            // Forwards the activity's onResume to the plugin's activity events once init is done,
            // as a real lifecycle would.
            events.onResume();

            // Sets the channel account that the following login signs in with; the second login
            // later does the same with player43.
            MCApiFactory.getMCApi().setSignInAccount("player42", "channel-token-42");
            plugin.login(activity);
            waitFor(reports, 2);
            System.out.println("login data: " + plugin.getLoginData());
            System.out.println("login ext: " + plugin.getLoginExt());

            Map<String, Object> role = new HashMap<>();
            role.put("type", "start");
            role.put("server_id", "s1");
            role.put("role_id", "r42");
            role.put("role_name", "Hero");
            role.put("level", "7");
            plugin.uploadRole(role);
            // Polls the backend's record of served paths rather than reports, for at most 500
            // rounds of idle (over 50 s).
            for (int i = 0; i < 500 && backend.last("/v1/issue/uploadRole") == null; i++) {
                idle();
            }

            backend.rechargeType = 2;
            plugin.pay(order("game-order-1"));
            PaymentFragment page = null;
            // The pay page opens asynchronously. Each round scans UiManager's dialogs and keeps a
            // PaymentFragment only once its webView exists, because the bridge is read from that
            // view.
            for (int i = 0; i < 500 && page == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                for (Object screen : UiManager.getInstance().dialogs) {
                    if (screen instanceof PaymentFragment && ((PaymentFragment) screen).webView != null) {
                        page = (PaymentFragment) screen;
                    }
                }
            }
            WebView web = page.webView;
            System.out.println("pay page loaded: " + shadowOf(web).getLastLoadedUrl());
            // Fetches the object registered under the JavaScript name PayJsBridge, so the test can
            // make the calls the page itself would make.
            PayJsInterface bridge = (PayJsInterface) shadowOf(web).getJavascriptInterface("PayJsBridge");
            System.out.println("page reads the order: " + bridge.getOfficialOrderInfo());
            // Reports a payment result from the page side. isAdded afterwards shows whether the
            // fragment is still attached.
            bridge.onPaymentResult("{\"status\":\"2\"}");
            idle();
            System.out.println("pay page still shown: " + page.isAdded());

            backend.rechargeType = 1;
            plugin.pay(order("game-order-2"));
            waitFor(reports, 4);

            // The loop after accountSwitch waits until this list holds two entries.
            List<String> results = ChannelListenerContainer.getInstance().results;
            plugin.logout();
            backend.realNamed.add("qc_player43");
            MCApiFactory.getMCApi().setSignInAccount("player43", "channel-token-43");
            plugin.login(activity);
            waitFor(reports, 5);
            plugin.accountSwitch(activity);
            for (int i = 0; i < 500 && results.size() < 2; i++) {
                idle();
            }

            // onExit(null) shows the channel's exit dialog. Pressing its negative button keeps the
            // test process alive.
            plugin.onExit(null);
            idle();
            AlertDialog channelExit = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("channel exit confirm shown: " + channelExit.isShowing() + " (cancelled here)");
            channelExit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            // Opens the SDK's own exit dialog directly. After confirmView is clicked, the next
            // print shows whether the game activity is finishing.
            GameSdkFrameEntrance.getInstance().showExitDialog(activity);
            ConfirmDialog sdkExit = (ConfirmDialog) ShadowDialog.getLatestDialog();
            System.out.println("SDK exit confirm shown: " + sdkExit.isShowing() + " (confirmed)");
            sdkExit.confirmView.performClick();
            System.out.println("game activity finishing: " + activity.isFinishing());

            for (String report : reports) {
                System.out.println("host received: " + report);
            }
            for (String result : results) {
                System.out.println("game listener received: " + result);
            }
            for (QcfxBackend.Call call : backend.calls) {
                System.out.println("backend served: " + call.path);
            }
        }
    }
}
