/*
 * Handles the response to a verification-code request. Any non-null result calls onVerifyCodeSent,
 * and the response data is ignored. A failure shows the message, and presenter.view must still be
 * attached for either path.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.callback.BaseCallback2;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

public class SimpleResultCallback extends BaseCallback2<Object> {

    public final LoginPresenter presenter;

    public SimpleResultCallback(LoginPresenter presenter, BaseView view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseHttpResult<Object> result) {
        if (result != null) {
            presenter.view.onVerifyCodeSent();
        }
    }

    @Override
    public void onFailure(String message, boolean isCaught) {
        presenter.view.showError(message);
    }
}
