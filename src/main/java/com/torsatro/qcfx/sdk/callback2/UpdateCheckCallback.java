/*
 * Handles the reply of a data report and, once it succeeds, starts a forced-update check. The
 * package-info reply is compared with the installed app: the update dialog is shown only when
 * is_strong_update equals "2" and the installed versionCode is below internal_version. Failures of
 * either request are only logged.
 */
package com.torsatro.qcfx.sdk.callback2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.torsatro.qcfx.sdk.api.ApiFactory;
import com.torsatro.qcfx.sdk.data.entity.QcUpdateEntity;
import com.torsatro.qcfx.sdk.view.UpdateDialog;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.callback.BaseCallback2;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdateCheckCallback extends BaseCallback2<Object> {
    public final GameSdkLogic sdk;
    public final Context context;
    /**
     * showLoading is passed on to BaseCallback2; the nested update request passes false in the
     * same position.
     */
    public UpdateCheckCallback(GameSdkLogic sdk, BaseView view, boolean showLoading, Context context) {
        super(view, showLoading);
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void onSuccess(BaseHttpResult<Object> result) {
        Log.d("GameSdkLogic", "sdkDataReport:  " +
                "onSuccess: " + result.getData());
        // The update check starts only on a successful report; the try catches exceptions thrown
        // while building or subscribing to the request, not errors delivered later to onFailure.
        try {//检测更新
            ApiFactory.getApi().getPackageInfo("")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseCallback2<QcUpdateEntity>(sdk, false) {
                        @Override
                        public void onSuccess(BaseHttpResult<QcUpdateEntity> result) {
                            // A null reply or null data skips the check, as does any
                            // is_strong_update other than "2".
                            if (result != null && result.getData() != null) {
                                if (TextUtils.equals("2", result.getData().getIs_strong_update())) {
                                    int appVersionCode;
                                    try {
                                        // The versionCode of the app's own package comes from the
                                        // PackageManager, which can throw NameNotFoundException;
                                        // that case only prints the stack trace.
                                        PackageInfo appPackageInfo = context.getPackageManager()
                                                .getPackageInfo(context.getPackageName(), 0);
                                        appVersionCode = appPackageInfo.versionCode;
                                        Log.d("GameSdkLogic", "当前app版本：" + appVersionCode);
                                        // Example: an installed versionCode of 10 with
                                        // internal_version "12" shows the dialog; "10" or "9" does
                                        // not, since an equal version counts as current.
                                        if (appVersionCode < Integer.parseInt(result.getData().getInternal_version())) {
                                            UpdateDialog updateDialog = new UpdateDialog(sdk.activity);
                                            updateDialog.listener = new UpdateDialog.UpdateDialogListener() {};
                                            updateDialog.show();
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg, boolean modal) {
                            Log.d("GameSdkLogic", "checkUpdate:  " +
                                    "onFailure: " + msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("GameSdkLogic", "checkUpdate error");
        }
    }

    @Override
    public void onFailure(String msg, boolean modal) {
        // A failed report only logs, so no update check runs.
        Log.d("GameSdkLogic", "sdkDataReport:  " +
                "onFailure: " + msg);

    }

}
