/*
 * Sends requests through the signing interceptor in a two-link client whose second link records
 * what it receives and answers 200 without a network. The tests check that the url_name header
 * picks the host for the current environment and that the form gains request_time, ext_info and
 * sign after its own fields. They also check that plain-text bodies are read as form fields and
 * that no field value is logged.
 */
package com.torsatro.qcfx.sdk.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;
import com.torsatro.qcfx.sdk.config.UrlConfig;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SigningInterceptorTest {
    /**
     * The request as the interceptor passed it on, set by the recording link.
     */
    private Request sent;

    /** Sends the request through the interceptor; the next link keeps what it was given. */
    private Request send(Request request) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SigningInterceptor())
                .addInterceptor(chain -> {
                    sent = chain.request();
                    return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(null, "")).build();
                }).build();
        // Closing the response releases it; only the recorded request is used.
        client.newCall(request).execute().close();
        return sent;
    }

    @Test
    public void eachUrlNameGoesToItsEnvironmentsHostAndTheFormIsSigned() throws Exception {
        // With device collection off, device_id in ext_info is "_".
        GameSdkLogic.getInstance().collectDeviceInfo = false;
        // The environment suffix is added to the host that url_name picks; the path is kept.
        UrlConfig.getInstance().setEnvironment(".test");
        String[][] routes = {{"issue_game_url", "issue-game.test"}, {"issue-user_url", "issue-user.test"},
                {"issue-charge_url", "issue-charge.test"}, {"sdk_game_url", "sdk-game.test"}, {"sdk_user_url", "sdk-user.test"}};
        for (String[] route : routes) {
            send(new Request.Builder().url("https://issue-game/v1/sdk/autoLogin").header("url_name", route[0])
                    .post(new FormBody.Builder().add("user_id", "u1").build()).build());
            assertEquals(route[1], sent.url().host());
            assertEquals("/v1/sdk/autoLogin", sent.url().encodedPath());
        }
        // Reset, because UrlConfig is a shared singleton that other tests also use.
        UrlConfig.getInstance().setEnvironment("");

        FormBody form = (FormBody) sent.body();
        assertEquals("user_id request_time ext_info sign",
                form.name(0) + " " + form.name(1) + " " + form.name(2) + " " + form.name(3));
        JsonObject ext = JsonParser.parseString(form.value(2)).getAsJsonObject();
        assertEquals("_", ext.get("device_id").getAsString());
        assertEquals("1001", ext.get("game_id").getAsString());
        assertEquals("1.1.3", ext.get("sdk_version").getAsString());
        assertEquals("3DMGAME", ext.get("sdk_platform").getAsString());
        // The sign encrypts the URL-encoded "key=value&..." in key order, 53 bytes to a 64-byte block.
        String signed = URLEncoder.encode("ext_info=" + form.value(2) + "&request_time=" + form.value(1) + "&user_id=u1", "UTF-8");
        // Ceiling division: 106 encoded bytes need (106 + 52) / 53 = 2 blocks, which gives a
        // 128-byte signature.
        int blocks = (signed.getBytes(StandardCharsets.UTF_8).length + 52) / 53;
        assertEquals(blocks * 64, Base64.getDecoder().decode(form.value(3)).length);

        // With no url_name header and no body, the host stays as given.
        send(new Request.Builder().url("https://issue-game/v1/x").build());
        assertEquals("issue-game", sent.url().host());
    }

    @Test
    public void valuesStayOutOfTheLogAndABodyFieldWithNoValueIsSentEmpty() throws Exception {
        GameSdkLogic.getInstance().collectDeviceInfo = false;
        send(new Request.Builder().url("https://issue-game/v1/sdk/accountLogin").header("url_name", "issue-user_url")
                .post(new FormBody.Builder().add("account", "u1").add("password", "pw-9931").build()).build());
        // A plain-text body is read as key=value pairs, so "note=" becomes a field with an empty
        // value.
        send(new Request.Builder().url("https://issue-game/v1/x").header("url_name", "issue-user_url")
                .post(RequestBody.create(MediaType.parse("text/plain"), "user_id=u1&note=&password=pw-9931")).build());
        FormBody form = (FormBody) sent.body();
        assertEquals("note", form.name(1));
        assertEquals("", form.value(1));
        // Three body fields followed by request_time, ext_info and sign put sign at index 5.
        assertEquals("sign", form.name(5));
        // The password from both requests must appear in no log line.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("pw-9931"));
        }
    }
}
