package com.sq.sdk.cloudgame;

/**
 * Stand-in for the cloud-game streaming SDK (com.sq.sdk.cloudgame, not served; a renderer and a
 * remote device, not rebuilt here): the float button and its menu. The menu layout is inflated by
 * start, and clicks on customizeViewIds go to ICloudSdkListener.onMenuClick.
 */
public class FloatUIConfig {
    public int floatIconResId;
    public int[] floatBtnNetRTTImgResId;
    public boolean isAutoOpenFloatWindow;
    public boolean enableBlurBackground;
    public int floatMenuGravity;
    public int[] floatIconLocation;
    public int floatMenuLayoutResId;
    public String[] menuNetRTTColors;
    public IFloatUIEventListener floatUIEventListener;
    public int[] customizeViewIds;
}
