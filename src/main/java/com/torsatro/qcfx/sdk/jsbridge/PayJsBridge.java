/*
 * Exposes payment functions to a payment web page's JavaScript. The page can read the stored
 * token, device info JSON and the fragment's order info, and it reports results back here. Results
 * and cancellations go to the game through GameSdkLogic's gameCallback, and the payment state is
 * cleared each time. JavaScript interface methods run on a WebView background thread, so any
 * WebView work is posted to the WebView's own thread.
 */
package com.torsatro.qcfx.sdk.jsbridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;
import com.torsatro.qcfx.sdk.data.entity.PayResultEntity;
import com.torsatro.qcfx.sdk.h5.PayJsInterface;
import com.torsatro.qcfx.sdk.device.DeviceInfo;
import com.torsatro.qcfx.sdk.storage.LocalStorage;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;

public class PayJsBridge implements PayJsInterface {

    public final PaymentFragment fragment;

    public PayJsBridge(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @JavascriptInterface
    public void evokePayment(int channel, String url) {
        Log.d("QCFX_LOG", "evokePayment: ");
        // loadUrl must run on the WebView's thread, so it is posted instead of called directly.
        // The channel argument is not used.
        fragment.webView.post(new Runnable() {
            @Override
            public void run() {
                fragment.webView.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    @Override
    public String getToken() {
        // Reads the token saved in LocalStorage under the key "TOKEN".
        return LocalStorage.instance.get("TOKEN");
    }

    @JavascriptInterface
    @Override
    public String getExtInfo() {
        return DeviceInfo.getInstance().buildDeviceInfoJson();
    }

    @JavascriptInterface
    @Override
    public String getOfficialOrderInfo() {
        return fragment.officialOrderInfo;
    }

    @JavascriptInterface
    @Override
    public void closeOfficialPayWindow() {
        Log.d("QCFX_LOG", "closeOfficialPayWindow: ");
        // Clearing the payment state and notifying the game happen on the WebView's thread, with
        // the state cleared before the cancel result is delivered.
        fragment.webView.post(new Runnable() {
            @Override
            public void run() {
                GameSdkLogic.getInstance().clearPaymentState();
                GameSdkLogic.getInstance().gameCallback.onPayResult(new PayResult(PayResult.Type.CANCEL, "支付取消"));
            }
        });
    }

    @JavascriptInterface
    @Override
    public void onPaymentResult(String result) {
        Log.d("QCFX_LOG", "onPaymentResult: " + result);

        // Status "2" maps to success and "3" to failure. Any other status counts as a
        // cancellation. Unlike closeOfficialPayWindow, the game callback runs on the JavaScript
        // bridge thread, and the payment state is cleared only after it returns.
        PayResultEntity payResult = new Gson().fromJson(result, PayResultEntity.class);
        if (payResult.getStatus().equals("2")) {
            GameSdkLogic.getInstance().gameCallback.onPayResult(new PayResult(PayResult.Type.SUCCESS));
        } else if (payResult.getStatus().equals("3")) {
            GameSdkLogic.getInstance().gameCallback.onPayResult(new PayResult(PayResult.Type.FAILED, "支付失败！"));
        } else {
            GameSdkLogic.getInstance().gameCallback.onPayResult(new PayResult(PayResult.Type.CANCEL, "支付取消！"));
        }

        GameSdkLogic.getInstance().clearPaymentState();
    }

    @Override
    @JavascriptInterface
    public String getOrderParams() {
        return null;
    }
}
