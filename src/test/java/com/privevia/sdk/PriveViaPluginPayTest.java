/*
 * Covers host pay calls. The plugin creates a server order, and the server's recharge type then
 * picks either the SDK's web pay page or channel billing. The page's JavaScript bridge gives the
 * web content the token, device info and order, loads the pay URL it is handed, and reports
 * cancelled, paid or failed results to the host. Failure texts are read back from the host's log.
 */
package com.privevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.h5.PayJsInterface;
import com.torsatro.qcfx.sdk.storage.LocalStorage;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;
import com.torsatro.qcfx.sdk.view.UiManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PriveViaPluginPayTest extends PluginHost {

    /**
     * Fills every other field with "<key>-1" and uses amount 6, so only the order id varies
     * between tests.
     */
    private void pay(String order) throws Exception {
        JSONObject json = new JSONObject();
        for (String key : new String[]{"server_id", "server_name", "role_id", "role_name", "product_id", "extend", "time", "sign"}) {
            json.put(key, key + "-1");
        }
        json.put("product_name", "gems").put("amount", "6").put("order", order);
        plugin.pay(json);
    }

    /** The SDK's pay page that is shown, or null. */
    private static PaymentFragment page() {
        for (Object screen : UiManager.getInstance().dialogs) {
            if (screen instanceof PaymentFragment) {
                return (PaymentFragment) screen;
            }
        }
        return null;
    }

    /** The host's log of the last failed pay's SDK message. */
    private String lastPayMessage() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("sdkiiiii");
        // Throws if nothing has been logged under that tag yet, so call it only after a pay
        // failure.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void rechargeType2OpensThePayPageWhoseCallsReachTheHost() throws Exception {
        initAccepted();
        login("b1");
        // Recharge type 2 sends the pay to the web page instead of channel billing.
        backend.rechargeType = 2;
        pay("o-1");
        await(() -> page() != null);
        PaymentFragment page = page();
        idle();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(UrlConfig.getInstance().h5PayUrl, web.getLastLoadedUrl());
        // The amount 6 given by the host reaches the server as 600, a factor of 100.
        assertEquals("600", backend.last("/v2/issue/createOrder").form.get("amount"));

        PayJsInterface bridge = (PayJsInterface) web.getJavascriptInterface("PayJsBridge");
        assertEquals(LocalStorage.instance.get("TOKEN"), bridge.getToken());
        // The extension info carries the game id from the SDK config.
        assertTrue(bridge.getExtInfo().contains("\"game_id\":\"1001\""));
        JSONObject order = new JSONObject(bridge.getOfficialOrderInfo());
        assertEquals("o-1", order.getString("order"));
        // Evoking a payment loads the given URL into the page's own web view.
        bridge.evokePayment(1, "https://pay.example/o-1");
        idle();
        assertEquals("https://pay.example/o-1", web.getLastLoadedUrl());

        // Closing the page cancels and closes it; of the page's results, status 2 is paid, 3
        // failed and any other cancelled.
        bridge.closeOfficialPayWindow();
        idle();
        assertEquals("[onChannelPay 2 pay failed]", reports.toString());
        assertEquals("支付取消", lastPayMessage());
        assertFalse(page.isAdded());
        assertNull(page());
        // The bridge still forwards results after the page is gone; together with the close, this
        // makes four host reports.
        bridge.onPaymentResult("{\"status\":\"2\"}");
        assertEquals("onChannelPay 1 pay success", reports.get(1));
        bridge.onPaymentResult("{\"status\":\"3\"}");
        assertEquals("支付失败！", lastPayMessage());
        bridge.onPaymentResult("{\"status\":\"1\"}");
        assertEquals("支付取消！", lastPayMessage());
        assertEquals(4, reports.size());
        assertEquals("onChannelPay 2 pay failed", reports.get(3));
    }

    @Test
    public void otherTypesPayThroughTheChannelWhoseBillingAnswersUnpaid() throws Exception {
        // Without recharge type 2 the pay goes through channel billing, which answers unpaid; the
        // channel log records this, and no pay page opens.
        initAccepted();
        login("b2");
        pay("o-2");
        await(() -> !reports.isEmpty());
        assertEquals("[onChannelPay 2 pay failed]", reports.toString());
        List<ShadowLog.LogItem> channelLog = ShadowLog.getLogsForTag("3Dgame");
        assertEquals("sdk支付回调：支付失败", channelLog.get(channelLog.size() - 1).msg);
        assertNull(page());

        // An order that the channel can't read is answered as failed too.
        reports.clear();
        GameSdkLogic sdk = GameSdkLogic.getInstance();
        // Called on the channel directly, an amount that is not a number can't be read and is
        // reported to the host as a failed pay.
        sdk.channel.pay(sdk.activity, "{\"Amount\":\"six\"}", sdk.channelListener);
        assertEquals("[onChannelPay 2 pay failed]", reports.toString());
    }

    @Test
    public void aRefusedOrderReachesTheHostAsFailed() throws Exception {
        initAccepted();
        // No login comes before this pay; the empty order id is refused, and the refusal message
        // reaches the host's log.
        reports.clear();
        pay("");
        await(() -> !reports.isEmpty());
        assertEquals("[onChannelPay 2 pay failed]", reports.toString());
        assertEquals("order missing", lastPayMessage());
    }
}
