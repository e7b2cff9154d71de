package com.sq.sdk.cloudgame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the cloud-game streaming SDK (com.sq.sdk.cloudgame, not served; a renderer and a
 * remote device, not rebuilt here). init answers the init listener; start adds the loading view to
 * the activity and starts it, shows the float menu and routes its clicks to onMenuClick; reboot
 * reports reboot_progress -1, then 1; stop takes the views away again. The last start, screenshot
 * request and reboot are kept.
 */
public class CloudSdk {
    private static final CloudSdk INSTANCE = new CloudSdk();

    public StartConfig started;
    public Bundle screenshot;
    public Bundle rebooted;
    private View menu;

    public interface ScreenshotCallback {
        boolean onResult(int code, String msg);
    }

    public static CloudSdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, SdkConfig config) {
        if (CloudSdkSuper.application == null) {
            throw new IllegalStateException("CloudSdkSuper.onAppCreate has not run");
        }
        if (activity.isFinishing()) {
            config.sdkInitListener.onInitFail(1, "the activity is finishing");
        } else {
            config.sdkInitListener.onInitSuccess();
        }
    }

    public void start(Activity activity, StartConfig config) {
        started = config;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(config.loadingUIConfig.startLoadingView);
        config.loadingUIConfig.startLoadingView.notifyStartLoading();
        menu = LayoutInflater.from(activity).inflate(config.floatUIConfig.floatMenuLayoutResId, content, false);
        content.addView(menu);
        for (int id : config.floatUIConfig.customizeViewIds) {
            menu.findViewById(id).setOnClickListener(v -> config.listener.onMenuClick(activity, v));
        }
    }

    public void stop(Context context) {
        if (started != null) {
            ((ViewGroup) menu.getParent()).removeView(menu);
            View loading = started.loadingUIConfig.startLoadingView;
            if (loading.getParent() != null) {
                ((ViewGroup) loading.getParent()).removeView(loading);
            }
            started = null;
        }
    }

    public void reboot(Bundle bundle) {
        rebooted = bundle;
        for (int status : new int[]{-1, 1}) {
            started.listener.onMessage(0, "{\"message\":{\"action\":\"reboot_progress\",\"status\":" + status + "}}");
        }
    }

    public void notifyScreenshot(Bundle bundle, ScreenshotCallback callback) {
        screenshot = bundle;
        callback.onResult(0, "ok");
    }

    public void fini() {
        stop(null);
        screenshot = null;
        rebooted = null;
    }
}
