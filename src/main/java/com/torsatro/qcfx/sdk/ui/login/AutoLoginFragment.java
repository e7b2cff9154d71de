/*
 * Starts a login with the stored token and user id as soon as the screen's view is built, and
 * LoginPresenter answers through the LoginPageView methods below. A success closes the screen and
 * passes the LoginEntity to GameSdkLogic. A failure shows the message and puts LoginFragment in
 * this screen's place, on the same fragment manager.
 */
package com.torsatro.qcfx.sdk.ui.login;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.dialog.ConfirmDialog;
import com.torsatro.qcfx.sdk.login.AutoLoginDialogListener;
import com.torsatro.qcfx.sdk.login.LoginPageView;
import com.torsatro.qcfx.sdk.login.LoginPresenter;
import com.torsatro.qcfx.sdk.login.LoginRepository;
import com.torsatro.qcfx.sdk.storage.LocalStorage;

/**
 * Logs the stored account in by itself, with the token and user id kept from the last login.
 * Back asks whether to leave the game. A refused token shows the server's message and gives way
 * to LoginFragment.
 */
public class AutoLoginFragment extends BaseDialogFragment<LoginRepository, LoginPageView, LoginPresenter>
        implements LoginPageView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This runs each time the view is created, so a recreated view sends the login again.
        presenter.autoLogin(LocalStorage.instance.get("TOKEN"), LocalStorage.instance.get("USER_ID"));
        return view;
    }

    @Override
    public void onBackPressed() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        // The listener gets both this fragment and the dialog, so its answer can act on either
        // one.
        dialog.callback = new AutoLoginDialogListener(this, dialog);
        dialog.show();
    }

    @Override
    public void onLoginSuccess(LoginEntity entity) {
        // Dismissing with state loss allowed does not throw if the activity has already saved its
        // state.
        dismissAllowingStateLoss();
        GameSdkLogic.getInstance().onLoginSuccess(entity);
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
        // The manager is read before the dismiss, while this fragment is still attached, so
        // LoginFragment can still be shown on it afterwards.
        FragmentManager fragmentManager = getFragmentManager();
        dismissAllowingStateLoss();
        new LoginFragment().show(fragmentManager, "qcfx_login");
    }

    /** No code is sent from this screen. */
    @Override
    public void onVerifyCodeSent() {
    }

    @Override
    public String getLayoutName() {
        return "qcfx_fragment_auto_login";
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public LoginPageView provideView() {
        return this;
    }
}
