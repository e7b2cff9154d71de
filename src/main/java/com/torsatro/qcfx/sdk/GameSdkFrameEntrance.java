/*
 * An eager singleton that the game calls from its activity. It holds the GameSdkLogic singleton
 * and passes each call on with the same arguments, keeping no state of its own. sdkInit must come
 * before login, pay and role reports, because it stores the game's callback that their results
 * reach.
 */
package com.torsatro.qcfx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;

/**
 * The SDK's public entrance, one per process. Each call hands on to GameSdkLogic.
 */
public class GameSdkFrameEntrance {

    private static final GameSdkFrameEntrance INSTANCE = new GameSdkFrameEntrance();

    /**
     * Taken when INSTANCE is built at class load, so GameSdkLogic's singleton exists from then on;
     * its application and config are set separately.
     */
    private final GameSdkLogic logic = GameSdkLogic.getInstance();

    public static GameSdkFrameEntrance getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState is not passed on; only the activity is kept.
        logic.onCreate(activity);
    }

    public void sdkInit(Activity activity, SdkCallbackListener callback) {
        logic.sdkInit(activity, callback);
    }

    /**
     * May run later: GameSdkLogic holds it until init succeeds.
     */
    public void sdkLogin(Activity activity) {
        logic.sdkLogin(activity);
    }

    /**
     * The passed activity replaces the stored one before the order is sent.
     */
    public void payment(Activity activity, PayOrderInfoBean order) {
        logic.payment(activity, order);
    }

    public void reportRoleInfo(RoleInfoBean roleInfo) {
        logic.reportRoleInfo(roleInfo);
    }

    public void logout() {
        logic.logout();
    }

    public void sdkLogOff(Activity activity) {
        logic.sdkLogOff(activity);
    }

    /**
     * Only records the activity; the server call happens in sdkLogOff.
     */
    public void sdkIsLogOff(Activity activity) {
        logic.sdkIsLogOff(activity);
    }

    public void exit(Activity activity, int keyCode, KeyEvent event) {
        logic.exit(activity, keyCode, event);
    }

    public void showExitDialog(Activity activity) {
        logic.showExitDialog(activity);
    }

    public void onPause(Activity activity) {
        logic.onPause(activity);
    }

    public void onResume(Activity activity) {
        logic.onResume(activity);
    }

    public void onStop(Activity activity) {
        logic.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        logic.onDestroy(activity);
    }

    /**
     * Reaches a channel only; without one it does nothing.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        logic.onActivityResult(activity, requestCode, resultCode, data);
    }

    /** The channel takes no start, restart, new-intent or permission events. */
    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
