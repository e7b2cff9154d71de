/*
 * Tests the session calls made after init: role reports that reach the server and the channel,
 * logout, account switch (a server-side cancel of the current token), both exit confirms, and a
 * login asked for before the terms were accepted. State is read from the shared SDK logic object,
 * local token storage, the host's result and report lists, and counts of log lines.
 */
package com.privevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;

import com.galravex.cloudphone.R;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.dialog.ConfirmDialog;
import com.torsatro.qcfx.sdk.storage.LocalStorage;
import com.weldatra.open.MCApiFactory;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Role report, logout, log-off, exit and a login that waits for init. */
@RunWith(RobolectricTestRunner.class)
public class PriveViaPluginSessionTest extends PluginHost {

    /**
     * Counts log entries under a tag whose message starts with the prefix; waiting on a count lets
     * each step wait for its own entry.
     */
    private static long logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(msg)).count();
    }

    /** An SDK screen over the game. */
    private Fragment screen() {
        // A bare fragment shown through the SDK, used to check that ending a session closes SDK
        // screens.
        Fragment screen = new Fragment();
        sdk.showFragment(screen, false, false);
        idle();
        return screen;
    }

    @Test
    public void knownRoleEventsReachTheServerAndTheChannelOthersNothing() throws Exception {
        initAccepted();
        login("r1");
        // Each pair maps a host role type to the type the server receives.
        String[][] events = {{"start", "JOIN_SERVER"}, {"create", "CREATE_ROLE"}, {"upgrade", "UPGRADE"}, {"quit", "EXIT"}};
        for (int i = 0; i < events.length; i++) {
            Map<String, Object> role = new HashMap<>();
            role.put("type", events[i][0]);
            role.put("role_id", "9");
            role.put("server_id", "s1");
            // Levels 10 to 13 tell the uploads apart; the server keeps the last level it got for
            // role 9.
            role.put("level", String.valueOf(10 + i));
            plugin.uploadRole(role);
            // An effectively final copy for the lambda: after event i, the success log count must
            // be i + 1.
            long reported = i + 1;
            await(() -> logged("3Dgame", "sdk上传角色回调：上传角色成功") == reported);
            Map<String, String> form = backend.last("/v1/issue/uploadRole").form;
            assertEquals(events[i][1], form.get("type"));
            assertEquals("30001", form.get("appid"));
            assertEquals(String.valueOf(10 + i), backend.roleLevels.get("9"));
        }
        // The channel got the level-13 role report exactly once, with fixed values for the server
        // and role names the map left out.
        assertEquals(1, logged("3Dgame", "reportRoleInfo: {\"ServerId\":\"s1\",\"ServerName\":\"0\",\"RoleId\":\"9\",\"RoleName\":\"无\",\"RoleLevel\":\"13\""));

        Map<String, Object> other = new HashMap<>();
        other.put("type", "login");
        // An unknown type sends nothing, so the upload count stays at the four known events.
        plugin.uploadRole(other);
        idle();
        assertEquals(4, backend.calls.stream().filter(call -> call.path.equals("/v1/issue/uploadRole")).count());
    }

    @Test
    public void logoutReachesTheHostOnlyAfterALogin() throws Exception {
        initAccepted();
        plugin.logout();
        idle();
        assertTrue(results.isEmpty());

        login("l1");
        plugin.logout();
        // After a login, logout answers code 7 at once and clears both the session and the stored
        // token.
        assertEquals("[7 logout]", results.toString());
        assertFalse(sdk.loggedIn);
        assertNull(LocalStorage.instance.get("TOKEN"));
    }

    @Test
    public void accountSwitchCancelsTheAccountEndsTheSessionAndClosesTheScreens() throws Exception {
        initAccepted();
        login("o1");
        String token = LocalStorage.instance.get("TOKEN");
        Fragment screen = screen();
        // Account switch cancels the stored token on the server, then ends the session and closes
        // all SDK screens.
        plugin.accountSwitch(activity);
        await(() -> !results.isEmpty());
        idle();
        assertEquals("[7 logout]", results.toString());
        assertEquals(token, backend.last("/v1/issue/platformSdkCancel").form.get("token"));
        assertNull(LocalStorage.instance.get("TOKEN"));
        assertNull(sdk.loginEntity);
        assertFalse(sdk.loggedIn);
        assertFalse(screen.isAdded());
        // The channel session ended too, so the next player can sign in.
        login("o2");
        assertEquals("qc_o2", plugin.getLoginData().getString("uid"));

        // The server refuses a cancel it cannot match: that is only logged.
        LocalStorage.instance.remove("TOKEN");
        results.clear();
        plugin.accountSwitch(activity);
        await(() -> logged("GameSdkLogic", "sdkLogOff: onFailure: token missing") == 1);
        assertTrue(results.isEmpty());
        assertTrue(sdk.loggedIn);
    }

    @Test
    public void exitShowsTheChannelConfirmWhoseCancelKeepsTheGame() throws Exception {
        initAccepted();
        // Exit with no callback shows the channel's own confirm dialog.
        plugin.onExit(null);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Its confirm ends the process (System.exit), so only cancel is clicked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theSdksOwnExitConfirmEndsTheSdkAndTheActivityAndReturns() throws Exception {
        initAccepted();
        login("e1");
        Fragment screen = screen();
        // The channel's exit report makes the host show the SDK's confirm.
        sdk.channelListener.onExit();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.cancelView.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second confirm, opened directly: confirming it finishes the activity, closes SDK
        // screens and resets init and login state.
        GameSdkFrameEntrance.getInstance().showExitDialog(activity);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(screen.isAdded());
        assertFalse(sdk.initialized);
        assertFalse(sdk.loggedIn);
        assertNull(sdk.loginEntity);
    }

    @Test
    public void aLoginBeforeInitCompletesRunsOnceItDoes() throws Exception {
        // The channel account is ready and already real-named, so the pending init is the only
        // thing holding login back.
        MCApiFactory.getMCApi().setSignInAccount("w1", "t-w1");
        backend.realNamed.add("qc_w1");
        plugin.initActivity(activity);
        idle();
        // Asked for before the terms are accepted, the login waits, and the channel has not signed
        // in yet.
        GameSdkFrameEntrance.getInstance().sdkLogin(activity);
        idle();
        assertFalse(MCApiFactory.getMCApi().isLogin());

        click(R.id.tv_agree);
        // Accepting runs init and then the waiting login, which gives two reports in that order.
        await(() -> reports.size() == 2);
        assertEquals("[onChannelInit true, onChannelLogined 1 login success]", reports.toString());
    }
}
