/*
 * Wraps a platform WebView behind the ItemHolder interface, so callers can drive loading,
 * navigation, JavaScript and settings without touching WebView directly. Every method forwards to
 * the single WebView created from the given context, and getView hands that same view out for
 * placement in a layout. The client setters wrap the supplied listeners, together with this
 * holder, in adapter classes. The nested wrappers expose SSL error handling through SslErrorAction
 * and SslErrorInfo. After destroy the WebView must not be used, so no other method should be
 * called on this holder afterwards.
 */
package com.biz.base.model

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.http.SslError
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebView
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

class SystemWebView(
    private val context: Context
) : ItemHolder {

    /**
     * The one view that every method below acts on; it lives as long as this holder does.
     */
    private val webView: WebView = WebView(context)

    /**
     * Each setter reads webView.settings at call time and writes the value straight through, so a
     * change applies to the live view and nothing is cached here.
     */
    private val settingsAdapter: WebSettingsAdapter = object : WebSettingsAdapter {
        override fun setMixedContentMode(value: Int) = webView.settings.setMixedContentMode(value)

        override fun setAllowFileAccess(value: Boolean) = webView.settings.setAllowFileAccess(value)

        override fun setAllowUniversalAccessFromFileURLs(value: Boolean) = webView.settings.setAllowUniversalAccessFromFileURLs(value)

        override fun setAppCacheEnabled(value: Boolean) = webView.settings.setAppCacheEnabled(value)

        override fun setBuiltInZoomControls(value: Boolean) = webView.settings.setBuiltInZoomControls(value)

        override fun setCacheMode(value: Int) = webView.settings.setCacheMode(value)

        override fun setDatabaseEnabled(value: Boolean) = webView.settings.setDatabaseEnabled(value)

        override fun setDatabasePath(value: String) = webView.settings.setDatabasePath(value)

        override fun setDisplayZoomControls(value: Boolean) = webView.settings.setDisplayZoomControls(value)

        override fun setDomStorageEnabled(value: Boolean) = webView.settings.setDomStorageEnabled(value)

        override fun setGeolocationEnabled(value: Boolean) = webView.settings.setGeolocationEnabled(value)

        override fun setJavaScriptCanOpenWindowsAutomatically(value: Boolean) = webView.settings.setJavaScriptCanOpenWindowsAutomatically(value)

        override fun setJavaScriptEnabled(value: Boolean) = webView.settings.setJavaScriptEnabled(value)

        override fun setLoadWithOverviewMode(value: Boolean) = webView.settings.setLoadWithOverviewMode(value)

        override fun setLoadsImagesAutomatically(value: Boolean) = webView.settings.setLoadsImagesAutomatically(value)

        override fun setMediaPlaybackRequiresUserGesture(value: Boolean) = webView.settings.setMediaPlaybackRequiresUserGesture(value)

        override fun setSupportMultipleWindows(value: Boolean) = webView.settings.setSupportMultipleWindows(value)

        override fun setSupportZoom(value: Boolean) = webView.settings.setSupportZoom(value)

        override fun setTextZoom(value: Int) = webView.settings.setTextZoom(value)

        override fun setUseWideViewPort(value: Boolean) = webView.settings.setUseWideViewPort(value)
    }

    /**
     * Passes the script result unchanged to the caller's callback; evaluateJavascript calls it
     * from inside the platform's result lambda.
     */
    private fun executeJavaScript(
        callback: ValueCallback<String>,
        param: String?
    ) = callback.onReceiveValue(param)

    override fun setTransparentBackground() = run { webView.setBackgroundColor(Color.TRANSPARENT) }

    @SuppressLint("JavascriptInterface")
    override fun addJavascriptInterface(param: Any, name: String) = webView.addJavascriptInterface(param, name)

    override fun canGoBack() = webView.canGoBack()

    /**
     * Stops any load and drops the chrome client before destroying, so no later chrome callbacks
     * reach the adapter. The view is then detached from its parent if it has one; a view with no
     * parent is left as it is.
     */
    override fun destroy() {
        webView.stopLoading()

        webView.webChromeClient = null
        webView.destroy()
        (webView.parent as? ViewGroup)?.removeView(webView)
    }

    /**
     * With a callback, the platform's result string is passed on through executeJavaScript. With
     * null, the elvis branch runs the script and discards its result. The let branch returns Unit,
     * never null, so the script is never evaluated twice.
     */
    override fun evaluateJavascript(
        script: String,
        param: ValueCallback<String>?
    ) = param?.let { callback ->
        webView.evaluateJavascript(script) {
            executeJavaScript(callback, it)
        }
    } ?: webView.evaluateJavascript(script, null)

    override fun getSettings(): WebSettingsAdapter = settingsAdapter

    override fun getView(): View = webView

    override fun goBack() = webView.goBack()

    /**
     * JSHookAop.loadUrl receives the view and the URL first, and then the WebView itself loads the
     * same URL.
     */
    override fun loadUrl(url: String) {
        JSHookAop.loadUrl(webView, url)
        webView.loadUrl(url)
    }

    /**
     * Replaces any earlier chrome client; the adapter also gets this holder so that its callbacks
     * can refer back to it.
     */
    override fun setWebChromeClient(xr: ListenerAdapter) {
        webView.webChromeClient = WebChromeClientAdapter(xr, this)
    }

    /**
     * This is static on WebView, so it changes debugging for every WebView in the process, not
     * only this one.
     */
    override fun setWebContentsDebuggingEnabled(value: Boolean) = WebView.setWebContentsDebuggingEnabled(value)

    override fun setWebViewClient(yr: SimpleCallback) {
        webView.webViewClient = WebViewClientAdapter(yr, this)
    }

    /**
     * Forwards cancel and proceed straight to the platform handler given for one SSL error event.
     */
    class SslErrorHandlerWrapper(private val data: SslErrorHandler) : SslErrorAction {
        override fun cancel() = data.cancel()

        override fun proceed() = data.proceed()
    }

    /**
     * Exposes only the primary error code of the wrapped SslError.
     */
    class SslErrorWrapper(private val data: SslError) : SslErrorInfo {
        override fun getPrimaryError() = data.primaryError
    }
}
