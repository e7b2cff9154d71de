/*
 * Checks ScanZfbRequest and SignInRequest against the local pay server. Each post answers the
 * main-looper Recorder with one Message, and the tests compare its what and its obj.
 */
package pay.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import bean.PayInfo;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.MainLooperWait.Recorder;
import com.weldatra.paysdk.PayServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayRequestsTest {

    private final PayServiceServer server = new PayServiceServer();
    private final Recorder caller = new Recorder();
    private String url;

    @Before
    public void setUp() throws Exception {
        url = server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static RequestParams params(String name, String value) {
        RequestParams params = new RequestParams();
        params.addBodyParameter(name, value);
        return params;
    }

    /**
     * Waits on the main looper for the next recorded message, then checks both of its fields.
     */
    private void assertNext(int what, Object obj) throws InterruptedException {
        Message msg = caller.next();
        assertEquals(what, msg.what);
        assertEquals(obj, msg.obj);
    }

    @Test
    public void scanPayGivesThePayInfo() throws Exception {
        new ScanZfbRequest(caller).post(url + "/pay/scan", params("amount", "600"));
        Message msg = caller.next();
        assertEquals(388, msg.what);
        // On success, obj is a PayInfo rather than text.
        PayInfo info = (PayInfo) msg.obj;
        assertEquals("zfb", info.getPayType());
        assertTrue(info.getOrderNo(), info.getOrderNo().startsWith("ZFB0001"));
        assertTrue(info.getQrcodeUrl().endsWith("/pay/qr/" + info.getOrderNo()));
    }

    @Test
    public void scanPayErrorsGive389WithTheirText() throws Exception {
        ScanZfbRequest request = new ScanZfbRequest(caller);
        request.post(url + "/pay/scan", params("goods", "gem"));
        assertNext(389, "缺少参数amount");
        request.post(url + "/pay/scan", params("amount", "-5"));
        assertNext(389, "参数错误");
        // An empty URL gets its own 389 text without reaching the server, as the request count of
        // 2 confirms.
        request.post("", params("amount", "600"));
        assertNext(389, "参数异常");
        assertEquals(2, server.getRequestCount());
        // Once the server stops, the same URL fails with the network text.
        server.stop();
        request.post(url + "/pay/scan", params("amount", "600"));
        assertNext(389, "网络异常");
    }

    @Test
    public void signInGives296WithTheMsgOr297() throws Exception {
        SignInRequest request = new SignInRequest(caller);
        request.post(url + "/user/signin", params("account", "u100"));
        // 296 carries the server's message for the account, and 297 carries the error when account
        // is missing.
        assertNext(296, "u100 签到成功");
        request.post(url + "/user/signin", params("role", "u100"));
        assertNext(297, "缺少参数account");
    }
}
