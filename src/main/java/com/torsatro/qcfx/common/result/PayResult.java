/*
 * Both fields are final. The one-argument constructor stores an empty message rather than null, so
 * getErrMsg returns null only when null was passed.
 */
package com.torsatro.qcfx.common.result;

/**
 * A pay outcome, with the message that explains a failure or a cancel.
 */
public class PayResult {

    public enum Type {
        SUCCESS, FAILED, CANCEL
    }

    private final Type type;
    private final String errMsg;

    public PayResult(Type type, String msg) {
        this.type = type;
        this.errMsg = msg;
    }

    public PayResult(Type type) {
        this(type, "");
    }

    public Type getType() {
        return type;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
