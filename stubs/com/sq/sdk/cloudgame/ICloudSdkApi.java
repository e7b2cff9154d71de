package com.sq.sdk.cloudgame;

/** Stand-in for the cloud-game streaming SDK (com.sq.sdk.cloudgame, not served; a renderer and a
 * remote device, not rebuilt here): where screenshots go. */
public interface ICloudSdkApi {
    @interface ScreenshotChannel {
        int URL = 1;
    }
}
