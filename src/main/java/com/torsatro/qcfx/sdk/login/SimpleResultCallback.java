package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.mvp.LoginView;
import com.torsatro.qcfx.sdk.callback.BaseCallback2;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

public class SimpleResultCallback extends BaseCallback2<Object> {

    public final LoginPresenter presenter;

    public SimpleResultCallback(LoginPresenter presenter, LoginView view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseHttpResult<Object> result) {
        if (result != null) {
            ((LoginPageView) presenter.view).onVerifyCodeSent();
        }
    }

    @Override
    public void onFailure(String message, boolean isCaught) {
        ((LoginPageView) presenter.view).showError(message);
    }
}
