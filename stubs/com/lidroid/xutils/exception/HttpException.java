package com.lidroid.xutils.exception;

/** Replacement for xUtils 2's HttpException (com.lidroid.xutils): the HTTP status, or 0 when no answer came. */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
