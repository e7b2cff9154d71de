/*
 * An OkHttp interceptor built once through its Builder, which copies its values into final fields.
 * For each call it logs the request, lets the chain proceed, then logs the response. The
 * response's body is peeked rather than read, so the response returned to the caller still has its
 * full body.
 */
package com.torsatro.qcfx.common.utils.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Writes each request and its response to the Android log, at the priority and under the tags
 * the Builder sets. When not loggable it passes every exchange on untouched.
 */
public class LoggingInterceptor implements Interceptor {
    private final boolean loggable;
    private final Level level;
    private final int priority;
    private final String requestTag;
    private final String responseTag;

    private LoggingInterceptor(Builder builder) {
        loggable = builder.loggable;
        level = builder.level;
        priority = builder.priority;
        requestTag = builder.requestTag;
        responseTag = builder.responseTag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Checked before anything is built, so a disabled interceptor only costs this test.
        if (!loggable) {
            return chain.proceed(request);
        }
        // Headers.toString puts each header on its own line, after the method and URL.
        StringBuilder out = new StringBuilder(request.method()).append(' ').append(request.url())
                .append('\n').append(request.headers());
        // Copies the request body into a fresh Buffer and reads it back as UTF-8; a request with
        // no body logs only its line and headers.
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            out.append(buffer.readUtf8());
        }
        Log.println(priority, requestTag, out.toString());
        Response response = chain.proceed(request);
        // Uses the response's own request URL, which can differ from the one logged above after a
        // redirect.
        out = new StringBuilder().append(response.code()).append(' ').append(response.request().url())
                .append('\n').append(response.headers());
        if (level == Level.BODY) {
            // peekBody copies up to the given byte count without consuming the body;
            // Long.MAX_VALUE copies all of it into memory.
            out.append(response.peekBody(Long.MAX_VALUE).string());
        }
        Log.println(priority, responseTag, out.toString());
        return response;
    }

    public static class Builder {
        /**
         * Defaults to false, so a Builder without loggable(true) builds an interceptor that logs
         * nothing.
         */
        private boolean loggable;
        private Level level = Level.BODY;
        private int priority = Log.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder level(Level level) {
            this.level = level;
            return this;
        }

        /**
         * priority is an android.util.Log level such as Log.DEBUG; Log.println takes it unchanged.
         */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
