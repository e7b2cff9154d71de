/*
 * Handles the reply to the SDK's log-off request. On success, with a channel present, the
 * channel's own sdkLogOff is called with the server data, and local cleanup waits for that
 * channel's onLogout. With no channel the cleanup runs at once. Cleanup clears the session, drops
 * TOKEN, marks the SDK logged out, queues the dialog close and then tells the game.
 */
package com.torsatro.qcfx.sdk.callback2;

import android.app.Activity;
import android.util.Log;

import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.storage.LocalStorage;
import com.torsatro.qcfx.sdk.view.UiManager;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.callback.BaseCallback2;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

public class LogoutCallback2 extends BaseCallback2<String> {
    public final GameSdkLogic sdk;
    public final Activity activity;
    public LogoutCallback2(GameSdkLogic sdk, BaseView view, Activity activity) {
        super(view);
        this.sdk = sdk;
        this.activity=activity;
    }

    @Override
    public void onSuccess(BaseHttpResult<String> result) {
        Log.d("GameSdkLogic", "sdkLogOff: onSuccess");
        if (sdk.channel != null) {
            // Of the listener passed to the channel, only onLogout does anything; every other
            // callback is empty.
            sdk.channel.sdkLogOff(activity,result.getData(), new ChannelCallBackListener() {
                @Override
                public void onInitResult(boolean success, String msg) {

                }

                @Override
                public void onLoginResult(LoginResult result) {

                }

                @Override
                public void onLogout() {
                    GameSdkLogic.clearSession(sdk, true);
                    LocalStorage.instance.remove("TOKEN");
                    GameSdkLogic.getInstance().loggedIn = false;
                    // post queues the dialog close on the UI thread's message queue rather than
                    // running it inline.
                    sdk.activity.getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            UiManager.getInstance().closeAllDialogs();
                        }
                    });
                    Log.d("GameSdkLogic", "sdkLogOff: 通知上游退出登录");
                    sdk.gameCallback.onLogout();
                }

                @Override
                public void onPayResult(PayResult result) {

                }

                @Override
                public void onReportRoleInfo(boolean success, String msg) {

                }

                @Override
                public void onExit() {

                }

                public void onCustomEvent(String event, String data) {

                }
            });
        } else {
            // The same cleanup as the channel path, done directly because there is no channel to
            // wait for.
            GameSdkLogic.clearSession(sdk, true);
            LocalStorage.instance.remove("TOKEN");
            GameSdkLogic.getInstance().loggedIn = false;
            sdk.activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    UiManager.getInstance().closeAllDialogs();
                }
            });
            Log.d("GameSdkLogic", "sdkLogOff: 通知上游退出登录");
            sdk.gameCallback.onLogout();
        }
    }

    @Override
    public void onFailure(String msg, boolean modal) {
        // A failed request only logs: the session, TOKEN and loggedIn are left as they were and
        // the game hears nothing.
        Log.d("GameSdkLogic", "sdkLogOff: onFailure: " + msg);
    }
}
