package com.urlhttp;

/**
 * Replacement for the urlhttp client library (com.urlhttp, not served): an HTTP answer, its status
 * code and its body as text.
 */
public class Response {
    public final int code;
    public final String message;
    public final String body;

    public Response(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }
}
