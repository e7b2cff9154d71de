package com.sq.sdk.cloudgame;

import android.app.Application;

/**
 * Stand-in for the cloud-game streaming SDK (com.sq.sdk.cloudgame, not served; a renderer and a
 * remote device, not rebuilt here): the SDK's start in the Application. CloudSdk.init refuses to run
 * before it.
 */
public class CloudSdkSuper {
    public static Application application;

    public static void onAppCreate(Application app, boolean debug) {
        application = app;
    }
}
