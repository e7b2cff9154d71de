/*
 * Callback interface through which the SDK reports init, login, payment, role-report, logout, exit
 * and custom-event outcomes back to the host game.
 */
package com.torsatro.qcfx.sdk.callback;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

public interface SdkCallbackListener {

    /**
     * 初始化结果回调
     */
    void onInitResult(boolean isSuccess,String errorMsg);

    /**
     * 登陆结果回调
     */
    void onLoginResult(LoginResult result);

    /**
     * 支付结果回调
     */
    void onPayResult(PayResult result);

    /**
     * 上传角色信息结果回调
     */
    void onReportRoleInfoResult(boolean isSuccess, String errorMsg);

    /**
     * 登出回调
     */
    void onLogout();

    /**
     * sdk退出/关闭
     */
    void onExit();
    
    /**
     * 自定义事件通知回调
     * @param symbol 事件符号
     * @param params 附加参数
     */
    void onCustomEvent(String symbol,String params);
}
