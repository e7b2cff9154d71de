/*
 * Maps the four known service codes to fixed texts. Every other code gets a generic failure text
 * with the number in parentheses, so for example 500 gives that text ending in （500）.
 */
package com.weldatra.paysdk.utils;

/** Texts of the pay service's error codes, for answers that carry no msg of their own. */
public class ErrorCodes {
    /** The service's answer to a certification of a user who is already certified. */
    public static final int ALREADY_CERTIFIED = 1003;

    public static String getMessage(int code) {
        switch (code) {
            case 1001:
                return "缺少参数";
            case 1002:
                return "参数错误";
            case ALREADY_CERTIFIED:
                return "用户已实名认证";
            case 1004:
                return "用户未实名认证";
            default:
                return "请求失败（" + code + "）";
        }
    }
}
