/*
 * Base of the HTTP clients. It holds one request's data and result as public fields, and create
 * chooses the implementation, StreamSdkR or HttpURLConnectionImpl, from the static useOkHttp flag.
 * The static helpers build a request, fill url and headers, and call get or post with the shared
 * timeout. runWithRetry repeats a Task until the result succeeds or is judged final. Success
 * requires HTTP 200, a non-empty body and a JSON code of "1"; isSuccess caches the parsed body in
 * json.
 */
package com.cylara.https;

import android.os.SystemClock;
import android.text.TextUtils;

import com.cylara.utils.BSHttp;
import com.cylara.utils.Log;
import com.cylara.utils.StreamSdkU;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public abstract class IHttpClient {

    public static boolean useOkHttp;
    /**
     * In milliseconds; used by the static request helpers and read once by ClientHolder for the
     * shared OkHttp client.
     */
    public static int timeout = 6000;

    public final boolean post;

    public Map<String, String> headers;
    public String name;
    public String url;
    public String requestBody;
    public int statusCode;
    public String responseBody;
    public String message;
    public JSONObject json;

    public interface Task {
        IHttpClient run();
    }

    /**
     * Values under 3000 ms are raised to 3000, so init(false, 1000) sets 3000 while init(false,
     * 8000) keeps 8000.
     */
    public static void init(boolean aUseOkHttp, int timeoutMs) {
        useOkHttp = aUseOkHttp;
        timeout = Math.max(3000, timeoutMs);
    }

    public static IHttpClient getWithQuery(String url, Map<String, String> headers, Map<String, String> queryParams) {
        IHttpClient request = create(url, true);
        if (queryParams != null) {
            request.url = request.url + "?" + com.cylara.https.StreamSdkQ.StreamSdkQ(queryParams, null, false);
        }
        request.headers = headers;
        return request.get(timeout);
    }

    public static IHttpClient postJson(String url, Map<String, String> headers, JSONObject params) {
        // A null map is replaced, and a map passed in is changed in place when Content-Type has to
        // be added.
        if (headers == null) {
            headers = new HashMap<>();
        }
        if (!headers.containsKey("Content-Type")) {
            headers.put("Content-Type", "application/json;charset=utf-8");
        }
        IHttpClient request = create(url + "?" + com.cylara.https.StreamSdkQ.StreamSdkQ(null, com.cylara.https.StreamSdkQ.StreamSdkQ(), true), true);
        request.headers = headers;
        request.requestBody = params.toString();
        return request.post(timeout);
    }

    public IHttpClient(boolean aPost, String aUrl) {
        post = aPost;
        url = aUrl;
    }

    public static IHttpClient create(String url, boolean post) {
        if (useOkHttp) {
            return createOkHttp(post, url);
        }

        return createUrlConnection(post, url);
    }

    public static IHttpClient createUrlConnection(boolean post, String url) {
        return new HttpURLConnectionImpl(post, url);
    }

    public static IHttpClient createOkHttp(boolean post, String url) {
        return new StreamSdkR(post, url);
    }

    public static class ClientHolder {
        /**
         * Built once, when ClientHolder is first used, from the timeout value at that moment; a
         * later init does not change it.
         */
        public static OkHttpClient client = createClient(timeout);

        public static OkHttpClient createClient(int timeoutMs) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            long timeoutValue = timeoutMs;
            TimeUnit timeoutUnit = TimeUnit.MILLISECONDS;
            return builder
                    .connectTimeout(timeoutValue, timeoutUnit)
                    .readTimeout(timeoutValue, timeoutUnit)
                    .writeTimeout(timeoutValue, timeoutUnit)
                    .hostnameVerifier(BSHttp.StreamSdkU)
                    .build();
        }
    }

    public static OkHttpClient getOkHttpClient() {
        return ClientHolder.client;
    }

    /**
     * If every attempt gets a 500, the task runs three times with two 2 s sleeps between attempts,
     * and the third response is returned. A 404 stops after the first attempt.
     */
    public static IHttpClient runWithRetry(Task task) {
        IHttpClient response = null;
        // Up to three attempts; retries only on network or server errors
        for (int attempts = 3; attempts > 0; attempts--) {
            response = task.run();
            if (response.isSuccess() || !response.shouldRetry()) {
                break;
            }

            if (attempts > 1) {
                SystemClock.sleep(2000);
            }
        }
        return response;
    }

    public static void runWithRetryAsync(final Task task) {
        // Hands the retry loop to StreamSdkU.StreamSdkQ() as a Runnable; the final response is not
        // given back to the caller.
        StreamSdkU.StreamSdkQ().StreamSdkQ(new Runnable() {
            @Override
            public void run() {
                runWithRetry(task);
            }
        });
    }

    @Override
    public String toString() {
        return name;
    }

    public abstract IHttpClient get(int timeout);

    public abstract IHttpClient post(int timeout);

    /**
     * statusCode stays 0 when no status was read, so a failed connection counts as retryable, just
     * like any 5xx.
     */
    public boolean shouldRetry() {
        return statusCode <= 0 || statusCode >= 500;
    }

    public boolean isHttpOk() {
        return statusCode == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(responseBody);
    }

    /**
     * A 200 with body {"code":"1"} succeeds, and so does {"code":1}, because getString converts
     * the number to "1". A missing code or unparsable JSON is logged and gives false.
     */
    public boolean isSuccess() {
        if (!isHttpOk()) {
            return false;
        }

        try {
            // The parsed body is cached, so repeated calls parse it only once. A json set
            // beforehand is used as it is.
            if (json == null && !TextUtils.isEmpty(responseBody)) {
                json = new JSONObject(responseBody);
            }
            return json != null && "1".equals(json.getString("code"));
        } catch (Exception e) {
            Log.error("IHttpClient", toString() + e);
            e.printStackTrace();
        }

        return false;
    }
}
