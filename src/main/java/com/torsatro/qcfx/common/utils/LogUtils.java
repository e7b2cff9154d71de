/*
 * enabled starts false, so nothing is logged before initLogging runs; d writes at debug priority
 * under one tag.
 */
package com.torsatro.qcfx.common.utils;

import android.util.Log;

/**
 * The SDK's debug log. It writes only while enabled, which GameSdkLogic.initLogging decides.
 */
public class LogUtils {
    public static final String TAG = "QCFX_LOG";
    public static boolean enabled;

    public static void d(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }
}
