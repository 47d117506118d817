/*
 * Gives one web view engine a common set of calls, with settings, clients and SSL errors behind
 * their own interfaces here. Calling code can then drive either engine through the same methods.
 */
package com.biz.base.model

import android.view.View
import android.webkit.ValueCallback

/** Handle of one web view engine (system WebView or X5), as [com.daltatix.yhyyb.web.business.UnifiedWebView] drives it. */
interface ItemHolder {
    fun getView(): View
    fun getSettings(): WebSettingsAdapter
    fun setWebViewClient(client: SimpleCallback)
    fun setWebChromeClient(client: ListenerAdapter)
    fun loadUrl(url: String)
    /**
     * callback may be null when the script's result is not needed.
     */
    fun evaluateJavascript(script: String, callback: ValueCallback<String>?)
    fun canGoBack(): Boolean
    fun goBack()
    fun addJavascriptInterface(obj: Any, name: String)
    fun setWebContentsDebuggingEnabled(enabled: Boolean)
    fun setTransparentBackground()
    fun destroy()
}

/**
 * Another name for ItemHolder; both resolve to one type.
 */
typealias WebViewProvider = ItemHolder

/**
 * The two choices an SSL error handler has, without engine classes.
 */
interface SslErrorAction {
    fun cancel()
    fun proceed()
}

interface SslErrorInfo {
    /**
     * The engine's primary error code as a raw Int; nothing here maps it to a name.
     */
    fun getPrimaryError(): Int
}

/**
 * Setters only: nothing reads a value back, so current settings cannot be queried through this
 * interface.
 */
interface WebSettingsAdapter {
    fun setAllowFileAccess(value: Boolean)
    fun setAllowUniversalAccessFromFileURLs(value: Boolean)
    fun setAppCacheEnabled(value: Boolean)
    fun setBuiltInZoomControls(value: Boolean)
    fun setCacheMode(value: Int)
    fun setDatabaseEnabled(value: Boolean)
    fun setDatabasePath(value: String)
    fun setDisplayZoomControls(value: Boolean)
    fun setDomStorageEnabled(value: Boolean)
    fun setGeolocationEnabled(value: Boolean)
    fun setJavaScriptCanOpenWindowsAutomatically(value: Boolean)
    fun setJavaScriptEnabled(value: Boolean)
    fun setLoadWithOverviewMode(value: Boolean)
    fun setLoadsImagesAutomatically(value: Boolean)
    fun setMediaPlaybackRequiresUserGesture(value: Boolean)
    fun setMixedContentMode(value: Int)
    fun setSupportMultipleWindows(value: Boolean)
    fun setSupportZoom(value: Boolean)
    fun setTextZoom(value: Int)
    fun setUseWideViewPort(value: Boolean)
}
