package com.lidroid.xutils.http;

/** Replacement for xUtils 2's ResponseInfo (com.lidroid.xutils): the answer's body. */
public class ResponseInfo<T> {
    public final T result;

    /**
     * This stub's ResponseInfo holds only the result, unlike xUtils 2's, which also carries the
     * status code.
     */
    public ResponseInfo(T result) {
        this.result = result;
    }
}
