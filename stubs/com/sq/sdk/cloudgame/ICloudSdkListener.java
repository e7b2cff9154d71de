package com.sq.sdk.cloudgame;

import android.content.Context;
import android.view.View;

/** Stand-in for the cloud-game streaming SDK (com.sq.sdk.cloudgame, not served; a renderer and a
 * remote device, not rebuilt here): what the streamed device reports to the game. */
public interface ICloudSdkListener {
    boolean onMenuClick(Context context, View v);

    boolean onPayment(Context context, String payInfo);

    boolean onMessage(int code, String msgJson);
}
