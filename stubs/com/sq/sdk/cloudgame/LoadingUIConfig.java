package com.sq.sdk.cloudgame;

import com.cloudapp.client.widget.CloudAppBlurLoadingView;

/** Stand-in for the cloud-game streaming SDK (com.sq.sdk.cloudgame, not served; a renderer and a
 * remote device, not rebuilt here): the view shown while the stream starts. */
public class LoadingUIConfig {
    public CloudAppBlurLoadingView startLoadingView;
}
