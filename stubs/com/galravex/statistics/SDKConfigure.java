package com.galravex.statistics;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the statistics service's SDK (com.galravex.statistics, an analytics service, not
 * served). init finishes one second later on the main thread, as the service's own start takes a
 * moment.
 */
public class SDKConfigure {

    public interface InitCallback {
        void finished(String result);
    }

    public static void init(Activity activity, String appId, String appKey, String channel, InitCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> callback.finished("init " + appId), 1000);
    }
}
