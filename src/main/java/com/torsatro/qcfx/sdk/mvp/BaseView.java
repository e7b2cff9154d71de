/*
 * Answer handlers get an implementation of this through their constructor, as AutoLoginCallback
 * does.
 */
package com.torsatro.qcfx.sdk.mvp;

/**
 * A screen that requests report to: the loading indicator and short messages.
 */
public interface BaseView {

    void hideLoading();

    void showLoading();

    void showToast(String msg);
}
