/*
 * Serves requests one at a time, since dispatch is synchronized. The sign is a lowercase hex
 * HMAC-SHA256, keyed with publicKey's Base64 text, over every decrypted parameter except sign,
 * sorted by key and joined as key=value pairs with &. RSA runs in blocks: plaintext is split into
 * chunks 11 bytes shorter than the modulus length, ciphertext into whole modulus-length chunks.
 * Each login issues a new token mapped to a uid, which is "cp" plus either the channelUserId or
 * the hex hash of the channelJwt. onlineTimeCheck and clientToken find the user by the X-token
 * header and answer 401 for an unknown token. Failures answer 400 for unreadable rsa_params or a
 * missing timestamp, 403 for a wrong sign, 1001 for a missing login field, 404 for an unknown name
 * and 500 for any other exception.
 */
package cloudphone;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

/**
 * Stand-in of the cloud phone account service, for tests and examples only: a MockWebServer on
 * 127.0.0.1 that serves outGameLogin, sdkLogin, onlineTimeCheck and clientToken, whatever the
 * method. It reads rsa_params from the query, a form or a JSON body, decrypts it with its private
 * key, checks the timestamp and the sign, and answers {code, msg, data} with data encrypted by its
 * private key. onlineTimeCheck keeps the largest count of minutes a user has sent, and its switch 0
 * turns to 1 once that count reaches showIconNeedMinute. Its public key, publicKey, is the client's appKey. A path outside /account/ is
 * taken as an upload, as an object store takes it, and answered 200 with an empty body.
 */
public class AccountServer extends Dispatcher {
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgJETaKXDUsJsDBHNTsvNnpiax5ceQSR/zKEjwQFefBqJCz2pj+KTm4Ipj0YDiscDdHz6vsCN+G09svj/MYHqFmfsfBH1mcfCX96iB3KffnEp8I9ME9hN9EJiUtsPbA9uCvQrRDGtmigXJ2pjHzCiHoQR7dh540CTlx86xKlT49u3/rn81o3ZoWDWTNJcMVLuBO3dJNJBIWHdiivXPjsAA1L5LYAvpEeVeIlxEolzqmrY1edNxWkqkjGRn+mw6Fs5TKd/dyqnX74fGnEWT/wZE+YLRXSMYFksEuzYlI0yDqeMZ+0KYLt08kYwD2ITJBjc/GEN+aPfptkumFvgKqSpfrJyiwBOmWDV/XAA72Tir2LVEQjgHllLvgtdvzVQqlIcB7susvaW05lvXhBmNQfNT65c0yknsAN6EFUJc0WLA41S3a5Hajv5V7eiyz8YtdJznonXjHX4QY76kN7IE7bkNRHYR5sNfrN11DdSnzPRkOg5SM3OCkUwaopv97nTQO+BaOnoNArDawxSXLy/lAemJgJL9Bg0pLEIrdDyChBKugM0cKVNTf7Mb9wcCjwQ9QMofxk6vQ8i2nrMe/vUtY+OhXh9myjqKIJv8oM4AtREI261jgI/+qD5QLTHKCgF3+MagxrvnejZ5xiIG651Qro2aaadNYvqasjDf5AOMK7bk113nS7vivpMCPt3xMN1425XPXxhQMn+gsBPN9PIP3oDljV+sjH+AIi9p3bI0bft3EhhifOYC+yGkoKMkwnniRcsatQx9Ne8jdJr9e4pnhV9OWK0WWinzec3ns81L6=";

    public final MockWebServer web = new MockWebServer();
    public final String publicKey;
    /** The service's switch that onlineTimeCheck answers: -1 off, 0 timer, 1 cloud SDK init. */
    public int open = 1;
    public int showIconNeedMinute = 30;
    private final RSAPrivateCrtKey privateKey;
    private final Map<String, String> uidByToken = new HashMap<>();
    private final Map<String, Integer> minutesByUid = new HashMap<>();

