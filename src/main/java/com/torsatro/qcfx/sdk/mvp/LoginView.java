package com.torsatro.qcfx.sdk.mvp;

/**
 * A screen that requests report to: the loading indicator and short messages.
 */
public interface LoginView {

    void hideLoading();

    void showLoading();

    void showToast(String msg);
}
