/*
 * Immutable sign-in result: error code, account number, token and extra parameter.
 */
package com.weldatra.open;

/** Stand-in type of the channel SDK (com.weldatra.open): a sign-in result. 1 is success, -1 failure. */
public class GPUserResult {
    private final int mErrCode;
    private final String accountNo;
    private final String token;
    private final String extra_param;

    public GPUserResult(int errCode, String accountNo, String token, String extraParam) {
        this.mErrCode = errCode;
        this.accountNo = accountNo;
        this.token = token;
        this.extra_param = extraParam;
    }

    public int getmErrCode() {
        return mErrCode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getToken() {
        return token;
    }

    public String getExtra_param() {
        return extra_param;
    }
}
