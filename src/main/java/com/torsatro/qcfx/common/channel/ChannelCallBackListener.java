/*
 * GameSdkLogic's ChannelEventHandler implements this and is passed with every channel call; each
 * method carries the outcome of one kind of call.
 */
package com.torsatro.qcfx.common.channel;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

/**
 * What a channel reports back to the SDK.
 */
public interface ChannelCallBackListener {

    void onInitResult(boolean success, String msg);

    void onLoginResult(LoginResult result);

    void onLogout();

    void onPayResult(PayResult result);

    void onReportRoleInfo(boolean success, String msg);

    void onExit();
}
