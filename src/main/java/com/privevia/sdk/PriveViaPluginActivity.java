/*
 * Forwards the host activity's result, intent, permission and lifecycle events to the game SDK
 * singleton, passing the activity given at construction each time. The start-activity overloads,
 * finish and onConfigurationChanged have empty bodies, so these calls have no effect through this
 * wrapper.
 */
package com.privevia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.shjuhe.sdk.plugin.IPluginActivity;

public class PriveViaPluginActivity extends IPluginActivity {

    /**
     * Same activity given to the superclass; every forwarding call here passes it to the SDK.
     */
    private Activity activity;

    public PriveViaPluginActivity(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //需要调用以下代码才能监听回调结果
        GameSdkFrameEntrance.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    /**
     * Creation and destruction are not forwarded here. PriveViaPlugin calls the SDK's onCreate in
     * initActivity and its onDestroy in onDestory.
     */
    @Override
    public void onCreate() {


    }

    @Override
    public void onDestroy() {


    }

    @Override
    public void onNewIntent(Intent intent) {
        GameSdkFrameEntrance.getInstance().onNewIntent(activity,intent);
    }

    @Override
    public void onPause() {
        GameSdkFrameEntrance.getInstance().onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass handler runs first, then the SDK receives the same request code,
        // permissions and grant results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameSdkFrameEntrance.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    @Override
    public void onRestart() {
        GameSdkFrameEntrance.getInstance().onRestart(activity);
    }

    @Override
    public void onResume() {
        // Pause, resume, start, stop and restart pass only the stored activity to the matching SDK
        // method.
        GameSdkFrameEntrance.getInstance().onResume(activity);
    }

    @Override
    public void onStart() {
        GameSdkFrameEntrance.getInstance().onStart(activity);
    }

    @Override
    public void onStop() {
        GameSdkFrameEntrance.getInstance().onStop(activity);
    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void startActivity(Intent intent, Bundle options) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {

    }

    @Override
    public void finish() {

    }

}
