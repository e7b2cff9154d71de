/*
 * Each call returns an Observable of the server's BaseHttpResult. The logins answer a LoginEntity,
 * while the verify-code request answers untyped data that is not read.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

/**
 * The requests of the SDK's own login; LoginRepository sends them to the backend.
 */
public interface LoginApi {

    Observable<BaseHttpResult<LoginEntity>> autoLogin(String token, String userId);

    Observable<BaseHttpResult<LoginEntity>> accountLogin(String account, String password);

    /**
     * LoginPresenter.codeLogin passes an empty platformUserId.
     */
    Observable<BaseHttpResult<LoginEntity>> quickLogin(String phone, String phoneCode, String platformUserId);

    Observable<BaseHttpResult<Object>> requestVerifyCode(String phone, String verifyCodeType);
}
