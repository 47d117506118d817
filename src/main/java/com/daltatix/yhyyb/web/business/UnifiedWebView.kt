/*
 * Keeps one engine object in a single ItemHolder slot and forwards settings, clients, script
 * bridges, loading and navigation to it. createWebView must run first. Until then, and after
 * destroy, each forwarding call does nothing and returns null, and canGoBack answers false.
 * Calling createWebView again destroys the previous engine before the new engine's view is added
 * at full size.
 */
package com.daltatix.yhyyb.web.business

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.biz.base.model.ItemHolder
import com.biz.base.model.ListenerAdapter
import com.biz.base.model.SimpleCallback
import com.biz.base.model.SystemWebView
import com.biz.base.model.SystemWebViewProvider
import com.biz.base.model.WebSettingsAdapter

/** Holds one web engine, X5 (DWebView) or the system WebView, chosen in [createWebView]. */
class UnifiedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var webView: ItemHolder? = null

    fun createWebView(enableX5: Boolean) {
        webView?.destroy()
        // When enableX5 is true a SystemWebViewProvider is created; otherwise a SystemWebView is
        // created.
        val created = if (enableX5) SystemWebViewProvider(context) else SystemWebView(context)
        webView = created
        addView(created.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun getWebView(): ItemHolder? = webView

    fun getSettings(): WebSettingsAdapter? = webView?.getSettings()

    fun setWebViewClient(client: SimpleCallback) = webView?.setWebViewClient(client)

    fun setWebChromeClient(client: ListenerAdapter) = webView?.setWebChromeClient(client)

    fun setWebContentsDebuggingEnabled(enabled: Boolean) = webView?.setWebContentsDebuggingEnabled(enabled)

    fun addJavascriptInterface(obj: Any, name: String) = webView?.addJavascriptInterface(obj, name)

    fun loadUrl(url: String) = webView?.loadUrl(url)

    /**
     * Comparing with true turns the null of a missing engine into false.
     */
    fun canGoBack(): Boolean = webView?.canGoBack() == true

    fun goBack() = webView?.goBack()

    fun setTransparent() = webView?.setTransparentBackground()

    fun destroy() {
        webView?.destroy()
        // Clearing the slot makes every later forwarding call skip the destroyed engine.
        webView = null
    }
}
