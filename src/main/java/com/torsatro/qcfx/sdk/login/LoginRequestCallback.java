/*
 * Sends login responses to the presenter's view. On success it passes the response data to
 * onLoginSuccess. On failure it hides the loading indicator and shows the message. Both paths do
 * nothing when presenter.view is null. needLoading is handed to BaseCallback2.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.callback.BaseCallback2;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

public class LoginRequestCallback extends BaseCallback2<LoginEntity> {

    public final LoginPresenter presenter;

    public LoginRequestCallback(LoginPresenter presenter, BaseView view, boolean needLoading) {
        super(view, needLoading);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseHttpResult<LoginEntity> result) {
        // A null result is ignored, so the view receives no callback at all.
        if (result != null && presenter.view != null) {
            presenter.view.onLoginSuccess(result.getData());
        }
    }

    @Override
    public void onFailure(String message, boolean isCaught) {
        if (presenter.view != null) {
            presenter.view.hideLoading();
            presenter.view.showError(message);
        }
    }
}
