package com.lidroid.xutils.http.client;

/** Replacement for xUtils 2's HttpRequest (com.lidroid.xutils): only its method names. */
public class HttpRequest {

    /**
     * This stub declares only POST, unlike xUtils 2, whose HttpMethod also has GET and other
     * methods.
     */
    public enum HttpMethod {
        POST
    }
}
