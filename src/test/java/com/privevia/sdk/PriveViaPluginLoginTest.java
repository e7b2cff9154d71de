/*
 * Checks channel login through the plugin. The channel account set on the shared channel SDK goes
 * to the server, which maps it to a server account with a "qc_" prefix. Real-name state then
 * decides how login ends: at once, after an uploaded channel real-name, or after the certification
 * screen. Results are read from the host report list, the backend's recorded forms and the
 * plugin's login getters.
 */
package com.privevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galravex.cloudphone.R;
import com.torsatro.qcfx.sdk.storage.LocalStorage;
import com.weldatra.open.MCApiFactory;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PriveViaPluginLoginTest extends PluginHost {

    /**
     * Clears earlier reports so that the awaited entry is this login's answer; init must already
     * have been accepted.
     */
    private void login(String channelUser, String channelToken) throws InterruptedException {
        MCApiFactory.getMCApi().setSignInAccount(channelUser, channelToken);
        reports.clear();
        plugin.login(activity);
        await(() -> !reports.isEmpty());
    }

    @Test
    public void loginBeforeInitAnswersCode2() {
        // Without init, the answer comes back at once and no server call is made.
        plugin.login(activity);
        assertEquals("[onChannelLogined 2 init failed]", reports.toString());
        assertTrue(backend.calls.isEmpty());
    }

    @Test
    public void realNamedChannelAccountLogsInAndTheGettersGiveItsData() throws Exception {
        assertEquals("{}", plugin.getLoginData().toString());
        initAccepted();
        // Marking the server account as real-named skips certification, so login finishes right
        // after the server call.
        backend.realNamed.add("qc_p1");
        login("p1", "t1");
        assertEquals("[onChannelLogined 1 login success]", reports.toString());
        // The channel user id and token travel to the server as one JSON string.
        assertEquals("{\"userId\":\"p1\",\"token\":\"t1\"}",
                backend.last("/v1/issue/platformSdkLogin").form.get("platform_data"));

        JSONObject data = plugin.getLoginData();
        assertEquals("qc_p1", data.getString("uid"));
        // The server token is stored locally and also handed to the host; this test expects it to
        // be 32 characters long.
        assertEquals(LocalStorage.instance.get("TOKEN"), data.getString("token"));
        assertEquals(32, data.getString("token").length());
        assertEquals(data.toString(), plugin.getPayData().toString());
        assertEquals("2.0.1", plugin.getLoginExt().get("channel_sdk_version"));
        assertEquals("2.0.1", plugin.getPayExt().get("channel_sdk_version"));
        assertNull(plugin.getLoginResult());
        assertTrue(sdk.loggedIn);
        assertNotNull(sdk.loginEntity);
    }

    @Test
    public void certMode1UploadsTheChannelRealNameThenLogsIn() throws Exception {
        // Cert mode 1 takes real-name data from the channel: the upload carries type 1 and value
        // 18 for the mapped account, and after it the server counts that account as real-named.
        backend.certMode = 1;
        initAccepted();
        login("p2", "t2");
        assertEquals("[onChannelLogined 1 login success]", reports.toString());
        Map<String, String> upload = backend.last("/v1/issue/userUploadRealName").form;
        assertEquals("1", upload.get("type"));
        assertEquals("18", upload.get("value"));
        assertEquals("qc_p2", upload.get("user_id"));
        assertTrue(backend.realNamed.contains("qc_p2"));
        assertEquals("qc_p2", plugin.getLoginData().getString("uid"));
    }

    @Test
    public void otherwiseTheCertificationScreenLogsInOnceTheServerAcceptsIt() throws Exception {
        initAccepted();
        MCApiFactory.getMCApi().setSignInAccount("p3", "t3");
        reports.clear();
        plugin.login(activity);
        // Under the default mode, an account that is not real-named opens the certification screen
        // instead of answering the host.
        await(() -> activity.findViewById(R.id.tv_submit) != null);
        assertTrue(reports.isEmpty());
        assertFalse(sdk.loggedIn);

        ((EditText) activity.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_id_card)).setText("1101011990");
        // A too-short ID number is refused with a toast, nothing reaches the host, and the screen
        // stays open for another try.
        click(R.id.tv_submit);
        await(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reports.isEmpty());

        ((EditText) activity.findViewById(R.id.et_id_card)).setText("11010119900307123X");
        // A full-length number is accepted: the screen closes and login completes.
        click(R.id.tv_submit);
        await(() -> !reports.isEmpty());
        assertEquals("[onChannelLogined 1 login success]", reports.toString());
        assertEquals("qc_p3", plugin.getLoginData().getString("uid"));
        assertNull(activity.findViewById(R.id.tv_submit));
        assertTrue(sdk.loggedIn);
    }

    @Test
    public void aChannelFailureOrAServerRefusalReachesTheHostAsFailure() throws Exception {
        initAccepted();
        // With no channel account the channel login fails, so the server is never called.
        login(null, null);
        assertEquals("[onChannelLogined 2 login failed]", reports.toString());
        assertNull(backend.last("/v1/issue/platformSdkLogin"));

        // A channel login without a token: the server refuses it.
        login("p4", null);
        assertEquals("[onChannelLogined 2 login failed]", reports.toString());
        assertNotNull(backend.last("/v1/issue/platformSdkLogin"));
        // The server's refusal is shown as a toast, and no login state is kept.
        assertEquals("渠道登录信息不完整", ShadowToast.getTextOfLatestToast());
        assertFalse(sdk.loggedIn);
        assertEquals("{}", plugin.getLoginData().toString());
    }
}
