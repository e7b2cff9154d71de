package com.shjuhe.sdk.plugin;

import android.content.Context;
import android.os.Bundle;

import com.shjuhe.sdk.callback.ExitListener;
import com.shjuhe.sdk.callback.RealNameCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the aggregator host program (not part of this project): the calls it makes on a
 * channel plug-in.
 */
public interface PluginProtocol {
    void accountSwitch(Context context);

    JSONObject getLoginData();

    HashMap<String, Object> getLoginExt();

    HashMap<String, Object> getLoginResult();

    JSONObject getPayData();

    HashMap<String, Object> getPayExt();

    HashMap<String, Object> geyPayResult();

    void initActivity(Context context);

    void initActivity(Context context, Bundle bundle);

    void initApplication(Context context);

    boolean isLogined();

    void login(Context context);

    void login(Context context, int type);

    void loginDataCallback(JSONObject data);

    void logout();

    void onDestory(Context context);

    void onExit(ExitListener exitListener);

    void ownLogined(JSONObject data);

    void passPayInfo(Map payInfo);

    void pay(JSONObject order) throws JSONException;

    void splashAction(Context context);

    void uploadRole(Map role);

    void verifyRealName(RealNameCallBack callBack);
}
