package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Replacement for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: only the
 * send that the pay requests call. It sends the params form-encoded on a background thread and,
 * like the library, calls back on the main looper: onSuccess with the body for a 2xx answer, else
 * onFailure with the HTTP status as the exception code (0 when no answer came).
 */
public class HttpUtils {

    /**
     * Unlike xUtils, whose send returns an HttpHandler that can cancel the request and calls
     * onStart first, this stub returns nothing and never calls onStart or onLoading.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod(method.name());
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(params.formBody().getBytes(StandardCharsets.UTF_8));
                }
                int status = conn.getResponseCode();
                if (status >= 300) {
                    HttpException error = new HttpException(status, conn.getResponseMessage());
                    main.post(() -> callBack.onFailure(error, error.getMessage()));
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    in.transferTo(body);
                }
                ResponseInfo<String> info = new ResponseInfo<>(body.toString(StandardCharsets.UTF_8));
                main.post(() -> callBack.onSuccess(info));
            } catch (IOException e) {
                HttpException error = new HttpException(0, e.toString());
                main.post(() -> callBack.onFailure(error, error.getMessage()));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, "xutils-http").start();
    }
}
