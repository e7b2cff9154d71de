package com.privevia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galravex.cloudphone.R;
import com.shjuhe.sdk.config.Configurationer;
import com.shjuhe.sdk.manager.ChannelSdkManager;
import com.weldatra.open.MCApiFactory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qcfx.QcfxBackend;

/**
 * The aggregator host's part: with the stand-in SDK backend running, the host reads its channel
 * config, creates the game activity with PriveViaPlugin and PriveViaPluginActivity, inits (the
 * player accepts the privacy terms), logs in through the channel and prints what it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkHostExample {

    private static void waitFor(List<String> reports, int count) throws InterruptedException {
        for (int i = 0; i < 500 && reports.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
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
            activity.findViewById(R.id.tv_agree).performClick();
            waitFor(reports, 1);
            events.onResume();

            MCApiFactory.getMCApi().setSignInAccount("player42", "channel-token-42");
            plugin.login(activity);
            waitFor(reports, 2);
            for (String report : reports) {
                System.out.println("host received: " + report);
            }
            System.out.println("login data: " + plugin.getLoginData());
            System.out.println("login ext: " + plugin.getLoginExt());
            for (QcfxBackend.Call call : backend.calls) {
                System.out.println("backend served: " + call.path);
            }
        }
    }
}
