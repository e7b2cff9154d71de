/*
 * Static holders for the Retrofit instance, the OkHttp client and the logging interceptor, null
 * until ApiFactory builds them and then shared by every request.
 */
package com.torsatro.qcfx.sdk.http;

import com.torsatro.qcfx.common.utils.logging.LoggingInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The one HTTP stack of the SDK, built once by ApiFactory.
 */
public class BaseApi {
    public static Retrofit retrofit;
    public static LoggingInterceptor loggingInterceptor;
    public static OkHttpClient okHttpClient;
}
