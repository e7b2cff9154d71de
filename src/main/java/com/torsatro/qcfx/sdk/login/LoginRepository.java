package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.api.ApiFactory;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.base.BaseRepository;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

public class LoginRepository extends BaseRepository implements LoginApi {

    @Override
    public Observable<BaseHttpResult<LoginEntity>> loginByPassword(String account, String password) {
        return ApiFactory.getApi().autoLogin(account, password);
    }

    @Override
    public Observable<BaseHttpResult<LoginEntity>> loginByCode(String phone, String code) {
        return ApiFactory.getApi().accountLogin(phone, code);
    }

    @Override
    public Observable<BaseHttpResult<LoginEntity>> loginByThirdParty(String channel, String openID, String token) {
        return ApiFactory.getApi().quickLogin(channel, openID, token);
    }

    @Override
    public Observable<BaseHttpResult<Object>> requestVerifyCode(String phone, String verifyCodeType) {
        return ApiFactory.getApi().sendSms(phone, verifyCodeType);
    }
}
