package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

/**
 * The requests of the SDK's own login; LoginRepository sends them to the backend.
 */
public interface LoginApi {

    Observable<BaseHttpResult<LoginEntity>> loginByPassword(String account, String password);

    Observable<BaseHttpResult<LoginEntity>> loginByCode(String phone, String code);

    Observable<BaseHttpResult<LoginEntity>> loginByThirdParty(String channel, String openID, String token);

    Observable<BaseHttpResult<Object>> requestVerifyCode(String phone, String verifyCodeType);
}
