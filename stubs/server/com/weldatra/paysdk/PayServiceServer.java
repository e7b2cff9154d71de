package com.weldatra.paysdk;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in of the pay service (not part of this project), for tests and examples only: a
 * MockWebServer on 127.0.0.1 that holds one user's account and answers form posts with
 * {code, msg, data}, computed from what is posted:
 * - /user/auth (realname, idcard): certifies the user. The birthday and the age status ("1" under
 *   18, "2" adult) come from the ID number. A second certification answers 1003.
 * - /user/info: the certified user, or 1004 while there is none.
 * - /pay/scan (amount, in fen): an Alipay order whose number derives from the request.
 * - /user/signin (account): a greeting for the account.
 * A missing field answers 1001 naming it; a field that can't be read answers 1002 with no msg.
 */
public class PayServiceServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private JSONObject certifiedUser;
    private int orders;
    private String baseUrl;

    /** Starts the service and returns its base URL, the value for PayConfig.baseUrl. */
    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        baseUrl = "http://127.0.0.1:" + server.getPort();
        return baseUrl;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public int getRequestCount() {
        return server.getRequestCount();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        String body = request.getBody().readUtf8();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        try {
            switch (request.getPath()) {
                case "/user/auth":
                    return auth(form.get("realname"), form.get("idcard"));
                case "/user/info":
                    return certifiedUser == null ? answer(1004, "用户未实名认证", null) : answer(200, "用户已实名认证", certifiedUser);
                case "/pay/scan":
                    return scan(form.get("amount"), body);
                case "/user/signin":
                    String account = form.get("account");
                    return isEmpty(account) ? answer(1001, "缺少参数account", null) : answer(200, account + " 签到成功", null);
                default:
                    return new MockResponse().setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
            }
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(HttpURLConnection.HTTP_INTERNAL_ERROR);
        }
    }

    private MockResponse auth(String realName, String idCard) throws JSONException {
        if (isEmpty(realName) || isEmpty(idCard)) {
            return answer(1001, "缺少参数" + (isEmpty(realName) ? "realname" : "idcard"), null);
        }
        if (certifiedUser != null) {
            return answer(1003, "用户已实名认证", null);
        }
        // 18-digit numbers hold yyyyMMdd at 6..14, 15-digit ones yyMMdd of the 1900s at 6..12.
        String birthday = idCard.length() == 18 ? idCard.substring(6, 14)
                : idCard.length() == 15 ? "19" + idCard.substring(6, 12) : "";
        LocalDate born;
        try {
            born = LocalDate.parse(birthday, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return answer(1002, null, null);
        }
        if (born.isAfter(LocalDate.now())) {
            return answer(1002, null, null);
        }
        certifiedUser = new JSONObject().put("real_name", realName).put("idcard", idCard).put("alipay_cert_status", "0");
        JSONObject data = new JSONObject(certifiedUser.toString())
                .put("age_status", Period.between(born, LocalDate.now()).getYears() >= 18 ? "2" : "1")
                .put("birthday", birthday);
        return answer(200, "认证成功", data);
    }

    private MockResponse scan(String amount, String body) throws JSONException {
        if (isEmpty(amount)) {
            return answer(1001, "缺少参数amount", null);
        }
        if (!amount.matches("[1-9]\\d{0,8}")) {
            return answer(1002, null, null);
        }
        String orderNo = String.format("ZFB%04d%08X", ++orders, body.hashCode());
        JSONObject data = new JSONObject().put("paytype", "zfb").put("orderno", orderNo)
                .put("qrcode_url", baseUrl + "/pay/qr/" + orderNo);
        return answer(200, "下单成功", data);
    }

    private static MockResponse answer(int code, String msg, JSONObject data) throws JSONException {
        JSONObject jb = new JSONObject().put("code", code).put("msg", msg).put("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(jb.toString());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
