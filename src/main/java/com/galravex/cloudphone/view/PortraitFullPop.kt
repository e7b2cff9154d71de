/*
 * Hosts one JavaScript-enabled WebView in a focusable PopupWindow of full size. showPopWindow
 * loads the URL and anchors the window to the activity's decor view; reload and dismissPopWindow
 * act on that same view and window.
 */
package com.galravex.cloudphone.view

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow

/** The console page, full screen over the game in a popup window. */
class PortraitFullPop(activity: Activity) {
    private val webView = WebView(activity).apply {
        settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webViewClient = WebViewClient()
    }
    private val popupWindow =
        PopupWindow(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

    fun showPopWindow(activity: Activity, url: String) {
        webView.loadUrl(url)
        popupWindow.showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, 0, 0)
    }

    /** Loads the page again, so it shows the cloud phone's new state. */
    fun reload() {
        webView.reload()
    }

    fun dismissPopWindow() {
        popupWindow.dismiss()
    }
}
