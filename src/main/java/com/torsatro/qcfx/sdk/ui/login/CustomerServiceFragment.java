/*
 * Shows the customer service web page in a WebView and links the page's file uploads to a camera
 * or gallery pick. onShowFileChooser keeps the page's callback and opens a two-item chooser. The
 * pick comes back through onActivityResult, and answerFileChooser hands the result to the page
 * once and then clears the callback. cameraUri must hold the shot's Uri before a request-1 result
 * arrives, because that result reads it instead of the returned intent.
 */
package com.torsatro.qcfx.sdk.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsatro.qcfx.sdk.api.ApiFactory;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.base.BaseRepository;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.login.AvatarPickListener;
import com.torsatro.qcfx.sdk.login.CustomerServiceCancelListener;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;


/**
 * The customer service page (the SDK's H5 site), opened from the login screen; back closes it.
 * When the page asks for a file, the player picks the camera or the gallery (AvatarPickListener)
 * or cancels (CustomerServiceCancelListener), and the page gets the picked image's Uri, or null.
 */
public class CustomerServiceFragment
        extends BaseDialogFragment<BaseRepository, BaseView, BasePresenter<BaseRepository, BaseView>> {
    /** The camera folder, made before a shot is taken. */
    public static final String DCIM_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();

    public String cameraFileName;
    /** The media content Uri that the camera writes the shot to. */
    public Uri cameraUri;
    public WebView webView;
    /** The page's pending file chooser; answered once. */
    public ValueCallback<Uri[]> fileChooserCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Context context = inflater.getContext();
        // Ids are looked up by name through ApiFactory.
        webView = view.findViewById(ApiFactory.getIdResId(context, "wv_service"));
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, page navigations stay in this view instead of going to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // answerFileChooser answers this callback later. A new request overwrites a
                // callback that was never answered.
                fileChooserCallback = callback;
                new AlertDialog.Builder(getActivity())
                        .setItems(new String[]{"拍照", "从相册选择"}, new AvatarPickListener(CustomerServiceFragment.this))
                        .setOnCancelListener(new CustomerServiceCancelListener(CustomerServiceFragment.this))
                        .show();
                // Returning true tells the WebView that the callback will be answered, and the
                // page waits until onReceiveValue is called.
                return true;
            }
        });
        webView.loadUrl(UrlConfig.getInstance().h5Url);
        return view;
    }

    /** Without external storage there is nothing to pick from, and the page gets null. */
    public boolean checkStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        cancelFileChooser();
        return false;
    }

    /** Request 1 is the camera (cameraUri), 2 the gallery (the picked Uri). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri picked = null;
        if (resultCode == Activity.RESULT_OK) {
            // A camera result ignores data because the shot was written to cameraUri. For example,
            // requestCode 2 with RESULT_OK takes the Uri from data.
            picked = requestCode == 1 ? cameraUri : data.getData();
        }
        // A cancelled or failed pick still answers, with null, so the page's chooser is released.
        answerFileChooser(picked == null ? null : new Uri[]{picked});
    }

    public void cancelFileChooser() {
        answerFileChooser(null);
    }

    /**
     * Clearing the callback after the call makes sure the page's callback gets only one answer,
     * even if cancel and a result both arrive.
     */
    private void answerFileChooser(Uri[] result) {
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(result);
            fileChooserCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        dismissAllowingStateLoss();
    }

    @Override
    public String getLayoutName() {
        return "qcfx_fragment_customer_service";
    }

    @Override
    public BasePresenter<BaseRepository, BaseView> createPresenter() {
        // This screen runs without a presenter, so none is created.
        return null;
    }

    @Override
    public BaseView provideView() {
        return this;
    }
}
