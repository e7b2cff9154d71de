package com.urlhttp;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for the urlhttp client library (com.urlhttp, not served): one HTTP request. A GET
 * carries its parameters in the query. A header removed with removeHeader stays off the request,
 * also when an interceptor sets it later. Timeouts of 0 keep the client's own.
 */
public class Request {
    final String url;
    final String method;
    final Map<String, String> headers;
    final Set<String> removedHeaders;
    final RequestBody body;
    final Map<String, Object> query;
    final int connectTimeOut;
    final int readTimeOut;

    private Request(Builder b) {
        url = b.url;
        method = b.method;
        headers = new LinkedHashMap<>(b.headers);
        removedHeaders = new HashSet<>(b.removedHeaders);
        body = b.body;
        query = b.query;
        connectTimeOut = b.connectTimeOut;
        readTimeOut = b.readTimeOut;
    }

    public Builder newBuilder() {
        Builder b = new Builder();
        b.url = url;
        b.method = method;
        b.headers.putAll(headers);
        b.removedHeaders.addAll(removedHeaders);
        b.body = body;
        b.query = query;
        b.connectTimeOut = connectTimeOut;
        b.readTimeOut = readTimeOut;
        return b;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Set<String> removedHeaders = new HashSet<>();
        private RequestBody body;
        private Map<String, Object> query;
        private int connectTimeOut;
        private int readTimeOut;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** Adds each header of the map; a null map adds none. */
        public Builder addHeader(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder setHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder removeHeader(String name) {
            headers.remove(name);
            removedHeaders.add(name);
            return this;
        }

        public Builder get(Map<String, Object> params) {
            method = "GET";
            query = params;
            body = null;
            return this;
        }

        public Builder post(RequestBody body) {
            method = "POST";
            this.body = body;
            return this;
        }

        public Builder put(RequestBody body) {
            method = "PUT";
            this.body = body;
            return this;
        }

        /** In milliseconds. */
        public Builder connectTimeOut(int millis) {
            connectTimeOut = millis;
            return this;
        }

        /** In milliseconds. */
        public Builder readTimeOut(int millis) {
            readTimeOut = millis;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
