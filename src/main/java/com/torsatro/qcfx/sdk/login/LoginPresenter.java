/*
 * Each public method builds a request from LoginRepository, moves it to an IO thread with its
 * answer on the main thread, and subscribes a handler that gets this presenter and the current
 * view.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends the login screens' requests; the answers reach view on the main thread.
 */
public class LoginPresenter extends BasePresenter<LoginRepository, LoginPageView> {
    public final LoginRepository repository = new LoginRepository();

    public void sendSms(String phone) {
        // "login" is the verify-code type sent with the phone number.
        onMain(repository.requestVerifyCode(phone, "login")).subscribe(new SimpleResultCallback(this, view));
    }

    /** Phone and SMS code, with the loading indicator. There is no channel account. */
    public void codeLogin(String phone, String code) {
        onMain(repository.quickLogin(phone, code, "")).subscribe(new LoginRequestCallback(this, view, true));
    }

    public void accountLogin(String account, String password) {
        onMain(repository.accountLogin(account, password)).subscribe(new LoginResultCallback(this, view));
    }

    /** The token and user id kept from the last login. */
    public void autoLogin(String token, String userId) {
        onMain(repository.autoLogin(token, userId)).subscribe(new AutoLoginCallback(this, view));
    }

    /**
     * subscribeOn puts the request on the IO pool; observeOn makes every handler callback run on
     * the main thread, where views may be touched.
     */
    private static <T> Observable<T> onMain(Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
