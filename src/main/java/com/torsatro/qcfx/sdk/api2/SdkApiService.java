/*
 * Declares the Retrofit calls the SDK makes to its backend, each returning an RxJava Observable of
 * a BaseHttpResult wrapper. Every method carries a "url_name" header that tags it with one of five
 * endpoint groups, and relative paths resolve against the Retrofit base URL. Form-encoded methods
 * send named @Field values, while the @FieldMap methods send whatever keys the caller puts in the
 * map as form fields.
 */
package com.torsatro.qcfx.sdk.api2;

import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.data.entity.ChannelLoginEntity;
import com.torsatro.qcfx.sdk.data.entity.InitEntity;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.data.entity.QcUpdateEntity;
import com.torsatro.qcfx.sdk.data.entity.UploadChannelRealNameEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SdkApiService {

    /**
     * The absolute URL overrides the Retrofit base URL for this call only, and the call takes no
     * parameters, so it posts no form fields.
     */
    @Headers("url_name:api_list_url")
    @POST("https://api-list.example")
    Observable<BaseHttpResult<List<String>>> fetchApiUrls();

    // ============ 初始化模块 =================

    @Headers("url_name:issue_game_url")
    @FormUrlEncoded
    @POST("v3/issue/init")
    Observable<BaseHttpResult<InitEntity>> initSdk(
            @Field("app_id") String appId,
            @Field("repackage_sign") String repackageSign,
            @Field("repackage_code") String repackageCode
    );

    // ============ 登陆模块 =================

    @Headers("url_name:sdk_user_url")
    @FormUrlEncoded
    @POST("v1/sdk/sdkQuickLogin")
    Observable<BaseHttpResult<LoginEntity>> quickLogin(
            @Field("phone") String phone,
            @Field("phone_code") String phoneCode,
            @Field("platform_user_id") String platformId
    );

    // 实名认证,userId为用户id
    @Headers("url_name:sdk_user_url")
    @FormUrlEncoded
    @POST("v1/sdk/userRealName")
    Observable<BaseHttpResult<CertificationEntity>> submitRealName(
            @Field("token") String token,
            @Field("user_id") String userId,
            @Field("real_name") String realName,
            @Field("identify") String identify
    );

    /**
     * Each map entry becomes one form field, so the caller decides the field names. The header
     * value is matched as written, hyphen included, and differs from the underscore-separated
     * groups.
     */
    @Headers("url_name:issue-user_url")
    @FormUrlEncoded
    @POST("v1/issue/userUploadRealName")
    Observable<BaseHttpResult<UploadChannelRealNameEntity>> uploadChannelRealName(
            @FieldMap Map<String, String> map
    );

    /**
     * The account and password go into the form body exactly as passed, without any transformation
     * here.
     */
    @Headers("url_name:sdk_user_url")
    @FormUrlEncoded
    @POST("v1/sdk/sdkAccountLogin")
    Observable<BaseHttpResult<LoginEntity>> accountLogin(
            @Field("account") String account,
            @Field("password") String password
    );

    /**
     * The response data is untyped (Object), so callers can rely only on the BaseHttpResult
     * wrapper.
     */
    @Headers("url_name:sdk_user_url")
    @FormUrlEncoded
    @POST("v1/sdk/sendSms")
    Observable<BaseHttpResult<Object>> sendSms(
            @Field("phone") String phone,
            @Field("type") String type
    );

    /**
     * This reuses the token and user_id from an earlier login instead of sending credentials.
     */
    @Headers("url_name:sdk_user_url")
    @FormUrlEncoded
    @POST("v1/sdk/autoLogin")
    Observable<BaseHttpResult<LoginEntity>> autoLogin(
            @Field("token") String token,
            @Field("user_id") String userId
    );

    /**
     * Only the token is sent, in the same endpoint group as platformLogin.
     */
    @Headers("url_name:issue-user_url")
    @FormUrlEncoded
    @POST("v1/issue/platformSdkCancel")
    Observable<BaseHttpResult<String>> cancelPlatformSdk(
            @Field("token") String token
    );

    /**
     * The caller's JSON text is sent as the value of a single form field named platform_data.
     */
    @Headers("url_name:issue-user_url")
    @FormUrlEncoded
    @POST("v1/issue/platformSdkLogin")
    Observable<BaseHttpResult<ChannelLoginEntity>> platformLogin(
            @Field("platform_data") String jsonParams
    );

    // ============ 支付模块 =================

    @Headers("url_name:issue-charge_url")
    @FormUrlEncoded
    @POST("v2/issue/createOrder")
    Observable<BaseHttpResult<Object>> createOrder(@FieldMap Map<String, String> map);

    /**
     * 角色信息上报
     */
    @Headers("url_name:issue-user_url")
    @FormUrlEncoded
    @POST("v1/issue/uploadRole")
    Observable<BaseHttpResult<Object>> uploadRole(@FieldMap Map<String, String> map);

    // ============ 安全模块 ==================

    /**
     * 数据上报接口
     */
    @Headers("url_name:issue_game_url")
    @FormUrlEncoded
    @POST("v3/issue/dataReport")
    Observable<BaseHttpResult<Object>> reportData(
            @Field("imei") String imei,
            @Field("oaid") String oaid,
            @Field("anid") String anid
    );

    /**
     * A single form field literally named "field" carries the caller's value.
     */
    @Headers("url_name:issue_game_url")
    @FormUrlEncoded
    @POST("v3/issue/getPackageInfo")
    Observable<BaseHttpResult<QcUpdateEntity>> getPackageInfo(@Field("field") String field);

}
