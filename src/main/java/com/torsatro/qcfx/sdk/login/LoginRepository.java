/*
 * Implements LoginApi by passing each call straight to the shared SdkApiService from
 * ApiFactory.getApi. It returns the Observable unchanged, so threading, subscription and error
 * handling are left to the caller. The first call here also builds the HTTP client if it does not
 * exist yet.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.api.ApiFactory;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.base.BaseRepository;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

public class LoginRepository extends BaseRepository implements LoginApi {

    @Override
    public Observable<BaseHttpResult<LoginEntity>> autoLogin(String token, String userId) {
        return ApiFactory.getApi().autoLogin(token, userId);
    }

    @Override
    public Observable<BaseHttpResult<LoginEntity>> accountLogin(String account, String password) {
        return ApiFactory.getApi().accountLogin(account, password);
    }

    @Override
    public Observable<BaseHttpResult<LoginEntity>> quickLogin(String phone, String phoneCode, String platformUserId) {
        return ApiFactory.getApi().quickLogin(phone, phoneCode, platformUserId);
    }

    @Override
    public Observable<BaseHttpResult<Object>> requestVerifyCode(String phone, String verifyCodeType) {
        // Verification-code requests go to the sendSms endpoint, with the code type passed through
        // unchanged.
        return ApiFactory.getApi().sendSms(phone, verifyCodeType);
    }
}
