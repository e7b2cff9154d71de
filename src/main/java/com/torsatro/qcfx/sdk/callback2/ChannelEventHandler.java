/*
 * Bridges a channel SDK's callbacks to the game: every event ends up on sdk.gameCallback, but a
 * successful channel login first goes through the platform's own login endpoint. The server reply
 * picks one of three paths. An account already real-name verified is stored and reported as logged
 * in. An unverified one under cert_mode 1 has the channel's real-name data uploaded before the
 * same success report. Any other unverified one is stored and sent to the certification screen
 * with no login result yet. State is shared through the sdk object (loggedIn, loggingOut,
 * loginEntity, channel) and the USER_ID and TOKEN entries in LocalStorage.
 */
package com.torsatro.qcfx.sdk.callback2;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.google.gson.JsonObject;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.storage.LocalStorage;
import com.torsatro.qcfx.sdk.storage.ToastUtils;
import com.torsatro.qcfx.sdk.api.ApiFactory;
import com.torsatro.qcfx.sdk.data.entity.ChannelLoginEntity;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.data.entity.UploadChannelRealNameEntity;
import com.torsatro.qcfx.sdk.callback.BaseCallback2;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ChannelEventHandler implements ChannelCallBackListener {
    /**
     * Shared SDK state that every handler reads and changes; the handler keeps no state of its
     * own.
     */
    public final GameSdkLogic sdk;

    public ChannelEventHandler(GameSdkLogic sdk) {
        this.sdk = sdk;
    }
    @Override
    public void onInitResult(boolean success, String msg) {
        Log.d("GameSdkLogic", "onChannelInitResult: " + msg);
        // Only a successful init marks the SDK initialized and starts the OAID lookup; the game is
        // told the outcome either way below.
        if (success) {
            GameSdkLogic.setInitialized(sdk, true);
            //初始化sdk成功后，上传oaid给聚合sdk
            Activity activity = sdk.activity;
            Log.d("GameSdkLogic", "sdkDataReport: ");
            DeviceID.getOAID(activity, new OaidCallback(sdk, activity));
        }
        sdk.gameCallback.onInitResult(success, msg);
    }

    @Override
    public void onLoginResult(LoginResult channelResult) {
        Log.d("GameSdkLogic", "onChannelLoginResult: ");
        //1.登录成功，处理onLoginCallback
        if (channelResult.getType() == LoginResult.Type.SUCCESS) {
            //2.向我们自己的登录接口发送渠道登录的参数，如果返回的参数有真实姓名了，就说明我们在后台已经创建了账号，主动发送登录成功消息给前端
            ApiFactory.getApi().platformLogin(channelResult.getPlatformLoginJson())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseCallback2<ChannelLoginEntity>(sdk) {
                        @Override
                        public void onSuccess(BaseHttpResult<ChannelLoginEntity> result) {
                            if (result != null) {
                                ChannelLoginEntity entity = result.getData(); // 定义entity，后续会用
                                // The channel is told the login passed before the real-name
                                // branches, so it hears true even if the later real-name upload
                                // fails; otherParams is sent as its JSON text, or an empty string
                                // when the server gave none.
                                if (sdk.channel != null) {
                                    JsonObject otherParams = entity.getOtherParams();
                                    sdk.channel.loginVerified(true, otherParams != null ? otherParams.toString() : ""); // 通知渠道登录结果
                                    sdk.channel.setChannelExtendParams(entity.getChannel_extend_params());
                                }
                                // The server says the account is already real-name verified:
                                // persist the credentials, cache them in loginEntity and hand the
                                // game a SUCCESS result carrying the token and user id.
                                if (result.getData().isIs_real()) {
                                    LocalStorage.instance.put("USER_ID", result.getData().getUser_id());
                                    LocalStorage.instance.put("TOKEN", result.getData().getToken());
                                    GameSdkLogic.getInstance().loginEntity = new LoginEntity(entity.getToken(), entity.isIs_real(), entity.getUser_id(), true);
                                    LoginResult succ = new LoginResult(LoginResult.Type.SUCCESS);
                                    succ.setToken(result.getData().getToken());
                                    succ.setUid(result.getData().getUser_id());
                                    sdk.gameCallback.onLoginResult(succ);
                                    // onLogout checks this flag, so a channel logout only reaches
                                    // the game once this point has been passed.
                                    sdk.loggedIn = true;
                                } else if (!result.getData().isIs_real() && sdk.initConfig.getCert_mode() == 1) {
                                    // Copies the channel's real-name map into a new HashMap, so
                                    // adding user_id and token does not change the map held by the
                                    // channel result.
                                    HashMap uploadMap = new HashMap<>(channelResult.getPlatformRealNameUploadMap());
                                    uploadMap.put("user_id", result.getData().getUser_id());
                                    uploadMap.put("token", result.getData().getToken());
                                    ApiFactory.getApi().uploadChannelRealName(uploadMap)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new BaseCallback2<UploadChannelRealNameEntity>(sdk) {
                                                @Override
                                                public void onSuccess(BaseHttpResult<UploadChannelRealNameEntity> result2) {
                                                    LocalStorage.instance.put("USER_ID", result.getData().getUser_id());
                                                    LocalStorage.instance.put("TOKEN", result.getData().getToken());
                                                    GameSdkLogic.getInstance().loginEntity = new LoginEntity(entity.getToken(), entity.isIs_real(), entity.getUser_id(), true);
                                                    LoginResult succ = new LoginResult(LoginResult.Type.SUCCESS);
                                                    succ.setToken(result.getData().getToken());
                                                    succ.setUid(result.getData().getUser_id());
                                                    sdk.gameCallback.onLoginResult(succ);
                                                    sdk.loggedIn = true;
                                                }

                                                @Override
                                                public void onFailure(String msg, boolean modal) {
                                                    // Upload rejected: the game gets a failed login with
                                                    // the server's message, while no credentials are
                                                    // stored and loggedIn is left unchanged.
                                                    sdk.gameCallback.onLoginResult(new LoginResult(msg));
                                                }
                                            });
                                } else { // 账号未实名认证, 需要进行实名认证
                                    // Credentials are stored so the certification screen can use
                                    // them, but neither the game callback nor loggedIn is touched
                                    // here; no login result is sent to the game from this branch.
                                    LocalStorage.instance.put("USER_ID", result.getData().getUser_id());
                                    LocalStorage.instance.put("TOKEN", result.getData().getToken());
                                    sdk.showFragment(new CertificationFragment(), false, false);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg, boolean modal) {
                            // The server refused the channel login: tell the channel, clear the
                            // session, show the message as a long toast and report the failure to
                            // the game.
                            if (sdk.channel != null) {
                                sdk.channel.loginVerified(false, ""); // 通知渠道登录未通过
                            }
                            GameSdkLogic.clearSession(sdk, true);
                            ToastUtils.show(msg, Toast.LENGTH_LONG);
                            sdk.gameCallback.onLoginResult(new LoginResult(msg));
                        }
                    });
        } else {
            // The channel itself did not log in, so the server is never called; the session is
            // cleared and the channel's own error message goes to the game.
            GameSdkLogic.clearSession(sdk, true);
            sdk.gameCallback.onLoginResult(new LoginResult(channelResult.getErrMsg()));
        }
    }

    @Override
    public void onLogout() {
        Log.d("GameSdkLogic", "onChannelLogout: ");
        // loggingOut is set even when nobody is logged in; only the game notification depends on
        // loggedIn.
        sdk.loggingOut = true;
        if (sdk.loggedIn) {
            Log.d("GameSdkLogic", "onChannelLogout: 通知上游退出登录");
            // Only TOKEN is removed; USER_ID stays in storage.
            LocalStorage.instance.remove("TOKEN");
            GameSdkLogic.getInstance().loggedIn = false;
            sdk.gameCallback.onLogout();
        }

    }

    /**
     * The remaining events are forwarded to the game callback unchanged.
     */
    @Override
    public void onPayResult(PayResult result) {
        Log.d("GameSdkLogic", "onChannelPayResult: ");
        sdk.gameCallback.onPayResult(result);
    }

    @Override
    public void onReportRoleInfo(boolean success, String msg) {
        Log.d("GameSdkLogic", "onChannelReportRoleInfo: ");
        sdk.gameCallback.onReportRoleInfoResult(success, msg);
    }

    @Override
    public void onExit() {
        sdk.gameCallback.onExit();
    }

    public void onCustomEvent(String event, String data) {
        sdk.gameCallback.onCustomEvent(event, data);
    }
}
