/*
 * Holds the SDK's single Retrofit service for its HTTP calls, plus static helpers for checking
 * phone numbers, looking up resource ids by name, reading a file path from a content Uri and
 * hiding the system bars. getApi builds the logging interceptor, OkHttp client and Retrofit
 * instance once and caches them. It reuses them on every later call. The retrofit, okHttpClient
 * and loggingInterceptor fields it fills are inherited from BaseApi. Because the base URL is read
 * from UrlConfig only while Retrofit is built, any UrlConfig.setEnvironment call must come before
 * the first getApi call.
 */
package com.torsatro.qcfx.sdk.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.utils.logging.Level;
import com.torsatro.qcfx.common.utils.logging.LoggingInterceptor;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.interceptor.SigningInterceptor;
import com.torsatro.qcfx.sdk.api2.SdkApiService;
import com.torsatro.qcfx.sdk.http.BaseApi;
import com.torsatro.qcfx.sdk.http.GsonResultConverterFactory;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiFactory extends BaseApi {

    public static SdkApiService service;

    /**
     * Returns the cached service. On first use it builds the whole HTTP stack, and every
     * repository call then goes through that one client.
     */
    public static SdkApiService getApi() {
        if (service == null) {
            if (retrofit == null) {
                synchronized (BaseApi.class) {
                    // The second null check inside the lock stops two threads that passed the
                    // outer check together from each building a client.
                    if (retrofit == null) {
                        loggingInterceptor = new LoggingInterceptor.Builder()
                                .loggable(false)
                                .level(Level.BODY)
                                .log(Log.INFO)
                                .request("QCFX_LOG")
                                .response("QCFX_LOG").build();
                        // Interceptors run in the order they are added, so the logging interceptor
                        // sees each request before SigningInterceptor does. Each timeout is 15
                        // seconds. Failed connections are not retried automatically.
                        okHttpClient = new OkHttpClient.Builder()
                                .addInterceptor(loggingInterceptor)
                                .addInterceptor(new SigningInterceptor())
                                .connectTimeout(15, TimeUnit.SECONDS)
                                .readTimeout(15, TimeUnit.SECONDS)
                                .writeTimeout(15, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(false)
                                .build();
                        retrofit = new Retrofit.Builder()
                                .baseUrl(UrlConfig.getInstance().issueGameUrl)
                                .client(okHttpClient)
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                .addConverterFactory(new GsonResultConverterFactory(new Gson()))
                                .build();
                    }
                }
            }

            // Retrofit turns the SdkApiService interface into a working implementation. It is
            // created once here and reused afterwards.
            service = retrofit.create(SdkApiService.class);
        }

        return service;
    }

    /**
     * Accepts only a 1 followed by exactly ten more digits, which is 11 characters in all. A
     * 10-digit string, a leading 0 or a "+" prefix fails. A null argument throws rather than
     * returning false.
     */
    public static boolean isValidPhone(CharSequence phone) {
        return phone.length() > 0 && Pattern.matches("^[1]\\d{10}$", phone);
    }

    /**
     * getIdentifier returns 0 when no id resource with this name exists in the app's package.
     */
    public static int getIdResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Queries only the "_data" column and returns its value from the first row. It returns null
     * when the query yields no cursor or no rows. The finally block closes the cursor even if
     * getColumnIndexOrThrow throws.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = new String[]{column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * On API 12 to 18 it hides the navigation bar and goes full screen. On API 19 and later it
     * also adds the immersive and stable-layout flags. On API 11 and below the view is left
     * unchanged.
     */
    public static void hideSystemUi(View decorView) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Returns 0 when no style with this name exists.
     */
    public static int getStyleResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * Returns 0 when no layout with this name exists.
     */
    public static int getLayoutResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
