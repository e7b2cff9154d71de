/*
 * Builds the login form from views looked up by name and sends every click through one onClick.
 * That method sends an SMS code, logs in by code or by account, or opens customer service.
 * LoginPresenter answers through the LoginPageView methods. onVerifyCodeSent starts a one-second
 * CountdownTask on this fragment, and countdownSeconds and codeButton are the state that task
 * works on. onLoginSuccess hands the entity to GameSdkLogic, while showError only shows a toast.
 */
package com.torsatro.qcfx.sdk.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.api.ApiFactory;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.login.CountdownTask;
import com.torsatro.qcfx.sdk.login.LoginPageView;
import com.torsatro.qcfx.sdk.login.LoginPresenter;
import com.torsatro.qcfx.sdk.login.LoginRepository;

import java.util.Timer;

/**
 * The SDK's own login, for a game without a channel: phone and SMS code, or account and password.
 * After a code is sent, the code button counts down before it can send again. Customer service
 * opens from here. A login closes the screen and goes to GameSdkLogic; a refusal shows the
 * server's message and the screen stays.
 */
public class LoginFragment extends BaseDialogFragment<LoginRepository, LoginPageView, LoginPresenter>
        implements LoginPageView, View.OnClickListener {
    /** Seconds left before the code button sends again; CountdownTask counts it down. */
    public int countdownSeconds = 60;
    public TextView codeButton;
    private EditText phoneView;
    private EditText codeView;
    private EditText accountView;
    private EditText passwordView;
    private View codeLoginView;
    private View accountLoginView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Context context = inflater.getContext();
        phoneView = view.findViewById(ApiFactory.getIdResId(context, "et_phone"));
        codeView = view.findViewById(ApiFactory.getIdResId(context, "et_code"));
        accountView = view.findViewById(ApiFactory.getIdResId(context, "et_account"));
        passwordView = view.findViewById(ApiFactory.getIdResId(context, "et_password"));
        codeButton = view.findViewById(ApiFactory.getIdResId(context, "tv_get_code"));
        codeLoginView = view.findViewById(ApiFactory.getIdResId(context, "tv_code_login"));
        accountLoginView = view.findViewById(ApiFactory.getIdResId(context, "tv_account_login"));
        // All clickable views share this fragment as their listener, and onClick tells them apart
        // by object identity.
        codeButton.setOnClickListener(this);
        codeLoginView.setOnClickListener(this);
        accountLoginView.setOnClickListener(this);
        // The customer service view is not kept in a field, so onClick reaches it through the
        // final else.
        view.findViewById(ApiFactory.getIdResId(context, "tv_customer_service")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The phone is read on every click, though only the two code paths use it.
        String phone = phoneView.getText().toString();
        if (v == codeButton) {
            // A number that fails the check never reaches the presenter, and the player sees a
            // toast instead.
            if (ApiFactory.isValidPhone(phone)) {
                presenter.sendSms(phone);
            } else {
                showToast("请输入正确的手机号");
            }
        } else if (v == codeLoginView) {
            // Unlike sending a code, code login does not check the phone here.
            presenter.codeLogin(phone, codeView.getText().toString());
        } else if (v == accountLoginView) {
            presenter.accountLogin(accountView.getText().toString(), passwordView.getText().toString());
        } else {
            // Any other click can only come from the customer service view. It opens on the same
            // fragment manager, and this screen stays open underneath.
            new CustomerServiceFragment().show(getFragmentManager(), "qcfx_customer_service");
        }
    }

    /** The first tick runs at once; the button comes back when the count runs out. */
    @Override
    public void onVerifyCodeSent() {
        // Each call starts a new Timer with its own thread. The first tick runs at 0 ms and the
        // rest every 1000 ms, so a count of 60 takes about a minute.
        new Timer().schedule(new CountdownTask(this), 0, 1000);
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
        // Only a toast is shown. The fields keep what the player typed, so they can try again.
        showToast(msg);
    }

    @Override
    public String getLayoutName() {
        return "qcfx_fragment_login";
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
