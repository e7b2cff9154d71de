/*
 * Builds, signs and sends HTTP requests for subclasses, which supply the base URL, the path,
 * optional extra headers and a response decoder; results go to one ResponseCallBack. Most send
 * methods add a Unix-seconds timestamp to the params, sign them through HttpClient, merge the
 * common headers with any caller headers, and pass the request to HttpClient's post, put or get.
 * Each send builds its own CallBack adapter. It decodes and parses the body into the type the
 * ResponseCallBack carries, then routes it to success or defeat by its code. setCallBack must be
 * called before sending, because the adapter is only built when mCallBack is set at send time.
 */
package net.jalvovia.client;

import android.text.TextUtils;

import com.urlhttp.CallBack;
import com.urlhttp.HttpUtil;
import com.urlhttp.JsonBody;
import com.urlhttp.MultipartBody;
import com.urlhttp.Request;
import com.urlhttp.RequestBody;
import com.urlhttp.Response;
import com.urlhttp.json.JsonConverter;
import com.urlhttp.json.TypeReference;
import com.galravex.cloudphone.base.network.bean.ResponseBean;
import com.galravex.cloudphone.bean.SDKLoginResultBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.upload.SdkConfig2;
import app.upload.SignUtils;

public abstract class BaseRequest{

    /**
     * 请求异常
     */
    private static final int DEFEAT_CODE_REQUEST_ERROR = -1;
    /**
     * 数据异常
     */
    private static final int DEFEAT_CODE_DATA_ERROR = -2;

    /**
     * Each request instance owns one client. It signs params and runs the post, put and get calls,
     * and is also handed to UploadRequest for file uploads.
     */
    private final HttpClient mHttpClient;
    /**
     * Receives every result and also acts as the TypeReference that tells JsonConverter what type
     * to parse into; while null, results are dropped.
     */
    private ResponseCallBack mCallBack;
    private boolean decodeData = true;

    public BaseRequest() {
        mHttpClient = new HttpClient();
    }

    /**
     * 设置base url
     */
    public abstract String setBaseUrl();

    public abstract String setUrl();

    /**
     * 请求前添加请求头信息
     */
    public Map<String, String> addRequestHeaders() {
        // By default no extra headers are added. Only sendPostJsonThreeRequest, sendPutJsonRequest
        // and sendAliYunFilePostRequest read this hook, and they send its map instead of the
        // common headers.
        return null;
    }

    /**
     * 解码
     */
    public abstract String decryptResponseSource(String source);

    public void setCallBack(ResponseCallBack callBack) {
        this.mCallBack = callBack;
    }

    private String url() {
        // Plain concatenation, so one side must carry the separator: base "a/" plus path "b" gives
        // "a/b", while "a" plus "b" gives "ab".
        return setBaseUrl() + setUrl();
    }

    private Map<String, String> getCommonHeaders() {
        Map<String, String> headers = new HashMap<>();
        // appId and the login bean are read from SdkConfig2 static state on every call, so a login
        // that replaces loginResultBean affects the next request without rebuilding this object.
        headers.put("x-Appid", SdkConfig2.appId);
        headers.put("sdk-version", "1.2.2");
        SDKLoginResultBean userInfoCache = SdkConfig2.loginResultBean;
        if (userInfoCache != null) {
            String token = userInfoCache.getToken();
            // With a cached login but a null token, X-token is still sent as an empty string; with
            // no cached login the header is left out entirely.
            if (token == null) {
                token = "";
            }
            headers.put("X-token", token);
        }
        return headers;
    }

