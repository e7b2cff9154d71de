/*
 * Adapts a channel SDK, reached through MCApiFactory.getMCApi(), to the common Channel interface.
 * It turns JSON strings from the game into SDK objects and turns SDK result codes into
 * ChannelCallBackListener events. init must run first: it stores the listener that every later
 * callback reports through, and it registers the login and logout observers, so login and logout
 * results arrive there rather than from the calls that start them. A successful login keeps
 * extra_param, which pay later copies into each order. Lifecycle and activity-result events are
 * forwarded to the SDK after the base class handles them.
 */
package com.torsatro.gamesdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.weldatra.open.GPExitResult;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPExitObsv;
import com.weldatra.open.IGPSDKInitObsv;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.open.LogoutCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.open.PayCallback;
import com.weldatra.open.RoleInfo;
import com.weldatra.open.UploadRoleCallBack;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.common.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChannelImpl extends Channel {

    private static final String TAG = "3Dgame";
    /**
     * Set in init and used by every SDK callback and by pay's error path; the listener passed to
     * login, pay and the other methods is never read, so init must run before any method whose
     * result is reported.
     */
    private ChannelCallBackListener mChannelCallBackListener;

    /**
     * Taken from the last successful login result and null until then; pay copies it into every
     * OrderInfo it builds.
     */
    private String extra_param;

    public ChannelImpl(Context context) {
        super(context);
    }

    @Override
    public void initChannel(String id) {
    }

    @Override
    public void init(final Activity activity, HashMap<String, Object> channelInitParams, ChannelCallBackListener callBackListener) {
        // Stored before the observers are registered because each of them reads this field when it
        // fires.
        mChannelCallBackListener = callBackListener;

        // Login result codes: -1 reports failure and 1 reports success; any other code is neither
        // logged nor forwarded, so the game gets no login result.
        MCApiFactory.getMCApi().setLoginCallback(new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult result) {
                int errCode = result.getmErrCode();
                if (errCode == -1){
                    Log.e(TAG, "sdk登录回调：登录失败");
                    mChannelCallBackListener.onLoginResult(new LoginResult("登录失败"));
                } else if (errCode == 1){
//                    登录成功，获取玩家信息
                    String userId = result.getAccountNo();
                    String token = result.getToken();
                    extra_param = result.getExtra_param();

                    Map<String, String> userParmas = new HashMap<>();
                    userParmas.put("userId", userId);
                    userParmas.put("token" , token);

                    // A fixed pair sent with every successful login, whatever the SDK result
                    // contains.
                    Map<String, String> realParmas = new HashMap<>();
                    realParmas.put("type" , "1");
                    realParmas.put("value" , "18");

                    // The account number and token reach the game as a JSON string such as
                    // {"userId":"u1","token":"t1"}, with key order following the HashMap.
                    mChannelCallBackListener.onLoginResult(new LoginResult(GsonUtils.toJson(userParmas), realParmas));

                }
            }

        });

        MCApiFactory.getMCApi().initLogoutCallback(new LogoutCallback() {
            @Override
            public void logoutResult(String result) {
                // An empty or null result is dropped without a callback; only "1" triggers
                // onLogout, after the floating view is stopped.
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                if ("1".equals(result)) {
                    //注销成功
                    Log.i(TAG, "sdk注销回调：注销成功");
                    MCApiFactory.getMCApi().stopFloating(activity);

                    mChannelCallBackListener.onLogout();

                } else {
                    //注销失败
                    Log.e(TAG, "sdk注销回调：注销失败");
                }
            }
        });

        // Started after both observers are set, so they are in place when init runs; code 1 means
        // success and every other code reports failure with an empty message.
        MCApiFactory.getMCApi().init(activity, true, new IGPSDKInitObsv() {
            @Override
            public void onInitFinish(int code) {
                if (code == 1) {
                    mChannelCallBackListener.onInitResult(true, "");

                } else {
                    mChannelCallBackListener.onInitResult(false, "");
                }
            }
        });
    }

    @Override
    public void login(Activity activity, HashMap<String, Object> loginParams, ChannelCallBackListener callBackListener) {
        Log.d(TAG, "login: ");
        // If the SDK already reports a login, nothing is started and no new login result is sent.
        if (!MCApiFactory.getMCApi().isLogin())
            MCApiFactory.getMCApi().startlogin(activity);
    }

    @Override
    public String getSdkPlatform(Context context) {
        // A fixed identifier, returned whatever context is passed.
        return "3DMGAME";
    }

    @Override
    public void logout(Activity activity, ChannelCallBackListener callBackListener) {
        Log.d(TAG, "logout: ");
        // The outcome arrives through the logout observer registered in init, not through
        // callBackListener.
        MCApiFactory.getMCApi().loginout(activity);
    }

    @Override
    public void pay(Activity activity, String payParams, ChannelCallBackListener callBackListener) {
        Log.d(TAG, "pay: " + payParams);
        try {
            // getString throws when ProductName, ProductDesc, ServerName, GameServerId, RoleName,
            // RoleId, RoleLevel or ExtendInfo is missing, and the catch below then reports FAILED;
            // only Amount may be absent, and it defaults to "0".
            JSONObject object = new JSONObject(payParams);
            String productName = object.getString("ProductName");
            String productDesc = object.getString("ProductDesc");
            String Amount = object.optString("Amount", "0");
            String ServerName = object.getString("ServerName");
            String GameServerId = object.getString("GameServerId");
            String RoleName = object.getString("RoleName");
            String RoleId = object.getString("RoleId");
            String RoleLevel = object.getString("RoleLevel");
            String ExtendInfo = object.getString("ExtendInfo");

            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setProductName(productName);
            orderInfo.setProductDesc(productDesc);
            // Amount must be an integer string: "600" gives 600, while "6.00" throws
            // NumberFormatException and ends in FAILED.
            orderInfo.setAmount(Integer.parseInt(Amount));
            orderInfo.setServerName(ServerName);
            orderInfo.setGameServerId(GameServerId);
            orderInfo.setRoleName(RoleName);
            orderInfo.setRoleId(RoleId);
            orderInfo.setRoleLevel(RoleLevel);
            orderInfo.setExtra_param(extra_param);
            orderInfo.setExtendInfo(ExtendInfo);

            MCApiFactory.getMCApi().pay(activity, orderInfo, new PayCallback() {
                @Override
                public void callback(String result) {
                    // Empty results are ignored; "0" is success and any other non-empty string is
                    // failure.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    Log.w(TAG, result);
                    if ("0".equals(result)) {
                        Log.i(TAG, "sdk支付回调：支付成功");
                        mChannelCallBackListener.onPayResult(new PayResult(PayResult.Type.SUCCESS, ""));
                    } else {
                        Log.e(TAG, "sdk支付回调：支付失败");
                        mChannelCallBackListener.onPayResult(new PayResult(PayResult.Type.FAILED, ""));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            mChannelCallBackListener.onPayResult(new PayResult(PayResult.Type.FAILED, ""));
        }

    }

    @Override
    public boolean isNeedUploadRealNameInfo() {
//        是否需要实名制
        return false;
    }

    @Override
    public void reportRoleInfo(Activity activity, String roleInfo, ChannelCallBackListener callBackListener) {
        Log.d(TAG, "reportRoleInfo: " + roleInfo);
        // optString yields "" for any missing key, so only malformed JSON throws here; that
        // exception is printed and no onReportRoleInfo is sent.
        try {
            JSONObject jsonObject = new JSONObject(roleInfo);
            String serverId = jsonObject.optString("ServerId");
            String serverName = jsonObject.optString("ServerName");
            String roleName = jsonObject.optString("RoleName");
            String roleId = jsonObject.optString("RoleId");
            String roleLevel = jsonObject.optString("RoleLevel");
            String roleCombat = jsonObject.optString("RoleCombat");

            RoleInfo role = new RoleInfo();
            role.setServerId(serverId);
            role.setServerName(serverName);
            role.setRoleName(roleName);
            role.setRoleId(roleId);
            role.setRoleLevel(roleLevel);
            role.setRoleCombat(roleCombat);

            MCApiFactory.getMCApi().uploadRole(role, new UploadRoleCallBack() {
                @Override
                public void onUploadComplete(String result) {
                    if ("1".equals(result)) {
                        //角色数据上传成功,特别提醒：只有这种状态才表示角色数据上传成功，其它任何表示失败!
                        Log.i(TAG, "sdk上传角色回调：上传角色成功");
                        mChannelCallBackListener.onReportRoleInfo(true, "");
                    } else {
                        //角色数据上传失败
                        Log.e(TAG, "sdk上传角色回调：上传角色失败");
                        mChannelCallBackListener.onReportRoleInfo(false, "");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit(final Activity activity, int keyCode, KeyEvent event, ChannelCallBackListener callBackListener) {
        Log.d(TAG, "exit: ");
        MCApiFactory.getMCApi().exitDialog(activity, new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult gpExitResult) {
                // Only result code 1 quits: the floating view is stopped, the activity is
                // finished, and then the process ends; any other code leaves the game running.
                if (gpExitResult.mResultCode == 1) {
                    //点击退出程序确认弹窗中确定按钮(退出整个进程)
                    Log.i(TAG, "退出回调:点击了退出程序确认弹窗中确定按钮");
                    MCApiFactory.getMCApi().stopFloating(activity);
                    activity.finish();
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        // Each lifecycle hook lets the base Channel act first and then forwards the same event to
        // the SDK.
        super.onDestroy(activity);
        MCApiFactory.getMCApi().onDestroy();
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        MCApiFactory.getMCApi().onStop(activity);

    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        MCApiFactory.getMCApi().onPause(activity);

    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        MCApiFactory.getMCApi().onResume(activity);

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // requestCode, resultCode and data are passed through unchanged, so the SDK sees every
        // activity result the host activity receives.
        MCApiFactory.getMCApi().onActivityResult(requestCode, resultCode, data);

    }

}
