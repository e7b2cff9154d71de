/*
 * Hosts the pay page in a WebView built in code, with JavaScript on and PayJsBridge registered
 * under the name the page calls. The order JSON is copied from the arguments into
 * officialOrderInfo before the page loads, so it is there when the page asks the bridge for it.
 */
package com.torsatro.qcfx.sdk.ui.payment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.jsbridge.PayJsBridge;

/**
 * The SDK's own pay page (recharge_type 2): the H5 pay page over the game, with PayJsBridge as its
 * JavaScript interface. The page reads the order (the createOrder answer, argument "paramsJson")
 * through the bridge and reports the outcome there.
 */
public class PaymentFragment extends Fragment {
    public WebView webView;
    public String officialOrderInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments carrying paramsJson must be set before the fragment is shown. Without
        // arguments, getArguments returns null and this line throws.
        officialOrderInfo = getArguments().getString("paramsJson");
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's own links and the payment url that evokePayment loads stay in this view.
        webView.setWebViewClient(new WebViewClient());
        // The interface is added before loadUrl, so the first page load already sees it.
        webView.addJavascriptInterface(new PayJsBridge(this), "PayJsBridge");
        webView.loadUrl(UrlConfig.getInstance().h5PayUrl);
        return webView;
    }
}
