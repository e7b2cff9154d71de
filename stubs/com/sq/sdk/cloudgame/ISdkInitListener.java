package com.sq.sdk.cloudgame;

/** Stand-in for the cloud-game streaming SDK (com.sq.sdk.cloudgame, not served; a renderer and a
 * remote device, not rebuilt here): the outcome of CloudSdk.init. */
public interface ISdkInitListener {
    void onInitSuccess();

    void onInitFail(int code, String msg);
}
