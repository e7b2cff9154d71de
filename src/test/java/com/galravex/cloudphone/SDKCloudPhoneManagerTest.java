/*
 * Drives SDKCloudPhoneManager against a local AccountServer under Robolectric. It covers init with
 * its login, online-time check and failure callbacks, starting the cloud app with a client token,
 * the in-app menu, the loading view, the pass-through calls and the reports. The manager is a
 * singleton, so setUp resets its timer and flags, the shared SdkConfig2 fields, the statistics
 * lists and the cloud SDK before each test. Answers arrive on other threads, so tests poll with
 * until.
 */
package com.galravex.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloudapp.client.widget.CloudAppBlurLoadingView;
import com.galravex.cloudphone.callback.CloudPhoneInitCallback;
import com.galravex.cloudphone.util.CloudPhoneUrlConstant;
import com.galravex.statistics.StatisManager;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.CloudSdkSuper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.upload.ClickThrottle;
import app.upload.SdkConfig2;
import cloudphone.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class SDKCloudPhoneManagerTest {
    /**
     * INSTANCE keeps its state between tests, which is why setUp resets it field by field.
     */
    private static final SDKCloudPhoneManager M = SDKCloudPhoneManager.INSTANCE;
    /**
     * Every callback call is recorded in order, errors as "code msg" and payments as "pay info",
     * so tests can compare exact texts.
     */
    private final List<String> told = new ArrayList<>();
    private final CloudPhoneInitCallback callback = new CloudPhoneInitCallback() {
        @Override
        public void initError(int code, String msg) {
            told.add(code + " " + msg);
        }

        @Override
        public void payment(String payInfo) {
            told.add("pay " + payInfo);
        }
    };
    private AccountServer server;
    private Activity game;
    private SharedPreferences prefs;

    /** A game whose assets lack the SDK's config. */
    public static class UnconfiguredGame extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        CloudPhoneUrlConstant.accountBaseUrl = server.baseUrl();
        // A timer left by an earlier test is cancelled before being dropped, or its task could
        // still fire during this one.
        if (M.getOnlineTimeTimer$cloudphone() != null) {
            M.getOnlineTimeTimer$cloudphone().cancel();
        }
        M.setOnlineTimeTimer$cloudphone(null);
        M.setCurrentPortraitFullPop(null);
        M.setInitSuccess$cloudphone(false);
        M.setSDKConfigure_inited$cloudphone(false);
        M.setNeedLoginReport$cloudphone(false);
        SdkConfig2.loginResultBean = null;
        SdkConfig2.gameActivity = null;
        StatisManager.events.clear();
        StatisManager.logins.clear();
        CloudSdk.getInstance().fini();
        // initInApplication must come before init; without an application, init reports code 401.
        M.initInApplication(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // This is the SDK's own preferences file, where init writes KEY_SDK_ONLINE_TIME.
        prefs = game.getSharedPreferences("xqhy_cp_SDK", 0);
    }

    @After
    public void tearDown() throws Exception {
        server.web.shutdown();
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, about 10 seconds, and runs main-looper work each
     * round. The final assert fails the test on timeout.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Inits and waits for the online-time answer, which is the last step of init. */
    private void init(Activity activity, String jwt, int channelType) throws Exception {
        // Clearing the preferences first makes KEY_SDK_ONLINE_TIME a sign that this init finished.
        // errors holds the callback count, so a new error also ends the wait.
        prefs.edit().clear().commit();
        int errors = told.size();
        M.init(activity, "42", jwt, "ch1", channelType, callback);
        until(() -> prefs.contains("KEY_SDK_ONLINE_TIME") || told.size() > errors);
    }

    private String path() throws InterruptedException {
        // Takes the next recorded request and keeps only its last path segment, so
        // "/api/outGameLogin?x=1" becomes "outGameLogin".
        return server.web.takeRequest().getPath().replaceAll("^.*/|\\?.*$", "");
    }

    @Test
    public void initLogsInEitherWayAndFollowsTheOnlineSwitch() throws Exception {
        // At open -1 there is a plain login with no timer. At 0 the timer starts with a 30-minute
        // threshold but init stays unfinished. At 1 init succeeds.
        server.open = -1;
        // channelType 2 logs in through outGameLogin and 1 through sdkLogin; either one is
        // followed by onlineTimeCheck.
        init(game, "jwt", 2);
        assertEquals("outGameLogin onlineTimeCheck", path() + " " + path());
        assertEquals("cp42", SdkConfig2.loginResultBean.getUid());
        assertEquals(game.getPackageName(), SdkConfig2.pkgName);
        assertNull(M.getOnlineTimeTimer$cloudphone());

        server.open = 0;
        init(game, "jwt", 1);
        assertEquals("sdkLogin onlineTimeCheck", path() + " " + path());
        assertNotNull(M.getOnlineTimeTimer$cloudphone());
        assertEquals(30, M.getShowIconNeedMinute$cloudphone());
        assertFalse(M.getInitSuccess$cloudphone());

        server.open = 1;
        init(game, "jwt", 2);
        assertTrue(M.getInitSuccess$cloudphone());
        // Once init has succeeded, another init sends no request and reports nothing.
        int sent = server.web.getRequestCount();
        M.init(game, "42", "jwt", "ch1", 2, callback);
        assertEquals(sent, server.web.getRequestCount());
        assertTrue(told.isEmpty());
    }

    @Test
    public void initFailuresReachTheCallback() throws Exception {
        // Four failures in turn, each met by one callback error: missing config, null jwt, no
        // application and a finishing activity.
        init(Robolectric.buildActivity(UnconfiguredGame.class).setup().get(), "jwt", 2);
        init(game, null, 1);
        CloudSdkSuper.application = null;
        init(game, "jwt", 2);
        // The application is restored here, so the last init fails only because the activity is
        // finishing.
        M.initInApplication(RuntimeEnvironment.getApplication());
        game.finish();
        init(game, "jwt", 2);
        assertEquals("400 请检查配置文件是否存在，参数是否配置！", told.get(0));
        assertEquals("1001 channelJwt is required", told.get(1));
        assertTrue(told.get(2), told.get(2).startsWith("401 "));
        assertEquals("1 the activity is finishing", told.get(3));
        assertFalse(M.getInitSuccess$cloudphone());
    }

    @Test
    public void theOnlineTimeTaskCountsAPeriodAndChecksAgain() throws Exception {
        // With the switch at 0, init stops short. Running OnlineTimeTask by hand then stores the
        // 5-minute period and lets init succeed.
        server.open = 0;
        server.showIconNeedMinute = 5;
        init(game, "jwt", 2);
        assertFalse(M.getInitSuccess$cloudphone());
        new OnlineTimeTask(game, SdkConfig2.loginResultBean).run();
        until(M::getInitSuccess$cloudphone);
        assertEquals(5, prefs.getInt("KEY_SDK_ONLINE_TIME", 0));
    }

    private void start() throws Exception {
        // The first argument ends up as the login bean's FireFoxCloudUid.
        M.checkStartCloudApp("fox1", "phone1", 1, "i1", "d1", "dev1", 1L, "example.test");
    }

    @Test
    public void theClientTokenIsFetchedOnceAndTheLoadingDialogAlwaysCloses() throws Exception {
        server.open = -1;
        init(game, "jwt", 2);
        start();
        Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> CloudSdk.getInstance().started != null);
        assertFalse(loading.isShowing());
        // The token the server issues for uid cp42 reaches the cloud SDK unchanged.
        assertEquals("ct-cp42", CloudSdk.getInstance().started.clientToken);
        assertEquals("fox1", SdkConfig2.loginResultBean.getFireFoxCloudUid());
        CloudSdk.getInstance().stop(game);
        // A second start reuses the fetched token, so no request is sent.
        int sent = server.web.getRequestCount();
        start();
        assertEquals(sent, server.web.getRequestCount());
        assertNotNull(CloudSdk.getInstance().started);

        CloudSdk.getInstance().stop(game);
        // A fresh bean carries none of the login's data, so start is refused; its dialog still
        // closes and nothing starts.
        SdkConfig2.loginResultBean = new com.galravex.cloudphone.bean.SDKLoginResultBean();
        start();
        Dialog refused = ShadowDialog.getLatestDialog();
        until(() -> !refused.isShowing());
        assertNull(CloudSdk.getInstance().started);
    }

    private void click(int id) {
        game.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirm(boolean tick) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox check = dialog.findViewById(R.id.cp_dialog_check);
        if (tick) {
            check.setChecked(true);
        }
        dialog.findViewById(R.id.cp_dialog_confirm).performClick();
    }

    /**
     * Events are arrays whose first item is the name and whose third is a map of fields. Returns
     * the name and one field, e.g. "restart 1".
     */
    private Object lastEvent(String key) {
        Object[] event = StatisManager.events.get(StatisManager.events.size() - 1);
        return event[0] + " " + ((Map<?, ?>) event[2]).get(key);
    }

    @Test
    public void theMenuRestartsAndLeavesTheCloudPhone() throws Exception {
        server.open = -1;
        init(game, "jwt", 2);
        start();
        until(() -> CloudSdk.getInstance().started != null);

        // Clearing the shared throttle time lets this click through, whatever was clicked last
        // before it.
        ClickThrottle.lastClickTime = 0;
        click(R.id.restartLayout);
        Dialog restart = ShadowDialog.getLatestDialog();
        // A second click right away is throttled, so no second dialog appears.
        click(R.id.restartLayout);
        assertEquals(restart, ShadowDialog.getLatestDialog());
        confirm(false);
        // Restart hands the client token to the cloud SDK as accessToken and reports restart_end
        // 1.
        assertEquals("ct-cp42", CloudSdk.getInstance().rebooted.getString("accessToken"));
        assertEquals("restart 1", lastEvent("restart_end"));

        ClickThrottle.lastClickTime = 0;
        click(R.id.backGameLayout);
        // Confirming with the box ticked stops the cloud phone and reports button_determine 1.
        confirm(true);
        assertNull(CloudSdk.getInstance().started);
        assertEquals("hook_click_client 1", lastEvent("button_determine"));

        // After the tick, the back item shows no new dialog (the latest is still the loading one).
        // It stops the cloud phone at once and reports 0.
        start();
        Dialog stop = ShadowDialog.getLatestDialog();
        ClickThrottle.lastClickTime = 0;
        click(R.id.backGameLayout);
        assertEquals(stop, ShadowDialog.getLatestDialog());
        assertNull(CloudSdk.getInstance().started);
        assertEquals("hook_click_client 0", lastEvent("button_determine"));
    }

    @Test
    public void theLoadingViewPausesAt99AndHidesAfterBack() throws Exception {
        server.open = -1;
        init(game, "jwt", 2);
        start();
        until(() -> CloudSdk.getInstance().started != null);
        CloudAppBlurLoadingView loading = CloudSdk.getInstance().started.loadingUIConfig.startLoadingView;
        // Ten seconds of looper time bring the progress to 99%, where it holds while the view
        // stays visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("99%", ((TextView) loading.findViewById(R.id.loading_progress_text)).getText().toString());
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The back button on the loading view stops the cloud app and takes the view off the
        // window.
        loading.findViewById(R.id.backLoadingIv).performClick();
        assertNull(CloudSdk.getInstance().started);
        assertFalse(loading.isAttachedToWindow());
    }

    @Test
    public void passthroughsAndTeardownNeedTheirState() throws Exception {
        M.notifyScreenshot("phone1", "http://example.test/shot");
        // Before init this call keeps no portrait pop.
        M.showPortraitFullPop("http://example.test/console");
        assertNull(M.getCurrentPortraitFullPop());
        server.open = 1;
        init(game, "jwt", 2);
        // After init but before start, a screenshot is not passed to the cloud SDK.
        M.notifyScreenshot("phone1", "http://example.test/shot");
        assertNull(CloudSdk.getInstance().screenshot);
        start();
        until(() -> CloudSdk.getInstance().started != null);
        M.notifyScreenshot("phone1", "http://example.test/shot");
        assertEquals("http://example.test/shot", CloudSdk.getInstance().screenshot.getString("screenshot_callback_url"));
        // A payment from the cloud app's listener reaches the callback's payment method.
        CloudSdk.getInstance().started.listener.onPayment(game, "order-1");
        assertEquals("[pay order-1]", told.toString());

        M.showPortraitFullPop("http://example.test/console");
        PopupWindow console = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(console.isShowing());
        assertEquals("http://example.test/console", shadowOf((WebView) console.getContentView()).getLastLoadedUrl());
        // finishCloudSDK closes the pop, forgets it and stops the cloud app.
        M.finishCloudSDK(game);
        assertFalse(console.isShowing());
        assertNull(M.getCurrentPortraitFullPop());
        assertNull(CloudSdk.getInstance().started);
        // With no cloud app running, finishCloudSDK leaves a newly shown pop in place.
        M.showPortraitFullPop("http://example.test/console");
        M.finishCloudSDK(game);
        assertNotNull(M.getCurrentPortraitFullPop());
    }

    @Test
    public void reportsGoOutWhicheverOfLoginAndStatisticsComesFirst() throws Exception {
        server.open = -1;
        init(game, "jwt", 2);
        // The first login report is held back until about a second of looper time has passed.
        assertTrue(StatisManager.logins.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("cp42", StatisManager.logins.get(0)[0]);
        // A later init has its login reported by the time init returns, so two logins are
        // recorded.
        init(game, "jwt", 2);
        assertEquals(2, StatisManager.logins.size());

        // Event fields may come as a JSON string or as a map; both land in the same map.
        M.eventDataReport("e1", "{\"a\":1}");
        assertEquals("e1 1", lastEvent("a"));
        M.eventDataReport("e2", Map.of("a", "2"));
        assertEquals("e2 2", lastEvent("a"));

        int sent = server.web.getRequestCount();
        // An empty path sends nothing; only the "/report" call reaches the server.
        M.sendPostRequest(server.baseUrl(), "", "{\"a\":1}");
        M.sendPostRequest(server.baseUrl(), "/report", "{\"a\":1}");
        // Drains the requests recorded earlier, so the next one taken is the new one.
        for (int i = 0; i < sent; i++) {
            server.web.takeRequest();
        }
        assertEquals("/report", server.web.takeRequest().getPath());
        assertEquals(sent + 1, server.web.getRequestCount());
    }
}
