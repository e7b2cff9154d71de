/*
 * The calls that LoginPresenter's answer handlers make on the screen, on the main thread.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.mvp.BaseView;

/**
 * A login screen, as LoginPresenter's answers reach it.
 */
public interface LoginPageView extends BaseView {

    void onLoginSuccess(LoginEntity entity);

    void showError(String msg);

    void onVerifyCodeSent();
}
