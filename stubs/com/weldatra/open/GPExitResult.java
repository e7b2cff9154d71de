package com.weldatra.open;

/** Stand-in type of the channel SDK (com.weldatra.open): the exit dialog's answer. 1 is a confirmed exit. */
public class GPExitResult {
    public int mResultCode;

    public GPExitResult(int resultCode) {
        mResultCode = resultCode;
    }
}
