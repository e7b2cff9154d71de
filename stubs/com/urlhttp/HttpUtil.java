package com.urlhttp;

/**
 * Replacement for the urlhttp client library (com.urlhttp, not served): the success code of the
 * services it talks to is 200.
 */
public class HttpUtil {
    public static boolean isSucceedRequestWithCode(int code) {
        return code == 200;
    }
}
