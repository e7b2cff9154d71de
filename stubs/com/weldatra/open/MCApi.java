/*
 * One shared instance holds the sign-in state. startlogin sets loggedIn from the preset account,
 * where an empty account also fails, and reports to the login callback if one is set. loginout
 * answers "1" only when signed in, then clears the state. uploadRole answers "1" only for a
 * signed-in user whose role has a roleId and a serverId. init reports 1 for a live activity that
 * is not finishing, else 0. All but exitDialog call back at once on the calling thread.
 */
package com.weldatra.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stand-in of the channel SDK (com.weldatra.open), a sign-in and billing service that is not part
 * of this project. Sign-in answers with the account that a test or example sets with
 * setSignInAccount. Billing always answers unpaid ("1"). The last lifecycle event it was told of
 * is kept in lastEvent.
 */
public class MCApi {
    private IGPUserObsv loginCallback;
    private LogoutCallback logoutCallback;
    private RealNameAuthenticationCallback realNameCallback;
    private String accountNo;
    private String accountToken;
    private boolean loggedIn;
    public String lastEvent;

    /** The account the next sign-in answers with; a null account makes sign-in fail. */
    public void setSignInAccount(String accountNo, String token) {
        this.accountNo = accountNo;
        this.accountToken = token;
    }

    public void setRealNameAuthenticationCallback(RealNameAuthenticationCallback callback) {
        this.realNameCallback = callback;
    }

    public RealNameAuthenticationCallback getRealNameAuthenticationCallback() {
        return realNameCallback;
    }

    public void setLoginCallback(IGPUserObsv callback) {
        this.loginCallback = callback;
    }

    public void initLogoutCallback(LogoutCallback callback) {
        this.logoutCallback = callback;
    }

    public void init(Activity activity, boolean landscape, IGPSDKInitObsv observer) {
        observer.onInitFinish(activity != null && !activity.isFinishing() ? 1 : 0);
    }

    public boolean isLogin() {
        return loggedIn;
    }

    public void startlogin(Activity activity) {
        loggedIn = !TextUtils.isEmpty(accountNo);
        GPUserResult result = loggedIn
                ? new GPUserResult(1, accountNo, accountToken, "ext-" + accountNo)
                : new GPUserResult(-1, null, null, null);
        if (loginCallback != null) {
            loginCallback.onFinish(result);
        }
    }

    public void loginout(Activity activity) {
        String result = loggedIn ? "1" : "0";
        loggedIn = false;
        if (logoutCallback != null) {
            logoutCallback.logoutResult(result);
        }
    }

    public void stopFloating(Activity activity) {
        lastEvent = "stopFloating";
    }

    public void pay(Activity activity, OrderInfo orderInfo, PayCallback callback) {
        callback.callback("1");
    }

    public void uploadRole(RoleInfo roleInfo, UploadRoleCallBack callback) {
        boolean complete = loggedIn && !TextUtils.isEmpty(roleInfo.roleId) && !TextUtils.isEmpty(roleInfo.serverId);
        callback.onUploadComplete(complete ? "1" : "0");
    }

    /** The channel's own exit confirm: the positive button answers 1, the negative one 0. */
    public void exitDialog(Activity activity, final IGPExitObsv observer) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        observer.onExitFinish(new GPExitResult(1));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        observer.onExitFinish(new GPExitResult(0));
                    }
                })
                .show();
    }

    public void onDestroy() {
        lastEvent = "onDestroy";
    }

    public void onStop(Activity activity) {
        lastEvent = "onStop";
    }

    public void onPause(Activity activity) {
        lastEvent = "onPause";
    }

    public void onResume(Activity activity) {
        lastEvent = "onResume";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastEvent = "onActivityResult:" + requestCode;
    }
}
