package com.urlhttp;

import java.io.IOException;

/**
 * Replacement for the urlhttp client library (com.urlhttp, not served): sees each request on its
 * way out, on the client's background thread, and hands it on through the chain.
 */
public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
