package com.galravex.cloudphone

import com.sq.sdk.cloudgame.IFloatUIEventListener

/**
 * The float UI's listener. The manager needs none of its events: the menu's clicks reach it
 * through ICloudSdkListener.onMenuClick.
 */
class FloatUIEventListener : IFloatUIEventListener
