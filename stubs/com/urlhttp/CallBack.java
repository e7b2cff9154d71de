package com.urlhttp;

/**
 * Replacement for the urlhttp client library (com.urlhttp, not served): the result of one request,
 * delivered on the main thread. A 2xx answer goes to onResponse; any other HTTP status goes to
 * onFailure with that status, and a request that could not be made with code 0.
 */
public interface CallBack {
    void onFailure(int responseCode, String responseMessage, Throwable throwable);

    void onResponse(Response response);
}
