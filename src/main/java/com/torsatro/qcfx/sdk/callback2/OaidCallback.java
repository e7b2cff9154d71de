/*
 * Receives the OAID lookup's outcome and, on success or failure, sends one report of the OAID and
 * the device's ANDROID_ID on an IO thread. The answer is handled on the main thread by an
 * UpdateCheckCallback, so the update check runs only after the report returns.
 */
package com.torsatro.qcfx.sdk.callback2;

import android.app.Activity;
import android.provider.Settings;

import com.github.gzuliyujiang.oaid.IGetter;
import com.torsatro.qcfx.sdk.api.ApiFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Reports the device ids once the OAID is known (empty where the device has none); the update
 * check follows the report.
 */
public class OaidCallback implements IGetter {
    public final GameSdkLogic sdk;
    public final Activity activity;

    public OaidCallback(GameSdkLogic sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void onOAIDGetComplete(String result) {
        report(result);
    }

    @Override
    public void onOAIDGetError(Exception error) {
        // A failed lookup still reports, with an empty OAID, so the update check is not skipped.
        report("");
    }

    private void report(String oaid) {
        // The IMEI is not readable by apps on current Android, so it goes empty.
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiFactory.getApi().reportData("", oaid, androidId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpdateCheckCallback(sdk, sdk, false, activity));
    }
}