    /**
     * 基础请求的回调
     */
    private CallBack newURLHttpCallBack() {
        // A null CallBack is passed on to the client, so the request still goes out but its
        // outcome is never observed.
        if (mCallBack == null) {
            return null;
        }
        return new CallBack() {
            @Override
            public void onFailure(int responseCode, String responseMessage, Throwable throwable) {
                // A code of 0 is mapped to -1 so that callRequestDefeat attaches the "请求失败"
                // message; any other code, such as 500, passes through with an empty msg.
                callRequestDefeat(responseCode != 0 ? responseCode : DEFEAT_CODE_REQUEST_ERROR);
            }

            @Override
            public void onResponse(Response response) {
                // Checked again here because setCallBack(null) may run between sending and the
                // response arriving.
                if (mCallBack == null) {
                    return;
                }
                String respBody = response.body;
                // An empty body is reported as success carrying only the HTTP code, without
                // decoding, whatever that code is.
                if (TextUtils.isEmpty(respBody)) {
                    ResponseBean responseBean = new ResponseBean<>();
                    responseBean.setCode(response.code);

                    mCallBack.onRequestSuccess(responseBean);
                    return;
                }
                try {
                    // The subclass decoder runs first, so the parser sees decoded text. mCallBack
                    // is passed as the TypeReference, so its generic T decides the result type.
                    Object object = JsonConverter.jsonToObject(decryptResponseSource(respBody), mCallBack);
                    if (object instanceof ResponseBean) {
                        ResponseBean responseBean = (ResponseBean) object;
                        // HttpUtil decides which codes count as success. A bean with any other
                        // code goes to onRequestDefeat unchanged, keeping the server's own msg.
                        if (HttpUtil.isSucceedRequestWithCode(responseBean.getCode())) {
                            mCallBack.onRequestSuccess(responseBean);
                        } else {
                            mCallBack.onRequestDefeat(responseBean);
                        }
                    } else {
                        // Results that are not a ResponseBean skip the code check, so anything
                        // that parses counts as success.
                        mCallBack.onRequestSuccess(object);
                    }
                } catch (Exception e) {
                    // Any exception from decoding, parsing or the callback's own onRequestSuccess
                    // ends up here and is reported as a -2 defeat.
                    e.printStackTrace();
                    callRequestDefeat(DEFEAT_CODE_DATA_ERROR);
                }
            }
        };
    }

    /**
     * Only -1 and -2 get a message; any other code, for example 404, produces a defeat bean with
     * an empty msg.
     */
    private void callRequestDefeat(int code) {
        if (mCallBack == null) {
            return;
        }
        ResponseBean responseBean = new ResponseBean<>();
        responseBean.setCode(code);
        String msg = "";
        switch (code) {
            case DEFEAT_CODE_REQUEST_ERROR:
                msg = "请求失败";
                break;
            case DEFEAT_CODE_DATA_ERROR:
                msg = "数据异常";
                break;
        }
        responseBean.setMsg(msg);
        mCallBack.onRequestDefeat(responseBean);
    }

    // post json data
    public void sendPostJsonRequest(Map<String, Object> params) {
        // An empty path sends nothing and calls no callback, so the caller never hears back.
        if (TextUtils.isEmpty(setUrl())) {
            return;
        }
        // The timestamp is in seconds and is written into the caller's map, so the map must be
        // mutable. It is added before signing so that it is included in the signature.
        long now = System.currentTimeMillis() / 1000;
        params.put("timestamp", now);
        // The map returned by signParams replaces params and is exactly what gets sent.
        params = mHttpClient.signParams(params);
        mHttpClient.postJson(url(), newURLHttpCallBack(), params, getCommonHeaders());
    }