    public AccountServer() throws Exception {
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        privateKey = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        publicKey = Base64.getEncoder().encodeToString(rsa.generatePublic(
                new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent())).getEncoded());
        web.setDispatcher(this);
        web.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The base URL for CloudPhoneUrlConstant, without the trailing slash. */
    public String baseUrl() {
        String url = web.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    /** Encrypts text with the private key, as answers carry their data. */
    public String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    private byte[] crypt(int mode, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, privateKey);
        int keyBytes = (privateKey.getModulus().bitLength() + 7) / 8;
        int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int start = 0; start < input.length; start += block) {
            out.write(cipher.doFinal(input, start, Math.min(block, input.length - start)));
        }
        return out.toByteArray();
    }

    private String sign(JSONObject params) throws Exception {
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (String key : (Iterable<String>) params::keys) {
            if (!key.equals("sign")) {
                sorted.put(key, params.get(key));
            }
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            content.append(content.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(publicKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(content.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String rsaParams(RecordedRequest request) throws Exception {
        String type = String.valueOf(request.getHeader("Content-Type"));
        String body = request.getBody().clone().readUtf8();
        if (type.startsWith("application/json")) {
            return new JSONObject(body).getString("rsa_params");
        }
        HttpUrl url = type.startsWith("application/x-www-form-urlencoded")
                ? HttpUrl.get("http://form/?" + body) : request.getRequestUrl();
        return url.queryParameter("rsa_params");
    }

    private static MockResponse answer(int code, String msg, String data) {
        JSONObject body = new JSONObject();
        try {
            body.put("code", code).put("msg", msg).putOpt("data", data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private MockResponse data(JSONObject data) throws Exception {
        return answer(200, "ok", encrypt(data.toString()));
    }

    private MockResponse login(String uid, String packageName) throws Exception {
        String token = "tk-" + uid + "-" + System.nanoTime();
        uidByToken.put(token, uid);
        return data(new JSONObject().put("uid", uid).put("username", "player " + uid).put("token", token)
                .put("appParams", new JSONObject().put("packageName", packageName)));
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (!path.startsWith("/account/")) {
            return new MockResponse();
        }
        try {
            JSONObject params;
            try {
                params = new JSONObject(new String(crypt(Cipher.DECRYPT_MODE,
                        Base64.getDecoder().decode(rsaParams(request))), StandardCharsets.UTF_8));
            } catch (Exception e) {
                return answer(400, "rsa_params can't be read", null);
            }
            if (!params.has("timestamp")) {
                return answer(400, "timestamp is required", null);
            }
            if (!sign(params).equals(params.optString("sign"))) {
                return answer(403, "sign error", null);
            }
            String uid = uidByToken.get(String.valueOf(request.getHeader("X-token")));
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "outGameLogin":
                    if (params.optString("channelUserId").isEmpty()) {
                        return answer(1001, "channelUserId is required", null);
                    }
                    return login("cp" + params.getString("channelUserId"), params.getString("packageName"));
                case "sdkLogin":
                    if (params.optString("channelJwt").isEmpty()) {
                        return answer(1001, "channelJwt is required", null);
                    }
                    return login("cp" + Integer.toHexString(params.getString("channelJwt").hashCode()),
                            "game" + params.get("gameId"));
                case "onlineTimeCheck":
                    if (uid == null) {
                        return answer(401, "not logged in", null);
                    }
                    int minutes = minutesByUid.merge(uid, params.optInt("onlineMinute"), Math::max);
                    return data(new JSONObject().put("onlineMinute", minutes)
                            .put("open", open == 0 && minutes >= showIconNeedMinute ? 1 : open)
                            .put("showIconNeedMinute", showIconNeedMinute));
                case "clientToken":
                    if (uid == null) {
                        return answer(401, "not logged in", null);
                    }
                    return data(new JSONObject().put("clientToken", "ct-" + uid)
                            .put("clientSecretKey", sign(new JSONObject().put("uid", uid))));
                default:
                    return answer(404, path + " not found", null);
            }
        } catch (Exception e) {
            return answer(500, String.valueOf(e), null);
        }
    }
}
