package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Replacement for xUtils 2's RequestCallBack (com.lidroid.xutils); both are called on the main looper. */
public abstract class RequestCallBack<T> {

    /**
     * Only these two callbacks exist in this stub, unlike xUtils 2's RequestCallBack, which also
     * has onStart and onLoading.
     */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