    public void sendPostJsonRequest(Map<String, Object> params, Map<String, String> headers) {
        if (TextUtils.isEmpty(setUrl())) {
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        params.put("timestamp", now);
        params = mHttpClient.signParams(params);
        Map<String, String> headerMap = getCommonHeaders();
        // Caller headers are applied after the common ones, so a caller can override x-Appid or
        // X-token by using the same key.
        if (headers != null && !headers.isEmpty()) {
            headerMap.putAll(headers);
        }
        mHttpClient.postJson(url(), newURLHttpCallBack(), params, headerMap);
    }

    /**
     * Signs locally with SdkConfig2.appKey instead of signParams: the params, timestamp included,
     * are turned into a sign string, signed, and stored under "sign".
     */
    public void sendPostJsonRequestWithoutRSA(Map<String, Object> params) {
        if (TextUtils.isEmpty(setUrl())) {
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        params.put("timestamp", now);
        if (!params.isEmpty()) {
            // A failure while signing is only printed; the request is still sent, just without a
            // sign field.
            try {
                String sign = SignUtils.buildSignString(params);
                sign = SignUtils.sign(sign, SdkConfig2.appKey);
                params.put("sign", sign);
                new JSONObject(params).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mHttpClient.postJson(url(), newURLHttpCallBack(), params, getCommonHeaders());
    }

    public void sendPostJsonThreeRequest(Map<String, Object> params) {
        // No path check, timestamp or signing is done here; only the subclass headers are sent,
        // and they may be null.
        mHttpClient.postJson(url(), newURLHttpCallBack(), params, addRequestHeaders());
    }

    // post form data
    public void sendPostRequest(Map<String, Object> params) {
        if (TextUtils.isEmpty(setUrl())) {
            return;
        }

        long now = System.currentTimeMillis() / 1000;
        params.put("timestamp", now);
        params = mHttpClient.signParams(params);

        // Same signing as the JSON variant, but the params are sent as a form body.
        mHttpClient.postForm(url(), newURLHttpCallBack(), params, getCommonHeaders());
    }

    public void sendPostRequest(Map<String, Object> params, Map<String, String> headers) {
        if (TextUtils.isEmpty(setUrl())) {
            return;
        }

        long now = System.currentTimeMillis() / 1000;
        params.put("timestamp", now);
        params = mHttpClient.signParams(params);

        Map<String, String> headerMap = getCommonHeaders();
        if (headers != null && !headers.isEmpty()) {
            headerMap.putAll(headers);
        }

        mHttpClient.postForm(url(), newURLHttpCallBack(), params, headerMap);
    }

    // put json data
    public void sendPutJsonRequest(Map<String, Object> params) {
        // Builds the request directly. It checks the full URL rather than the path and adds no
        // timestamp or signature; only subclass headers are sent.
        String requestUrl = url();
        CallBack callBack = newURLHttpCallBack();
        Map<String, String> headers = addRequestHeaders();
        if (!TextUtils.isEmpty(requestUrl)) {
            // Called before the shared static HttpClient.client is used to enqueue the request.
            HttpClient.Companion.ensureInitialized();
            RequestBody body = new JsonBody.Builder().addParameter(params).build();
            Request request = new Request.Builder().url(requestUrl).addHeader(headers).put(body).build();
            HttpClient.client.enqueue(request, callBack);
        }
    }

    public void sendPutRequest(Map<String, Object> params) {
        if (TextUtils.isEmpty(setUrl())) {
            return;
        }

        long now = System.currentTimeMillis() / 1000;
        params.put("timestamp", now);
        params = mHttpClient.signParams(params);

        mHttpClient.put(url(), newURLHttpCallBack(), params, getCommonHeaders());
    }

    public void sendPutRequest(Map<String, Object> params, Map<String, String> headers) {
        if (TextUtils.isEmpty(setUrl())) {
            return;
        }

        long now = System.currentTimeMillis() / 1000;
        params.put("timestamp", now);
        params = mHttpClient.signParams(params);

        Map<String, String> headerMap = getCommonHeaders();
        if (headers != null && !headers.isEmpty()) {
            headerMap.putAll(headers);
        }

        mHttpClient.put(url(), newURLHttpCallBack(), params, headerMap);
    }

    public void sendGetRequest(Map<String, Object> params) {
        if (TextUtils.isEmpty(setUrl())) {
            return;
        }

        long now = System.currentTimeMillis() / 1000;
        params.put("timestamp", now);
        params = mHttpClient.signParams(params);

        mHttpClient.get(url(), newURLHttpCallBack(), params, getCommonHeaders());
    }

    /**
     * Same signing and headers as the plain GET, but sets connect and read timeouts on this
     * request only.
     */
    public void sendGetRequest(Map<String, Object> params, int connectTimeout, int readTimeout) {
        if (TextUtils.isEmpty(setUrl())) {
            return;
        }

        long now = System.currentTimeMillis() / 1000;
        params.put("timestamp", now);
        params = mHttpClient.signParams(params);

        String requestUrl = url();
        CallBack callBack = newURLHttpCallBack();
        Map<String, String> headerMap = getCommonHeaders();
        if (!TextUtils.isEmpty(requestUrl)) {
            HttpClient.Companion.ensureInitialized();
            // The signed params are handed to the builder's get, together with the common headers
            // and both timeouts.
            Request request = new Request.Builder().url(requestUrl).addHeader(headerMap).get(params)
                    .connectTimeOut(connectTimeout).readTimeOut(readTimeout).build();
            HttpClient.client.enqueue(request, callBack);
        }
    }

    public void sendGetRequest(Map<String, Object> params, Map<String, String> headers) {
        if (TextUtils.isEmpty(setUrl())) {
            return;
        }

        long now = System.currentTimeMillis() / 1000;
        params.put("timestamp", now);
        params = mHttpClient.signParams(params);

        Map<String, String> headerMap = getCommonHeaders();
        if (headers != null && !headers.isEmpty()) {
            headerMap.putAll(headers);
        }

        mHttpClient.get(url(), newURLHttpCallBack(), params, headerMap);
    }

    /**
     * @param params 请求参数
     */
    public void sendAliYunFilePostRequest(Map<String, Object> params, File file) {
        // Sends nothing, with no callback, unless the URL is non-empty, params is non-null and
        // non-empty, and file is non-null.
        String requestUrl = url();
        CallBack callBack = newURLHttpCallBack();
        Map<String, String> headers = addRequestHeaders();
        if (!TextUtils.isEmpty(requestUrl) && params != null && !params.isEmpty() && file != null) {
            HttpClient.Companion.ensureInitialized();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Each param becomes a form field in map iteration order; the binary part named
                // "file" is added after all of them.
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            builder.addFormDataPart("file",
                    new RequestBody.Builder().contentType("application/octet-stream")
                            .addParameter(file.getName(), file).build());
            // The subclass headers are applied and then any header named "device" is removed
            // before the multipart body is posted.
            Request request = new Request.Builder().url(requestUrl).addHeader(headers).removeHeader("device")
                    .post(builder.build()).build();
            HttpClient.client.enqueue(request, callBack);
        }
    }

    /**
     * @param postFile 上传的文件
     */
    public void sendAliYunFilePutRequest(File postFile) {
        if (TextUtils.isEmpty(setUrl())) {
            return;
        }
        // The full URL is built only after the path check, and it is what UploadRequest will
        // target.
        String requestUrl = url();
        CallBack callBack = newURLHttpCallBack();
        if (!TextUtils.isEmpty(requestUrl) && postFile != null) {
            HttpClient.Companion.ensureInitialized();
            try {
                // The upload runs in app.upload.FileUploadTask. If starting it throws, the error is only printed
                // and no callback is called.
                new app.upload.FileUploadTask(new UploadRequest(mHttpClient, requestUrl, callBack))
                        .execute(new File[]{postFile});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * <p>Description: 请求回调类</p>
     *
     * @param <T> 解析的类型
     */
    public static class ResponseCallBack<T> extends TypeReference<T> {
        /**
         * 请求处理成功
         *
         * @param entity 处理成功返回实体类
         */
        public void onRequestSuccess(T entity) {
            // Subclasses must override this; the base body throws a NullPointerException.
            throw null;
        }

        /**
         * 请求处理失败
         *
         * @param errorEntity 处理失败返回实体类
         */
        public void onRequestDefeat(ResponseBean errorEntity) {
            // Subclasses must override this too. If it throws, the exception escapes
            // callRequestDefeat, because that call is not wrapped in a try.
            throw null;
        }
    }
}
