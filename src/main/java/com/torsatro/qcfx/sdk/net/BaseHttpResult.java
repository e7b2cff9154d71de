/*
 * Gson fills all three fields. A reply without code leaves it at 0, which differs from SUCCESS and
 * so counts as a refusal.
 */
package com.torsatro.qcfx.sdk.net;

/**
 * The SDK server's answer: {"code": 200, "msg": "...", "data": ...}. Any other code is a refusal
 * that msg explains.
 */
public class BaseHttpResult<T> {
    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
