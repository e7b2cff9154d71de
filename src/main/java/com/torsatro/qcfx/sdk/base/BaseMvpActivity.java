/*
 * Abstract base for MVP activities. It binds the presenter before the activity's own creation runs
 * and unbinds it when the activity is destroyed. Loading-indicator calls go to the shared
 * LoadingManager through this activity's FragmentManager.
 */
package com.torsatro.qcfx.sdk.base;

import android.os.Bundle;

import com.torsatro.qcfx.sdk.mvp.BaseModel;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.view.LoadingManager;

import io.reactivex.annotations.Nullable;

/**
 * 用于Activity
 *
 * @param <M> model
 * @param <V> view
 * @param <T> presenter
 */
public abstract class BaseMvpActivity<M extends BaseModel, V extends BaseView, T extends BasePresenter<M, V>> extends BaseActivity implements BaseView {
    public T presenter;

    @Override
    public void hideLoading() {
        LoadingManager.Holder.INSTANCE.dismiss();
    }

    @Override
    public void showLoading() {
        LoadingManager.Holder.INSTANCE.show(getFragmentManager());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter and its view are set before super.onCreate, so any code that
        // BaseActivity's onCreate runs already finds them.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.view = provideView();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so during destruction the presenter still holds the view.
        if (presenter != null)
            presenter.view = null;
    }

    //创建presenter
    public abstract T createPresenter();

    //返回当前的view
    public abstract V provideView();
}
