/*
 * Wraps one DWebView behind the WebViewProvider interface, so callers drive the page, its settings
 * and its callbacks without touching the view type. The view is created with the provider and
 * logged once at construction, noting whether an X5 extension is present. Callers take the view
 * from getView and configure it through the settings adapter and the client setters. Those setters
 * wrap each proxy together with this provider. Callers then load pages and run scripts. destroy
 * has to come last: it stops the view, detaches its clients, destroys it and removes it from its
 * parent, and the same instance is never replaced. The nested wrappers pass SSL error handling and
 * the primary error code through the app's own interfaces.
 */
package com.biz.base.model

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import wendu.dsbridgex5.DWebView

/**
 * 基于腾讯X5内核实现 [WebViewProvider] 接口
 */
internal class SystemWebViewProvider(private val context: Context) : WebViewProvider {
    /**
     * Created eagerly from the constructor's context; every member below acts on this one
     * instance.
     */
    private val webView: DWebView = DWebView(context)

    init {
        // The second part of the logged text depends on whether x5WebViewExtension is non-null.
        val systemWebViewInfo = fi2.a("") + fi2.a(if (webView.x5WebViewExtension != null) "" else "")
        Logger.log(fi2.a(""), systemWebViewInfo)
    }

    override fun getView(): View = webView

    override fun destroy() {
        webView.stopLoading()

        // Clearing both clients before destroy means no further page events reach the wrapped
        // proxies while the view is torn down.
        webView.webViewClient = null
        webView.webChromeClient = null

        webView.destroy()

        // 从父级View移除掉
        (webView.parent as? ViewGroup)?.removeView(webView)
    }

    override fun setTransparentBackground() {
        webView.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Returns the same adapter object on every call; each of its setters writes straight through
     * to the view's live settings.
     */
    override fun getSettings(): WebSettingsAdapter {
        return settings
    }

    override fun setWebViewClient(webViewClientProxy: SimpleCallback) {
        // The adapter receives this provider as well as the proxy, so callbacks can refer back to
        // the wrapper rather than the raw view.
        webView.webViewClient = WebViewClientAdapter(webViewClientProxy, this)
    }

    override fun setWebChromeClient(webChromeClientProxy: ListenerAdapter) {
        webView.webChromeClient = WebChromeClientAdapter(webChromeClientProxy, this)
    }

    override fun loadUrl(url: String) {
        // The analytics hook is told about the URL before the view loads it.
        JSHookAop.loadUrl(webView, url)
        webView.loadUrl(url)
    }

    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        // With a callback, the result string is forwarded through a lambda; with none, null is
        // passed and no result is delivered.
        if (callback != null) {
            webView.evaluateJavascript(script) { value ->
                callback.onReceiveValue(value)
            }
        } else {
            webView.evaluateJavascript(script, null)
        }
    }

    override fun goBack() {
        webView.goBack()
    }

    override fun canGoBack(): Boolean {
        return webView.canGoBack()
    }

    override fun addJavascriptInterface(targetObj: Any, name: String) {
        webView.addJavascriptInterface(targetObj, name)
    }

    override fun setWebContentsDebuggingEnabled(enabled: Boolean) {
        // A static call on the X5 WebView class, not tied to this instance.
        WebView.setWebContentsDebuggingEnabled(enabled)
    }

    /**
     * Property initialisers run in declaration order, so this object is built after webView
     * exists; its setters read webView only when called.
     */
    private val settings = object : WebSettingsAdapter {

        override fun setAllowFileAccess(value: Boolean) {
            webView.settings.allowFileAccess = value
        }

        override fun setAllowUniversalAccessFromFileURLs(flag: Boolean) {
            webView.settings.setAllowUniversalAccessFromFileURLs(flag)
        }

        override fun setAppCacheEnabled(flag: Boolean) {
            webView.settings.setAppCacheEnabled(flag)
        }

        override fun setBuiltInZoomControls(flag: Boolean) {
            webView.settings.builtInZoomControls = flag
        }

        override fun setCacheMode(mode: Int) {
            webView.settings.cacheMode = mode
        }

        override fun setDatabaseEnabled(flag: Boolean) {
            webView.settings.databaseEnabled = flag
        }

        override fun setDatabasePath(path: String) {
            webView.settings.databasePath = path
        }

        override fun setDisplayZoomControls(flag: Boolean) {
            webView.settings.displayZoomControls = flag
        }

        override fun setDomStorageEnabled(flag: Boolean) {
            webView.settings.domStorageEnabled = flag
        }

        override fun setGeolocationEnabled(flag: Boolean) {
            webView.settings.setGeolocationEnabled(flag)
        }

        override fun setJavaScriptCanOpenWindowsAutomatically(flag: Boolean) {
            webView.settings.javaScriptCanOpenWindowsAutomatically = flag
        }

        override fun setJavaScriptEnabled(flag: Boolean) {
            webView.settings.setJavaScriptEnabled(flag)
        }

        override fun setLoadWithOverviewMode(overview: Boolean) {
            webView.settings.loadWithOverviewMode = overview
        }

        override fun setLoadsImagesAutomatically(flag: Boolean) {
            webView.settings.loadsImagesAutomatically = flag
        }


        override fun setMediaPlaybackRequiresUserGesture(require: Boolean) {
            webView.settings.mediaPlaybackRequiresUserGesture = require
        }

        override fun setMixedContentMode(mode: Int) {
            webView.settings.mixedContentMode = mode
        }

        override fun setSupportMultipleWindows(support: Boolean) {
            webView.settings.setSupportMultipleWindows(support)
        }

        override fun setSupportZoom(support: Boolean) {
            webView.settings.setSupportZoom(support)
        }

        override fun setTextZoom(textZoom: Int) {
            webView.settings.textZoom = textZoom
        }

        override fun setUseWideViewPort(use: Boolean) {
            webView.settings.setUseWideViewPort(use)
        }
    }

    /**
     * Adapts the X5 SSL handler to SslErrorAction; cancel and proceed are forwarded unchanged.
     */
    class SslErrorHandlerWrapper(private val handler: SslErrorHandler) : SslErrorAction {
        override fun cancel() {
            handler.cancel()
        }

        override fun proceed() {
            handler.proceed()
        }
    }

    /**
     * Exposes only the primary error code of the X5 SslError.
     */
    class SslErrorWrapper(private val error: SslError) : SslErrorInfo {
        override fun getPrimaryError(): Int {
            return error.primaryError
        }
    }
}
