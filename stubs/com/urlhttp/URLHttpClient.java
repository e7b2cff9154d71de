/*
 * Passes a request through each interceptor in the order they were added, each one getting a chain
 * one index further along, and the last chain performs the exchange with okhttp3. The query map
 * becomes URL parameters. Headers with a null value or listed in removedHeaders are skipped. A
 * positive per-request connect or read timeout, in milliseconds, overrides the client's own
 * through a derived client. The callback gets onResponse only for a 2xx code; other codes, and
 * exceptions with code 0, go to onFailure.
 */
package com.urlhttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Replacement for the urlhttp client library (com.urlhttp, not served). enqueue runs the interceptors
 * and the HTTP exchange on a background thread, handing the exchange on to okhttp3, and reports
 * the result to the CallBack on the main thread.
 */
public class URLHttpClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "urlhttp");
        t.setDaemon(true);
        return t;
    });

    private final OkHttpClient client;
    private final List<Interceptor> interceptors;
    private final boolean log;

    private URLHttpClient(Builder b) {
        client = b.okHttp.build();
        interceptors = new ArrayList<>(b.interceptors);
        log = b.log;
    }

    /** A null callBack sends the request and drops the result. */
    public void enqueue(Request request, CallBack callBack) {
        EXECUTOR.execute(() -> {
            Response response = null;
            Exception error = null;
            try {
                response = new RealChain(0, request).proceed(request);
            } catch (Exception e) {
                error = e;
            }
            if (log) {
                Log.d("URLHttpClient", request.method + " " + request.url + " -> "
                        + (response != null ? response.code : String.valueOf(error)));
            }
            if (callBack == null) {
                return;
            }
            Response result = response;
            Exception failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failure != null) {
                    callBack.onFailure(0, failure.toString(), failure);
                } else if (result.code >= 200 && result.code < 300) {
                    callBack.onResponse(result);
                } else {
                    callBack.onFailure(result.code, result.message, null);
                }
            });
        });
    }

    private Response execute(Request request) throws IOException {
        HttpUrl parsed = HttpUrl.get(request.url);
        if (request.query != null) {
            HttpUrl.Builder withQuery = parsed.newBuilder();
            for (Map.Entry<String, Object> entry : request.query.entrySet()) {
                withQuery.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            parsed = withQuery.build();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(parsed);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            // A header without a value can't be sent.
            if (header.getValue() != null && !request.removedHeaders.contains(header.getKey())) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        builder.method(request.method, request.body != null ? request.body.toOkHttp() : null);
        OkHttpClient http = client;
        if (request.connectTimeOut > 0 || request.readTimeOut > 0) {
            OkHttpClient.Builder timed = client.newBuilder();
            if (request.connectTimeOut > 0) {
                timed.connectTimeout(request.connectTimeOut, TimeUnit.MILLISECONDS);
            }
            if (request.readTimeOut > 0) {
                timed.readTimeout(request.readTimeOut, TimeUnit.MILLISECONDS);
            }
            http = timed.build();
        }
        try (okhttp3.Response answer = http.newCall(builder.build()).execute()) {
            return new Response(answer.code(), answer.message(), answer.body() != null ? answer.body().string() : "");
        }
    }

    private class RealChain implements Interceptor.Chain {
        private final int index;
        private final Request request;

        RealChain(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(index + 1, request));
            }
            return execute(request);
        }
    }

    public static class Builder {
        private final OkHttpClient.Builder okHttp = new OkHttpClient.Builder();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private boolean log;

        public Builder connectTimeOut(long timeout, TimeUnit unit) {
            okHttp.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeOut(long timeout, TimeUnit unit) {
            okHttp.readTimeout(timeout, unit);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /** Logs each request's method, URL and outcome. */
        public Builder openLog(boolean open) {
            log = open;
            return this;
        }

        public URLHttpClient build() {
            return new URLHttpClient(this);
        }
    }
}
