/*
 * Holds back data loading until the fragment is both visible to the user and past
 * onActivityCreated, then calls lazyLoad at most once per instance. Whichever of onActivityCreated
 * or setUserVisibleHint completes the condition last triggers the load, and isDataLoaded blocks
 * any repeat.
 */
package com.torsatro.qcfx.sdk.base;

import android.os.Bundle;

import com.torsatro.qcfx.sdk.mvp.BaseModel;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;

import io.reactivex.annotations.Nullable;

public abstract class BaseLazyFragment<M extends BaseModel, V extends BaseView, T extends BasePresenter<M, V>>
        extends BaseFragment<M, V, T> {
    /**
     * 是否处于View可以加载的状态
     */
    public boolean isViewCreated;
    /**
     * 是否是第一次加载
     */
    public boolean isDataLoaded;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        if (getUserVisibleHint() && this.isViewCreated && !this.isDataLoaded) {
            lazyLoad();
            isDataLoaded = true;
        }
    }

    public abstract void lazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the view exists; in that case isViewCreated is
        // still false and the load waits for onActivityCreated.
        if (getUserVisibleHint() && this.isViewCreated && !this.isDataLoaded) {
            lazyLoad();
            isDataLoaded = true;
        }
    }

}
