/*
 * Subscribing shows the loading indicator, and whichever of onNext or onError comes first hides
 * it. So with showLoading each request shows and hides the indicator once.
 */
package com.torsatro.qcfx.sdk.callback;

import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives one SDK server answer. Code 200 goes to onSuccess; a refusal goes to onFailure with
 * the server's msg and false, and a failed request (network, parsing) with its message and true.
 * With showLoading the view shows its loading indicator until the answer arrives.
 */
public abstract class BaseCallback2<T> implements Observer<BaseHttpResult<T>> {
    /**
     * Touched only when showLoading is true.
     */
    private final BaseView view;
    private final boolean showLoading;

    /**
     * The one-argument form shows no loading indicator.
     */
    public BaseCallback2(BaseView view) {
        this(view, false);
    }

    public BaseCallback2(BaseView view, boolean showLoading) {
        this.view = view;
        this.showLoading = showLoading;
    }

    public abstract void onSuccess(BaseHttpResult<T> result);

    public abstract void onFailure(String msg, boolean modal);

    @Override
    public void onSubscribe(Disposable d) {
        if (showLoading) {
            view.showLoading();
        }
    }

    @Override
    public void onNext(BaseHttpResult<T> httpResult) {
        if (showLoading) {
            view.hideLoading();
        }
        // Any other code, for example a refusal with its message, reaches onFailure with modal
        // false.
        if (httpResult.getCode() == BaseHttpResult.SUCCESS) {
            onSuccess(httpResult);
        } else {
            onFailure(httpResult.getMsg(), false);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (showLoading) {
            view.hideLoading();
        }
        // String.valueOf turns a null message into the text "null", so onFailure never gets null
        // from here.
        onFailure(String.valueOf(e.getMessage()), true);
    }

    @Override
    public void onComplete() {
    }
}
