/*
 * Abstract base for non-dialog MVP fragments that keeps its root view across view re-creation. The
 * lifecycle order drives the subclass hooks. onAttach records the host when it is a BaseActivity,
 * and onCreateView inflates the layout once and then reuses it. onViewCreated creates and binds
 * the presenter, then calls initView and then initData, and onActivityCreated calls loadData.
 * onDestroy clears the presenter's view reference.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsatro.qcfx.sdk.mvp.BaseModel;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.view.LoadingManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

/**
 * 用于非dialog 创建
 *
 * @param <M> model
 * @param <V> view
 * @param <T> presenter
 */
public abstract class BaseFragment<M extends BaseModel, V extends BaseView, T extends BasePresenter<M, V>>
        extends Fragment implements BaseView {
    public T presenter;
    /**
     * Set in onAttach only when the host is a BaseActivity; showLoading takes its FragmentManager
     * from this field.
     */
    public BaseActivity activity;
    /**
     * Kept after onDestroyView, so a later onCreateView returns the same inflated hierarchy
     * instead of inflating again.
     */
    public View rootView;

    @Override
    public void hideLoading() {
        LoadingManager.Holder.INSTANCE.dismiss();
    }

    @Override
    public void showLoading() {
        LoadingManager.Holder.INSTANCE.show(activity.getFragmentManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.view = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh presenter is created on every view creation, before initView, so initView and
        // initData can both use it.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.view = provideView();
        }
        initView(); //初始化view
        initData(); //（设置值/数据... 且为网络请求方式,放在onActivityCreated中实现）

    }

    /**
     * 初始化view
     */
    public abstract void initView();

    //返回当前的view
    public abstract V provideView();

    //布局文件创建
    public abstract int getLayoutId();

    //创建presenter
    public abstract T createPresenter();

    /**
     * Activity被创建后调用，一般用于加载网络数据、初始化数据中的值
     */
    public abstract void loadData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so loadData finds the views and the presenter already in
        // place.
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity)
            this.activity = (BaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent, so the layout_* attributes on the layout's root element
            // are not applied here.
            rootView = inflater.inflate(getLayoutId(), null);
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public abstract void initData();
}
