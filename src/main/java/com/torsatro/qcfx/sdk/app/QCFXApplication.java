/*
 * Application entry point that sets up the SDK singleton before any screen runs. It hands the
 * application to GameSdkLogic and calls init, logs an SDK version banner, then sets the context,
 * starts logging and initializes LocalStorage, in that order.
 */
package com.torsatro.qcfx.sdk.app;

import android.app.Application;
import android.util.Log;

import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;
import com.torsatro.qcfx.sdk.storage.LocalStorage;

public class QCFXApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GameSdkLogic.getInstance().application = this;
        GameSdkLogic.getInstance().init();
        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");
        Log.d("QCFX_LOG", "当前SDK版本：1.1.3_20251104");
        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");
        GameSdkLogic.getInstance().setContext(this);
        GameSdkLogic.getInstance().initLogging();
        LocalStorage.init(this);
    }
}
