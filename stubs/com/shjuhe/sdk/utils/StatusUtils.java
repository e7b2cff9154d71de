package com.shjuhe.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for the aggregator host's status util (the host program is not part of this project).
 * Only the member the plug-in calls.
 */
public class StatusUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
