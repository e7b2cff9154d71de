package qcfx;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsatro.qcfx.sdk.config.UrlConfig;

import java.io.Closeable;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in of the QCFX SDK backend (not part of this project), for tests and examples only: a
 * MockWebServer on 127.0.0.1 serving every SdkApiService endpoint. start() points UrlConfig's URL
 * fields at it. A request without request_time, ext_info and sign is refused (code 401). Answers
 * are {"code", "msg", "data"}, computed from the form and the state below: an account's user_id
 * is "qc_" + the channel user id, account or phone, and its token is issued by this server.
 */
public class QcfxBackend extends Dispatcher implements Closeable {
    public final MockWebServer server = new MockWebServer();
    /** cert_mode that init answers. */
    public volatile int certMode;
    /** user_ids with a real name on record. */
    public final Set<String> realNamed = ConcurrentHashMap.newKeySet();
    /** The newest package that getPackageInfo describes. */
    public volatile int latestVersion;
    public volatile boolean strongUpdate;
    /** recharge_type of new orders (2: the SDK's H5 pay page; others: the channel). */
    public volatile int rechargeType = 1;
    /** Own accounts (account to password), and the SMS codes sent (phone to code). */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The level each role last reported (role_id to level). */
    public final Map<String, String> roleLevels = new ConcurrentHashMap<>();
    /** Every request received: its path and form fields. */
    public final List<Call> calls = new CopyOnWriteArrayList<>();

    private final String secret = UUID.randomUUID().toString();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static class Call {
        public final String path;
        public final Map<String, String> form;

        Call(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }
    }

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public QcfxBackend start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = "http://127.0.0.1:" + server.getPort();
        UrlConfig config = UrlConfig.getInstance();
        config.issueGameUrl = config.issueUserUrl = config.issueChargeUrl = url;
        config.sdkGameUrl = config.sdkUserUrl = url;
        config.h5Url = config.h5ApiUrl = config.h5PayUrl = url;
        return this;
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    /** The last request received on path, or null. */
    public Call last(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.equals(path)) {
                return calls.get(i);
            }
        }
        return null;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        String path = request.getPath();
        calls.add(new Call(path, form));
        JsonObject answer = new JsonObject();
        try {
            require(form, "request_time");
            require(form, "ext_info");
            if (form.get("sign") == null || form.get("sign").isEmpty()) {
                throw new Refusal(401, "unsigned request");
            }
            answer.add("data", new Gson().toJsonTree(answer(path, form)));
            answer.addProperty("code", 200);
            answer.addProperty("msg", "success");
        } catch (RuntimeException refusal) {
            answer.addProperty("code", refusal instanceof Refusal ? ((Refusal) refusal).code : 400);
            answer.addProperty("msg", refusal.getMessage());
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
    }

    private Object answer(String path, Map<String, String> form) {
        switch (path) {
            case "/v3/issue/init": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("app_id", require(form, "app_id"));
                data.put("cert_mode", certMode);
                return data;
            }
            case "/v1/issue/platformSdkLogin": {
                JsonObject platform = JsonParser.parseString(require(form, "platform_data")).getAsJsonObject();
                if (!platform.has("userId") || !platform.has("token")) {
                    throw new Refusal(400, "渠道登录信息不完整");
                }
                Map<String, Object> data = account("qc_" + platform.get("userId").getAsString());
                JsonObject other = new JsonObject();
                other.addProperty("channel_user_id", platform.get("userId").getAsString());
                data.put("otherParams", other);
                return data;
            }
            case "/v1/issue/userUploadRealName":
                require(form, "type");
                require(form, "value");
                realNamed.add(user(form));
                return account(user(form));
            case "/v1/sdk/userRealName":
                require(form, "real_name");
                if (!require(form, "identify").matches("\\d{17}[\\dX]")) {
                    throw new Refusal(400, "身份证号码有误");
                }
                realNamed.add(user(form));
                return account(user(form));
            case "/v1/sdk/sendSms": {
                String code = String.format("%06d", random.nextInt(1000000));
                require(form, "type");
                smsCodes.put(require(form, "phone"), code);
                return null;
            }
            case "/v1/sdk/sdkQuickLogin":
                if (!require(form, "phone_code").equals(smsCodes.get(require(form, "phone")))) {
                    throw new Refusal(403, "验证码错误");
                }
                return account("qc_" + form.get("phone"));
            case "/v1/sdk/sdkAccountLogin":
                if (!require(form, "password").equals(accounts.get(require(form, "account")))) {
                    throw new Refusal(403, "账号或密码错误");
                }
                return account("qc_" + form.get("account"));
            case "/v1/sdk/autoLogin":
                return account(user(form));
            case "/v1/issue/platformSdkCancel": {
                String userId = sessions.remove(require(form, "token"));
                if (userId == null) {
                    throw new Refusal(403, "登录已失效");
                }
                return userId;
            }
            case "/v2/issue/createOrder": {
                // The order as the pay page and the channel take it: recharge_type as integer text,
                // amount in cents, and the role's level as it last reported it.
                String orderId = md5(secret + form);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("order_id", orderId);
                data.put("order", require(form, "order"));
                data.put("recharge_type", String.valueOf(rechargeType));
                data.put("ProductName", require(form, "product_name"));
                data.put("ProductDesc", form.getOrDefault("product_desc", ""));
                data.put("Amount", String.valueOf(Integer.parseInt(require(form, "amount"))));
                data.put("ServerName", form.getOrDefault("server_name", ""));
                data.put("GameServerId", require(form, "server_id"));
                data.put("RoleName", form.getOrDefault("role_name", ""));
                data.put("RoleId", require(form, "role_id"));
                data.put("RoleLevel", roleLevels.getOrDefault(form.get("role_id"), "0"));
                data.put("ExtendInfo", orderId);
                return data;
            }
            case "/v1/issue/uploadRole": {
                // The role as the channel takes it.
                require(form, "type");
                String roleId = require(form, "role_id");
                roleLevels.put(roleId, form.getOrDefault("level", "0"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("ServerId", require(form, "server_id"));
                data.put("ServerName", form.getOrDefault("server_name", ""));
                data.put("RoleId", roleId);
                data.put("RoleName", form.getOrDefault("role_name", ""));
                data.put("RoleLevel", form.getOrDefault("level", "0"));
                data.put("RoleCombat", form.getOrDefault("power", "0"));
                return data;
            }
            case "/v3/issue/dataReport": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("oaid", form.getOrDefault("oaid", ""));
                data.put("anid", form.getOrDefault("anid", ""));
                return data;
            }
            case "/v3/issue/getPackageInfo": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("is_strong_update", strongUpdate ? "2" : "1");
                data.put("internal_version", String.valueOf(latestVersion));
                return data;
            }
            default:
                throw new Refusal(404, "no such api " + path);
        }
    }

    /** The account user_id with its token (issued now) and real-name state. */
    private Map<String, Object> account(String userId) {
        String token = md5(secret + userId);
        sessions.put(token, userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", userId);
        data.put("token", token);
        data.put("is_real", realNamed.contains(userId));
        return data;
    }

    /** The user_id of the form, whose token must be the one issued to it. */
    private String user(Map<String, String> form) {
        String userId = require(form, "user_id");
        if (!userId.equals(sessions.get(require(form, "token")))) {
            throw new Refusal(403, "登录已失效");
        }
        return userId;
    }

    private static String require(Map<String, String> form, String key) {
        String value = form.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refusal(400, key + " missing");
        }
        return value;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
