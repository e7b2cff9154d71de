/*
 * Shared base for the plug-in tests. Before each test it starts a fresh QcfxBackend, loads the
 * host's configuration, clears the host's report lists and the SDK's flags, and builds a game
 * activity. After each test the signed-in account is logged out and the backend closed. Helpers
 * run the main looper, wait on conditions, and perform the host's init and a channel login.
 */
package com.privevia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.shjuhe.sdk.config.Configurationer;
import com.shjuhe.sdk.manager.ChannelSdkManager;
import com.shjuhe.sdk.wrapper.ChannelListenerContainer;
import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;
import com.weldatra.open.MCApiFactory;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import qcfx.QcfxBackend;

/** Plays the aggregator host: the SDK backend, the host's config, a game activity and the plug-in. */
abstract class PluginHost {
    QcfxBackend backend;
    Activity activity;
    PriveViaPlugin plugin = new PriveViaPlugin();
    final GameSdkLogic sdk = GameSdkLogic.getInstance();
    /**
     * reports and results are lists held by host singletons, so they carry over between tests and
     * are cleared in startHost.
     */
    final List<String> reports = ChannelSdkManager.getInstance().reports;
    final List<String> results = ChannelListenerContainer.getInstance().results;

    @Before
    public void startHost() throws Exception {
        backend = new QcfxBackend().start();
        Configurationer.init(RuntimeEnvironment.getApplication());
        reports.clear();
        results.clear();
        // GameSdkLogic is a singleton, so its flags from the last test are reset.
        sdk.initialized = false;
        sdk.loggedIn = false;
        sdk.collectDeviceInfo = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopHost() throws Exception {
        // The channel SDK stand-in lives on between tests: sign it out.
        MCApiFactory.getMCApi().loginout(activity);
        backend.close();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the backend answers on other threads). */
    void await(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 5 seconds of wall time, idling the looper and sleeping 10 ms each round.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Init as the host does it, with the privacy terms accepted. */
    void initAccepted() throws InterruptedException {
        plugin.initActivity(activity);
        // The idle lets the privacy dialog appear before its agree button is clicked.
        idle();
        click(com.galravex.cloudphone.R.id.tv_agree);
        await(() -> reports.contains("onChannelInit true"));
    }

    /** A channel login of a player whose real name the backend holds; the reports start empty. */
    void login(String player) throws InterruptedException {
        // Registers qc_ plus the player's name as real-named, and signs the channel in with token
        // "t-" plus the name.
        backend.realNamed.add("qc_" + player);
        MCApiFactory.getMCApi().setSignInAccount(player, "t-" + player);
        // Reports are cleared before login and again after the first one arrives, so the caller
        // starts from an empty list.
        reports.clear();
        plugin.login(activity);
        await(() -> !reports.isEmpty());
        reports.clear();
    }
}
