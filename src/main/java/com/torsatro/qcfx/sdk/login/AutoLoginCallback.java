/*
 * Handles the auto-login answer: a non-null result hands its data, possibly null, to the login
 * screen, and any failure shows its message there.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.callback.BaseCallback2;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

public class AutoLoginCallback extends BaseCallback2<LoginEntity> {

    public final LoginPresenter presenter;

    public AutoLoginCallback(LoginPresenter presenter, BaseView view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseHttpResult<LoginEntity> result) {
        if (result != null) {
            presenter.view.onLoginSuccess(result.getData());
        }
    }

    @Override
    public void onFailure(String message, boolean isCaught) {
        presenter.view.showError(message);
    }
}
