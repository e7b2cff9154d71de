/*
 * OkHttp interceptor that redirects and signs POST requests, while other methods pass through
 * unchanged. For a POST, it reads the url_name header to choose a base URL and swaps the request's
 * scheme, host and port for those of that URL. It then rebuilds the body as a form that adds
 * request_time when missing, ext_info device JSON, and a sign field. buildSign orders the
 * parameters, joins them as key=value pairs and URL-encodes the result. It then RSA-encrypts that
 * text in blocks with an embedded public key and Base64-encodes the ciphertext.
 */
package com.torsatro.qcfx.sdk.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.torsatro.qcfx.common.utils.EncodeUtils;
import com.torsatro.qcfx.common.utils.LogUtils;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.device.DeviceInfo;
import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class SigningInterceptor implements Interceptor {

    /**
     * Returns the Base64 RSA ciphertext of the ordered, URL-encoded parameter string, or null if
     * any key or cipher step throws. Entries with null values are left out of the string.
     */
    public final String buildSign(Map<String, String> params) {
        // 存入的键值对排序
        StringBuffer stringBuffer = new StringBuffer();
        Map<String, String> sortedParams = null;
        if (params.isEmpty()) {
            sortedParams = null;
        } else {
            // ParamKeyComparator fixes the key order, so the same parameters always give the same
            // plaintext whatever the order of the incoming map.
            sortedParams = new TreeMap<String, String>(new ParamKeyComparator(this));
            sortedParams.putAll(params);
        }

        Set<Map.Entry<String, String>> entrys = sortedParams.entrySet();

        // 遍历排序后的字典，将所有参数按"key=value"格式拼接在一起
        for (Map.Entry<String, String> param : entrys) {
            String key = param.getKey();
            Object value = param.getValue();
            if (value != null) {
                stringBuffer.append(key).append("=").append(value.toString()).append("&");
            }
        }

        String s = stringBuffer.toString();

        // Drops the trailing '&'. For example, the pairs a=1 and b=2 build "a=1&b=2&", which
        // becomes "a=1&b=2".
        s = s.substring(0,s.length()-1);

        String signOrigin = "";

        if (s != null && !s.equals("")) {
            try {
                // Android's default charset is UTF-8, so encoding with the default and decoding as
                // UTF-8 returns the same text.
                s = new String(s.getBytes(), "UTF-8");

                signOrigin = s;

                // The encrypted text is the URL-encoded form, so "a=1&b=2" is encrypted as
                // "a%3D1%26b%3D2".
                signOrigin = URLEncoder.encode(signOrigin, "UTF-8");

            } catch (Exception e) {
                signOrigin = "";
            }
        }

        String resultString = null;
        try {
            //获取公钥
            byte[] public_keys = EncodeUtils.base64Decode("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJoSTxp3DN2fMKRZrPaUro4pFCkCoQpUv0fKqc0/dyn3tkZLA53g8hdyi7DSwhoeq53SAeD2sNbgfTtuFrjdsRsCAwEAAQ==");
            // The key is parsed from X.509 SubjectPublicKeyInfo bytes on every call.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(public_keys));

            //加密
            String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";
            String CHARSET = "UTF-8";

            Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);

            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            //按最大加密长度加密
            // Each doFinal call encrypts at most 53 bytes. PKCS#1 padding takes 11 bytes of every
            // block, so the key block must be at least 64 bytes. For example, 120 input bytes
            // become blocks of 53, 53 and 14.
            int maxEncryptBlock = 53;
            int inputLen = signOrigin.getBytes(CHARSET).length;
            int offSet = 0;
            byte[] encryptedBlock;
            byte[] tempOutPut = null;
            int blockCount = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            while (inputLen - offSet > 0) {
                if (inputLen - offSet > maxEncryptBlock) {
                    encryptedBlock = cipher.doFinal(signOrigin.getBytes(CHARSET), offSet, maxEncryptBlock);
                } else {
                    encryptedBlock = cipher.doFinal(signOrigin.getBytes(CHARSET), offSet, inputLen - offSet);
                }
                // Each RSA output block is as long as the key's modulus, so the output length is
                // that size times the number of blocks.
                out.write(encryptedBlock, 0, encryptedBlock.length);
                blockCount++;
                // The offset is recomputed from the block count, and the loop ends once it reaches
                // or passes inputLen. For 120 bytes, the offsets go 53, 106 and then 159. An empty
                // plaintext skips the loop and leaves an empty byte array.
                offSet = blockCount * maxEncryptBlock;
            }
            tempOutPut = out.toByteArray();
            out.close();

            resultString = new String(EncodeUtils.base64Encode(tempOutPut), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultString;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once per request, and used only when the body carries no request_time of its own.
        String request_time = String.valueOf(System.currentTimeMillis());
        Request originalRequest = chain.request();

        //只对post请求参数进行处理
        if (originalRequest.method().equals("POST")) {

            HttpUrl oldHttpUrl = originalRequest.url();

            Request.Builder builder = originalRequest.newBuilder();

            //获取url_name请求头，解析，并设置baseUrl
            String issueGameHeader = "url_name:issue_game_url";
            String issueUserHeader = "url_name:issue-user_url";
            String issueChargeHeader = "url_name:issue-charge_url";
            String sdkGameHeader = "url_name:sdk_game_url";
            String sdkUserHeader = "url_name:sdk_user_url";
            String apiListHeader = "url_name:api_list_url";

            List<String> url_names = originalRequest.headers("url_name");

            // The routing header is removed here, so it is never sent to the server.
            builder.removeHeader("url_name");

            String url = "";
            // Only the first url_name value is looked at.
            String url_name = url_names.get(0);

            // Each constant is matched on the part after its colon. For example, a header value of
            // issue_game_url selects issueGameUrl.
            if (url_name.equals(issueGameHeader.split(":")[1])) {
                url = UrlConfig.getInstance().issueGameUrl;
            } else if (url_name.equals(issueUserHeader.split(":")[1])) {
                url = UrlConfig.getInstance().issueUserUrl;
            } else if (url_name.equals(issueChargeHeader.split(":")[1])) {
                url = UrlConfig.getInstance().issueChargeUrl;
            } else if (url_name.equals(sdkGameHeader.split(":")[1])) {
                url = UrlConfig.getInstance().sdkGameUrl;
            } else if (url_name.equals(sdkUserHeader.split(":")[1])) {
                url = UrlConfig.getInstance().sdkUserUrl;
            } else if (url_name.equals(apiListHeader.split(":")[1])) {
                UrlConfig.getInstance();
                // This name maps to a fixed address instead of a UrlConfig field.
                url = "https://api-list.example";
            }

            HttpUrl baseUrl = HttpUrl.parse(url);

            // Only the scheme, host and port come from the chosen base URL. The path and query
            // stay those of the original request, and any path in the base URL is not applied.
            HttpUrl httpUrl = oldHttpUrl.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();

            if (originalRequest.body() instanceof FormBody) {

                FormBody.Builder bodyBuilder = new FormBody.Builder();
                FormBody formBody = (FormBody) originalRequest.body();

                Map<String, String> signParams = new HashMap<>();
                for (int i = 0; i < formBody.size(); i++) {
                    // Every field is copied into the new body as it is. signParams keeps only one
                    // value per name, so a repeated name is signed with its last value.
                    bodyBuilder.add(formBody.name(i), formBody.value(i));
                    signParams.put(formBody.name(i), formBody.value(i));
                }

                // A request_time supplied by the caller is kept and signed as given.
                if (!signParams.containsKey("request_time")) {
                    bodyBuilder.add("request_time", request_time);
                    signParams.put("request_time", request_time);//对参数进行签名
                }

                // ext_info is appended to the body without checking for an existing field, while
                // in the map it replaces any earlier value.
                bodyBuilder.add("ext_info",  DeviceInfo.getInstance().buildDeviceInfoJson());
                signParams.put("ext_info",  DeviceInfo.getInstance().buildDeviceInfoJson());//对参数进行签名

                String sign = buildSign(signParams);

                // sign is added after signing, so it is never part of its own input.
                bodyBuilder.add("sign", sign);
                formBody = bodyBuilder.build();

                // Only the field names are logged: the values hold credentials and device data.
                Log.d("QCFX_LOG", "requestParams：" + signParams.keySet());

                GameSdkLogic.getInstance();
                return chain.proceed(builder.url(httpUrl).post(formBody).build());
            } else {

                // Reads the whole body as UTF-8 text and splits it into '&'-joined key=value
                // pairs.
                String oldBody = readRequestBody(originalRequest.body());

                //用于拼接请求参数
                Map<String, String> signParams = new LinkedHashMap<>();

                //按&拆分请求参数，格式为params1=(经过编码的正文)&params2=(经过编码的正文)
                String[] oldbodys = oldBody.split("&");

                for (String s : oldbodys) {

                    if (TextUtils.isEmpty(s)) {
                        continue;
                    }
                    String[] params = s.split("=");
                    try {
                        // A repeated key keeps its last value, and a key with no value gets "".
                        signParams.put(params[0], params.length > 1 ? URLDecoder.decode(params[1], "UTF-8") : "");
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.d("url解码异常");
                    }
                }

                if (!signParams.containsKey("request_time")) {
                    signParams.put("request_time", request_time);//对参数进行签名
                }

                // LinkedHashMap keeps insertion order, so the rebuilt form lists the original
                // fields first, then any added request_time, then ext_info and sign.
                signParams.put("ext_info", DeviceInfo.getInstance().buildDeviceInfoJson());//对参数进行签名

                String sign = buildSign(signParams);

                // Going through the map means an incoming field named sign is replaced by the new
                // signature in the rebuilt body.
                signParams.put("sign", sign);

                FormBody.Builder bodyBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : signParams.entrySet()) {
                    bodyBuilder.add(entry.getKey(), entry.getValue());
                }

                FormBody newFormBody = bodyBuilder.build();

                Log.d("QCFX_LOG", "requestParams：" + signParams.keySet());
                GameSdkLogic.getInstance();
                builder.post(newFormBody);
                return chain.proceed(builder.url(httpUrl).build());
            }
        }
        // A non-POST request keeps its URL, headers and body, url_name included.
        return chain.proceed(originalRequest);

    }

    /**
     * Returns the body's UTF-8 text, or "" when the body is null, or the literal "did not work"
     * when writing fails. The caller then parses whichever text comes back as parameters.
     */
    public final String readRequestBody(RequestBody formBody) {
        String result = "";
        try {
            // post请求的参数：key=value&key2=value2
            final Buffer buffer = new Buffer();
            if (formBody != null) {
                formBody.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return result;
            }
        } catch (IOException e) {
            return "did not work";
        }
    }


}
