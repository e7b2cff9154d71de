/*
 * Adapts a game SDK, reached through the GameSdkFrameEntrance singleton, to the host's
 * PluginProtocol. initActivity must run first: it stores the activity that later SDK calls
 * receive, reads the server key, and registers one listener whose callbacks relay init, login, pay
 * and logout outcomes to ChannelSdkManager or ChannelListenerContainer. A successful login caches
 * uid and token, which getLoginData, getPayData and the role-report signature then read. pay and
 * uploadRole turn the host's order JSON and role map into the SDK's bean types before submitting
 * them.
 */
package com.privevia.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.shjuhe.sdk.callback.ExitListener;
import com.shjuhe.sdk.callback.RealNameCallBack;
import com.shjuhe.sdk.config.Configurationer;
import com.shjuhe.sdk.manager.ChannelSdkManager;
import com.shjuhe.sdk.net.Utils;
import com.shjuhe.sdk.plugin.PluginProtocol;
import com.shjuhe.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PriveViaPlugin implements PluginProtocol  {
    private ExitListener exitListener;
    /**
     * Set by initActivity(Context); it is null until then, and every SDK call that passes it
     * relies on that order.
     */
    private Activity activity;
    /**
     * uid and token are filled only by a successful login callback and stay null before that.
     */
    private String uid;
    /**
     * Read from the channel config key server_key and appended last to the role-report signature
     * input.
     */
    private String serverKey;
    private String token;
    /**
     * Set by onInitResult; login(Context) refuses to start the SDK login until it is true.
     */
    private boolean isInit;

    /**
     * Falls back to "1.0.0" only when reading the config throws JSONException.
     */
    private String getSdkVersion() {
        String version = "1.0.0";
        try {
            version = Configurationer.getChannelConf().getValue("channel_sdk_version").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns defaultValue when the key is missing or maps to null, because String.valueOf(null)
     * yields "null", when the value is the empty string, or when data itself is null and the
     * lookup throws. For example, {level=5} with key level gives "5", while an empty map gives the
     * default.
     */
    private String safelyGet(Map data, String key, String defaultValue) {
        String str = "";
        try {
            str = String.valueOf(data.get(key));
            if(str.equals("") || str.equals("null")) {
                str = defaultValue;
            }
        } catch (Exception e) {
            str = defaultValue;
        }
        return str;
    }

    @Override
    public void accountSwitch(Context context) {
        GameSdkFrameEntrance.getInstance().sdkLogOff(activity);
    }

    @Override
    public JSONObject getLoginData() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid",uid);
            jo.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public HashMap<String, Object> getLoginExt() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("channel_sdk_version", getSdkVersion());
        return map;
    }

    @Override
    public HashMap<String, Object> getLoginResult() {
        return null;
    }

    @Override
    public JSONObject getPayData() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid",uid);
            jo.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public HashMap<String, Object> getPayExt() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("channel_sdk_version", getSdkVersion());
        return map;
    }

    @Override
    public HashMap<String, Object> geyPayResult() {
        return null;
    }

    @Override
    public void initActivity(Context context) {
        // The activity is stored before delegating, because the two-argument overload hands this
        // stored activity to the SDK's onCreate.
        activity = (Activity) context;
        initActivity(context, null);
        try {
            serverKey = Configurationer.getChannelConf().getValue("server_key").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initActivity(Context context, Bundle bundle) {
        // The order is SDK onCreate, then sdkInit with the callback listener, then sdkIsLogOff.
        // Called directly, this overload needs activity already set by the one-argument overload.
        GameSdkFrameEntrance.getInstance().onCreate(activity,null);
        //sdk初始化
        GameSdkFrameEntrance.getInstance().sdkInit((Activity)context,new SdkCallbackListener() {

            @Override
            public void onLogout() {
                ChannelListenerContainer.getInstance().onResult(7,"logout",null);
            }

            @Override
            public void onPayResult(PayResult result) {
                // Any type other than SUCCESS is logged with the SDK's error message and reported
                // to the host as code 2.
                if(result.getType() == PayResult.Type.SUCCESS){//支付成功
                    ChannelSdkManager.getInstance().onChannelPay(1, "pay success", null);
                }else{ //其他
                    Log.e("sdkiiiii", result.getErrMsg());
                    ChannelSdkManager.getInstance().onChannelPay(2, "pay failed", null);
                }
            }

            @Override
            public void onReportRoleInfoResult(boolean result, String msg) {
            }

            @Override
            public void onLoginResult(LoginResult loginResult) {
                // uid and token are cached before the host is notified, so a host handler that
                // calls getLoginData already sees them.
                if(loginResult.getType() == LoginResult.Type.SUCCESS){
                    token = loginResult.getToken();
                    uid = loginResult.getUid();
                    ChannelSdkManager.getInstance().onChannelLogined(1, "login success", null);
                }else{
                    ChannelSdkManager.getInstance().onChannelLogined(2, "login failed", null);
                }
            }

            @Override
            public void onInitResult(boolean result, String msg) {
                // isInit changes before the host is notified, so a login started from the host's
                // init handler sees the new state.
                if(result){
                    isInit = true;
                    ChannelSdkManager.getInstance().onChannelInit(true);
                }else{
                    isInit = false;
                    ChannelSdkManager.getInstance().onChannelInit(false);
                }
            }

            @Override
            public void onExit() {
                GameSdkFrameEntrance.getInstance().showExitDialog(activity);
            }

            @Override
            public void onCustomEvent(String symbol, String params) {
                // The host has no receiver for custom events.
            }
        });
        GameSdkFrameEntrance.getInstance().sdkIsLogOff(activity);
    }

    @Override
    public void initApplication(Context context) {

    }

    @Override
    public boolean isLogined() {
        return false;
    }

    @Override
    public void login(Context context) {
        // If init has not succeeded, the host receives login failure code 2 and the SDK is not
        // called.
        if(isInit) {
            login(context, 0);
        } else {
            ChannelSdkManager.getInstance().onChannelLogined(2, "init failed", null);
        }
    }

    @Override
    public void login(Context context, int type) {
        // The type argument is ignored, and this overload reaches the SDK without checking isInit.
        GameSdkFrameEntrance.getInstance().sdkLogin((Activity) context);
    }

    @Override
    public void loginDataCallback(JSONObject data) {

    }

    @Override
    public void logout() {
        GameSdkFrameEntrance.getInstance().logout();
    }

    @Override
    public void onDestory(Context context) {
        GameSdkFrameEntrance.getInstance().onDestroy(activity);
    }

    @Override
    public void onExit(ExitListener exitListener) {
        // Simulated back-key release passed to the SDK's exit handling
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The listener is stored before the SDK call; the key code passed along is KEYCODE_BACK,
        // read back from the event.
        this.exitListener = exitListener;
        GameSdkFrameEntrance.getInstance().exit(activity,keyEvent.getKeyCode(),keyEvent);
    }

    @Override
    public void ownLogined(JSONObject data) {

    }

    @Override
    public void passPayInfo(Map payInfo) {

    }

    @Override
    public void pay(JSONObject order) throws JSONException {
        // The amount must be an integer string and is multiplied by 100, so "6" is sent as "600".
        // A value such as "6.5" throws NumberFormatException, and any missing key throws
        // JSONException to the caller.
        int amount = Integer.parseInt(order.getString("amount"));
        PayOrderInfoBean payOrderInfoBean = new PayOrderInfoBean(
                Configurationer.getChannelConf().getAppid(),
                order.getString("server_id"),
                order.getString("server_name"),
                order.getString("role_id"),
                order.getString("role_name"),
                order.getString("product_name"),
                order.getString("product_id"),
                order.getString("product_name"),
                order.getString("order"),
                order.getString("extend"),
                order.getString("time"),
                String.valueOf(amount * 100),
                order.getString("sign")
        );
        GameSdkFrameEntrance.getInstance().payment(activity,payOrderInfoBean);
    }

    @Override
    public void splashAction(Context context) {
    }

    @Override
    public void uploadRole(Map map) {

        RoleInfoBean.UploadType type;
        String act = safelyGet(map, "type", "unknown");
        // Only start, create, upgrade and quit are reported; any other or missing type returns
        // without contacting the SDK.
        switch (act) {
            case "start":
                type = RoleInfoBean.UploadType.JOIN_SERVER;
                break;
            case "create":
                type = RoleInfoBean.UploadType.CREATE_ROLE;
                break;
            case "upgrade":
                type = RoleInfoBean.UploadType.UPGRADE;
                break;
            case "quit":
                type = RoleInfoBean.UploadType.EXIT;
                break;
            default:
                return;
        }

        // Missing or empty fields default to "0", except roleName, which defaults to the fixed
        // literal shown.
        String serverId = safelyGet(map, "server_id", "0");
        String serverName = safelyGet(map, "server_name", "0");
        String roleId = safelyGet(map, "role_id", "0");
        String roleName = safelyGet(map, "role_name", "无");
        String level = safelyGet(map, "level", "0");
        String balance = safelyGet(map, "balancenum", "0");
        String vip = safelyGet(map, "vip", "0");
        String partyName = safelyGet(map, "partyname", "0");
        String turnLevel = safelyGet(map, "turn_level", "0");
        String power = safelyGet(map, "power", "0");
        String prof = safelyGet(map, "profession", "0");
        // time (current epoch milliseconds) and isUnlock go into both the signature and the bean,
        // so one value of each must be used for both.
        String time = String.valueOf(System.currentTimeMillis());
        String isUnlock = "1";

        // The signature input is a plain concatenation in this fixed order: appid, the role
        // fields, isUnlock, time, token, the upload type's toString, uid and serverKey. Reordering
        // or changing any part changes the digest, and a null token, uid or serverKey is appended
        // as the text "null".
        StringBuffer buff = new StringBuffer();
        buff.append(Configurationer.getChannelConf().getAppid());
        buff.append(power); //战力
        buff.append(prof); //职业
        buff.append(turnLevel); //转生等级
        buff.append(balance); //余额
        buff.append(roleId); //角色ID
        buff.append(level); //角色等级
        buff.append(roleName); //角色名字
        buff.append(partyName); //帮派名字
        buff.append(vip); //VIP
        buff.append(serverId); //服ID
        buff.append(serverName); //服名
        buff.append(isUnlock);
        buff.append(time); //时间
        buff.append(token); //token
        buff.append(type); //type
        buff.append(uid); //uid
        buff.append(serverKey); //key
        // The digest of that concatenation becomes the sign field of the bean reported below.
        String sign = Utils.md5(buff.toString());

        RoleInfoBean roleInfoBean = new RoleInfoBean(
                Configurationer.getChannelConf().getAppid(),
                serverId,
                serverName,
                roleId,
                roleName,
                level,
                balance,
                vip,
                partyName,
                turnLevel,
                power,
                prof,
                isUnlock,
                time,
                type,
                sign
        );
        GameSdkFrameEntrance.getInstance().reportRoleInfo(roleInfoBean);
    }

    @Override
    public void verifyRealName(RealNameCallBack callBack) {
    }
}
