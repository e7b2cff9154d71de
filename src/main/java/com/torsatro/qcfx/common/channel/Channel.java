/*
 * Each channel gets a context at construction and one abstract method per SDK call. Results go
 * back through the ChannelCallBackListener passed with each call, not through return values.
 * GameSdkLogic calls initChannel and then getSdkPlatform right after construction. It calls login
 * only once the SDK is initialized and forwards the activity lifecycle here.
 */
package com.torsatro.qcfx.common.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * Base of a channel: the channel SDK that a game build is packaged for. GameSdkLogic creates the
 * channel named in the SDK config and hands it every channel call. The lifecycle hooks and the
 * login verdict do nothing here; a channel overrides the ones its SDK needs.
 */
public abstract class Channel {
    /**
     * GameSdkLogic passes the Application here, not an activity.
     */
    public final Context context;

    public Channel(Context context) {
        this.context = context;
    }

    /**
     * Receives the config's appId right after construction, before any other call.
     */
    public abstract void initChannel(String id);

    public abstract void init(Activity activity, HashMap<String, Object> channelInitParams, ChannelCallBackListener callBackListener);

    public abstract void login(Activity activity, HashMap<String, Object> loginParams, ChannelCallBackListener callBackListener);

    /**
     * Read once, after initChannel; GameSdkLogic keeps the answer as sdkPlatform.
     */
    public abstract String getSdkPlatform(Context context);

    public abstract void logout(Activity activity, ChannelCallBackListener callBackListener);

    public abstract void pay(Activity activity, String payParams, ChannelCallBackListener callBackListener);

    public abstract boolean isNeedUploadRealNameInfo();

    public abstract void reportRoleInfo(Activity activity, String roleInfo, ChannelCallBackListener callBackListener);

    /**
     * Receives the key code and event of the press that led to exit; the outcome goes to the
     * listener's onExit.
     */
    public abstract void exit(Activity activity, int keyCode, KeyEvent event, ChannelCallBackListener callBackListener);

    /**
     * The SDK server's verdict on the channel login, with the server's extra params as JSON text.
     */
    public void loginVerified(boolean success, String otherParams) {
    }

    /**
     * Takes extra channel settings as a JSON object; the base ignores them.
     */
    public void setChannelExtendParams(JsonObject channelExtendParams) {
    }

    /**
     * Logs the account off the channel once the SDK server has cancelled it (userId is the
     * server's answer). The listener hears onLogout first, so the SDK's session is gone when the
     * channel's own logout, which ends the channel session, reaches the SDK: the game is told once.
     */
    public void sdkLogOff(Activity activity, String userId, ChannelCallBackListener callBackListener) {
        callBackListener.onLogout();
        // userId is not read here; a channel that needs it overrides this method. A subclass's
        // logout override also changes this second step.
        logout(activity, callBackListener);
    }

    public void onDestroy(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
