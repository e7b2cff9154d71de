/*
 * Exercises BaseRequest and the login requests against AccountServer, whose MockWebServer records
 * every request. A test sends with a Result as the callback and idles the main looper in
 * Result.await until onRequestSuccess or onRequestDefeat runs. It then takes the recorded request
 * from the server to check the method, Content-Type, headers and body. Signed requests go out as a
 * single rsa_params field made with the server's public key, while Req reaches any path with its
 * own headers and returns the body undecoded.
 */
package net.jalvovia.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galravex.cloudphone.base.network.bean.ResponseBean;
import com.galravex.cloudphone.bean.SDKLoginResultBean;
import com.galravex.cloudphone.bean.SDKOnlineTimeResultBean;
import com.galravex.cloudphone.util.CloudPhoneUrlConstant;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.request.login.ClientTokenRequest;
import app.request.login.OnlineTimeCheckRequest;
import app.request.login.OutGameLoginRequest;
import app.request.login.SdkLoginRequest;
import app.upload.SdkConfig2;
import cloudphone.AccountServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    private AccountServer server;

    /** Keeps the outcome of one request; an anonymous subclass names the type to parse into. */
    public static class Result<T> extends BaseRequest.ResponseCallBack<T> {
        public T success;
        public ResponseBean defeat;

        @Override
        public void onRequestSuccess(T entity) {
            success = entity;
        }

        @Override
        public void onRequestDefeat(ResponseBean errorEntity) {
            defeat = errorEntity;
        }

        public Result<T> await() throws InterruptedException {
            // Runs up to 1000 rounds of idle and a 10 ms sleep, about 10 s. It returns either way,
            // so an answer that never comes shows up later as a null success and a null defeat.
            for (int i = 0; i < 1000 && success == null && defeat == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    /** A request to any path of the stand-in, with the given extra headers. */
    static class Req extends BaseRequest {
        final String path;
        final Map<String, String> headers;

        Req(String path, Map<String, String> headers, Result<?> result) {
            this.path = path;
            this.headers = headers;
            setCallBack(result);
        }

        @Override
        public String setBaseUrl() {
            return CloudPhoneUrlConstant.Companion.getAccountBaseUrl();
        }

        @Override
        public String setUrl() {
            return path;
        }

        @Override
        public Map<String, String> addRequestHeaders() {
            return headers;
        }

        @Override
        public String decryptResponseSource(String source) {
            return source;
        }
    }

    /**
     * Reads the arguments as key-value pairs, and a duplicate key keeps its last value. The result
     * is a mutable HashMap because sendPostJsonRequest is expected to add a timestamp entry to it.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Sets the callback and returns the same request under its own type, so a send can be chained
     * to it.
     */
    static <R extends BaseRequest> R with(R request, Result<?> result) {
        request.setCallBack(result);
        return request;
    }

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        // Every request in these tests goes to this URL; the timeout case later points it at
        // another port.
        CloudPhoneUrlConstant.accountBaseUrl = server.baseUrl();
        // The request side gets the server's public key as appKey, so the server can read the
        // rsa_params it receives.
        SdkConfig2.appKey = server.publicKey;
        SdkConfig2.appId = "app1";
        SdkConfig2.loginResultBean = null;
    }

    @After
    public void tearDown() throws Exception {
        server.web.shutdown();
    }

    private SDKLoginResultBean login() throws Exception {
        Result<ResponseBean<SDKLoginResultBean>> login = new Result<ResponseBean<SDKLoginResultBean>>() {};
        OutGameLoginRequest request = new OutGameLoginRequest();
        request.setCallBack(login);
        Map<String, Object> params = map("gameId", "g1", "channelUserId", "42", "packageName", "com.game");
        request.sendPostJsonRequest(params);
        // The caller's own map gains the timestamp, which is why it comes from map() rather than
        // an immutable Map.of.
        assertTrue(params.containsKey("timestamp"));
        return login.await().success.getData();
    }

    private RecordedRequest sent(String method, String type) throws Exception {
        // takeRequest blocks until the next request arrives and returns requests in the order they
        // were sent, so each call must match exactly one send.
        RecordedRequest request = server.web.takeRequest();
        assertEquals(method, request.getMethod());
        // A GET has no Content-Type, and String.valueOf(null) gives "null", so GET checks pass
        // "null" as the type.
        assertTrue(request.getHeader("Content-Type"), String.valueOf(request.getHeader("Content-Type")).startsWith(type));
        return request;
    }

    @Test
    public void signedFormsCarryOnlyRsaParamsThatTheServerReads() throws Exception {
        SDKLoginResultBean bean = login();
        // The server answers with values built from the params, here cp42 from channelUserId 42,
        // which shows it read the encrypted field.
        assertEquals("cp42", bean.getUid());
        assertEquals("com.game", bean.getAppParams().getPackageName());
        // names() of a one-key body prints as ["rsa_params"], and dropping the quotes gives
        // [rsa_params].
        assertEquals("[rsa_params]", new JSONObject(sent("POST", "application/json").getBody().readUtf8()).names().toString().replace("\"", ""));

        Result<ResponseBean<SDKLoginResultBean>> form = new Result<ResponseBean<SDKLoginResultBean>>() {};
        with(new SdkLoginRequest(), form).sendPostRequest(map("channelJwt", "jwt", "gameId", "g1"));
        // The server builds gameg1 from gameId g1, which it can only read from the encrypted form
        // field.
        assertEquals("gameg1", form.await().success.getData().getAppParams().getPackageName());
        assertTrue(sent("POST", "application/x-www-form-urlencoded").getBody().readUtf8().startsWith("rsa_params="));

        SdkConfig2.loginResultBean = bean;
        Result<ResponseBean<SDKOnlineTimeResultBean>> get = new Result<ResponseBean<SDKOnlineTimeResultBean>>() {};
        with(new OnlineTimeCheckRequest(), get).sendGetRequest(map("onlineMinute", 3));
        assertEquals(3, (int) get.await().success.getData().getOnlineMinute());
        // The query holds only rsa_params, yet the answer repeats onlineMinute 3, so the value
        // travels inside that field.
        assertEquals("[rsa_params]", sent("GET", "null").getRequestUrl().queryParameterNames().toString());
        Result<ResponseBean<SDKOnlineTimeResultBean>> put = new Result<ResponseBean<SDKOnlineTimeResultBean>>() {};
        with(new OnlineTimeCheckRequest(), put).sendPutRequest(map("onlineMinute", 2));
        assertEquals(3, (int) put.await().success.getData().getOnlineMinute());
        sent("PUT", "application/x-www-form-urlencoded");

        Result<ResponseBean<SDKLoginResultBean.ClientDTOBean>> token = new Result<ResponseBean<SDKLoginResultBean.ClientDTOBean>>() {};
        // With loginResultBean set, the expected client token ct-cp42 is built from the uid cp42.
        with(new ClientTokenRequest(), token).sendGetRequest(map(), 2000, 2000);
        assertEquals("ct-cp42", token.await().success.getData().getClientToken());
    }

    @Test
    public void commonHeadersCarryTheAppIdVersionAndTokenAfterLogin() throws Exception {
        SDKLoginResultBean bean = login();
        // login already waited for its answer, so the login request is the first one in the
        // server's queue.
        RecordedRequest before = server.web.takeRequest();
        assertEquals("app1", before.getHeader("x-Appid"));
        assertEquals("1.2.2", before.getHeader("sdk-version"));
        assertEquals("android", before.getHeader("device"));
        assertNull(before.getHeader("X-token"));

        SdkConfig2.loginResultBean = bean;
        // These sends are not awaited; takeRequest alone waits for each one to reach the server.
        new Req("/a", null, new Result<ResponseBean<Object>>() {}).sendPostRequest(map());
        assertEquals(bean.getToken(), server.web.takeRequest().getHeader("X-token"));
        // A header passed to the send replaces the common X-token.
        new Req("/a", null, new Result<ResponseBean<Object>>() {}).sendPostRequest(map(), Map.of("X-token", "mine"));
        assertEquals("mine", server.web.takeRequest().getHeader("X-token"));
        SdkConfig2.loginResultBean = new SDKLoginResultBean();
        new Req("/a", null, new Result<ResponseBean<Object>>() {}).sendGetRequest(map());
        // A login result without a token still sends the header, with an empty value.
        assertEquals("", server.web.takeRequest().getHeader("X-token"));
    }

    @Test
    public void unsignedFormsAndUploadsSendTheirOwnHeaders() throws Exception {
        Map<String, String> headers = Map.of("X-Upload", "1");
        // A request with its own headers goes unsigned: the JSON body is sent as is, and common
        // headers such as x-Appid are left out.
        new Req("/u/put", headers, new Result<ResponseBean<Object>>() {}).sendPutJsonRequest(map("k", "v"));
        RecordedRequest put = sent("PUT", "application/json");
        assertEquals("{\"k\":\"v\"}", put.getBody().readUtf8());
        assertEquals("1", put.getHeader("X-Upload"));
        assertNull(put.getHeader("x-Appid"));
        new Req("/u/three", headers, new Result<ResponseBean<Object>>() {}).sendPostJsonThreeRequest(map("k", "v"));
        assertEquals("{\"k\":\"v\"}", sent("POST", "application/json").getBody().readUtf8());

        File file = File.createTempFile("shot", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        new Req("/u/post", headers, new Result<ResponseBean<Object>>() {}).sendAliYunFilePostRequest(map("key", "a.jpg"), file);
        RecordedRequest post = sent("POST", "multipart/form-data");
        String body = post.getBody().readUtf8();
        // In the multipart body, the key field must come before the file part.
        assertTrue(body, body.indexOf("name=\"key\"") < body.indexOf("name=\"file\"; filename=\"" + file.getName() + "\""));
        assertNull(post.getHeader("device"));

        Result<ResponseBean<Object>> upload = new Result<ResponseBean<Object>>() {};
        new Req("/u/file", null, upload).sendAliYunFilePutRequest(file);
        // An empty answer is a success that carries only the HTTP code.
        assertEquals(200, upload.await().success.getCode());
        // The test expects image/jpeg for the .jpg file and the file's raw bytes as the body.
        RecordedRequest file2 = sent("PUT", "image/jpeg");
        assertArrayEquals(new byte[]{1, 2, 3}, file2.getBody().readByteArray());
        assertNull(file2.getHeader("device"));
    }

    @Test
    public void failuresReachOnRequestDefeatWithTheirCode() throws Exception {
        Result<ResponseBean<SDKLoginResultBean>> refused = new Result<ResponseBean<SDKLoginResultBean>>() {};
        with(new OutGameLoginRequest(), refused).sendPostJsonRequest(map("gameId", "g1"));
        // Without channelUserId, the server's error code and message reach onRequestDefeat
        // unchanged.
        assertEquals(1001, refused.await().defeat.getCode());
        assertEquals("channelUserId is required", refused.defeat.getMsg());

        // The login data is an object, so parsing it as a List fails, and the request ends with
        // code -2.
        Result<ResponseBean<List<String>>> wrongType = new Result<ResponseBean<List<String>>>() {};
        with(new OutGameLoginRequest(), wrongType)
                .sendPostJsonRequest(map("gameId", "g1", "channelUserId", "42", "packageName", "p"));
        assertEquals(-2, wrongType.await().defeat.getCode());
        assertEquals("数据异常", wrongType.defeat.getMsg());

        // With a backlog of 1 and no accept, the connection opens but nothing ever answers, so
        // only a timeout can end the request. The short limits must do this with code -1 well
        // inside 5 s.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            CloudPhoneUrlConstant.accountBaseUrl = "http://127.0.0.1:" + silent.getLocalPort();
            Result<ResponseBean<Object>> slow = new Result<ResponseBean<Object>>() {};
            long start = System.currentTimeMillis();
            new Req("/a", null, slow).sendGetRequest(map(), 1000, 300);
            assertEquals(-1, slow.await().defeat.getCode());
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
        // The try block has closed the socket, but accountBaseUrl still names its port, so this
        // connection is refused and fails with its own message.
        Result<ResponseBean<Object>> down = new Result<ResponseBean<Object>>() {};
        new Req("/a", null, down).sendPostJsonRequest(map());
        assertEquals("请求失败", down.await().defeat.getMsg());
    }
}
