/*
 * Hosts a web game page in an X5 DWebView that is created in code and placed in a container the
 * subclass supplies. initView builds and configures the view, so a subclass must supply a
 * container and bridgeInterface by then, and loadUrl only loads once the fragment is added.
 * Main-frame load errors set a flag that is cleared when a page starts and read when it finishes,
 * to show or hide the subclass's error view. Subclasses can intercept requests, watch console
 * output, handle render crashes or enable a monitoring script by overriding open hooks. Scripts
 * reach the page through the view's u call, and onDestroyView tears the view down.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.biz.base.model.GameLog
import com.biz.base.model.StringDecoder
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.WebJavaScripCrashInterface
import wendu.dsbridgex5.DWebView

abstract class GameWebFragment : GameBaseFragment() {
    /**
     * Holds the last non-blank URL given to loadUrl, even when the fragment was not added yet, so
     * reload and loadPageIfNeed can reuse it.
     */
    private var mUrl: String? = null
    /**
     * Set only by main-frame errors in onReceivedError, cleared in onPageStarted, and read in
     * onPageFinished.
     */
    private var bError = false
    /**
     * Makes sure the crash interface is added once per WebView. It is reset in onDestroyView so
     * the next view gets it again.
     */
    private var bHasRegisterJsMonitor = false
    /**
     * Is null before initView and after onDestroyView, so every use goes through a safe call.
     */
    var mWebView: DWebView? = null
    
    abstract fun getWebViewContainer(): ViewGroup?
    
    abstract fun showErrorView()
    
    abstract fun hideErrorView()
    
    fun getWebView(): DWebView? {
        return mWebView
    }
    
    override fun initView() {
        initWebView()
    }
    
    private fun initWebView() {
        // The WebView is created in code and added to the container view
        val webView = DWebView(getContextInstance())
        // Must be assigned before initWebSetting, which configures the view only through this
        // field.
        mWebView = webView
        val parent = getWebViewContainer()
        // If the container is null, the view is still configured but never attached to the screen.
        parent?.addView(webView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        initWebSetting()
    }
    
    /**
     * Null or blank URLs are ignored. The URL is stored before the isAdded check, so a call made
     * too early is kept but not loaded.
     */
    open fun loadUrl(url: String?) {
        url?.takeIf { !it.isBlank() } ?: return
        mUrl = url
        if (isAdded) {
            mWebView?.loadUrl(mUrl)
            sensorNeedTimeCy(StringDecoder.decode(""))
        }
    }
    
    private fun loadPageIfNeed() {
        mUrl?.takeIf { !it.isBlank() }?.apply {
            loadUrl(this)
        }
    }
    
    private fun initWebSetting() {
        GameLog.infoTagged(StringDecoder.decode(""), StringDecoder.decode("") + QbSdk.getTbsVersion(context))
        // The X5 core is treated as in use when the extension object is non-null. Otherwise the
        // view runs on the fallback core.
        val isUseX5Core = mWebView?.getX5WebViewExtension()?.let { true } ?: false
        GameLog.infoTagged(StringDecoder.decode(""), StringDecoder.decode(if (isUseX5Core) "" else ""))
        mWebView?.getSettings()?.apply {
            allowFileAccess = true
            allowContentAccess = true
            // File and content access stay on, but pages loaded from file URLs cannot read other
            // files or cross-origin content.
            setAllowFileAccessFromFileURLs(false)
            setAllowUniversalAccessFromFileURLs(false)
            mediaPlaybackRequiresUserGesture = false
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
        }
        // Registers whatever bridgeInterface holds at this moment. GameWebFragmentImp fills it in
        // initBridgeInterface.
        mWebView?.setJavascriptInterface(bridgeInterface)
        // This is a static switch, so it affects every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(GameBusinessSdk.isDebug())
        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                bError = false
            }
            
            // Example: the main frame fails, onReceivedError sets bError, and the error view is
            // shown here. The next load clears the flag at start, and on success the error view is
            // hidden.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (bError) {
                    showErrorView()
                } else {
                    hideErrorView()
                }
                sensorNeedTimeCy(StringDecoder.decode(""))
                if (shouldMonitorGame()) {
                    mWebView?.u(StringDecoder.decode(""))
                }
            }
            
            // A non-null response from the fragment hook wins. Null falls through to the default
            // network loading.
            open override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                val httpIntercept = this@GameWebFragment.shouldInterceptRequest(view, request)
                if (httpIntercept != null) return httpIntercept
                return super.shouldInterceptRequest(view, request)
            }
            
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Sub-resource failures such as a missing image are only passed to super, so they
                // never trigger the error view.
                if (request?.isForMainFrame() == true) {
                    GameLog.info("${StringDecoder.decode("")}${request.url}${StringDecoder.decode("")}${error?.errorCode}${StringDecoder.decode("")}${error?.description}")
                    bError = true
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                response: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, response)
            }

            override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                return this@GameWebFragment.onRenderProcessGone(view, detail)
            }
         }
        mWebView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                registerJsMonitor()
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                this@GameWebFragment.onConsoleMessage(consoleMessage)
                return super.onConsoleMessage(consoleMessage)
            }

            // In non-debug builds the alert is confirmed at once and true is returned, so no
            // dialog appears and the page's script continues.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                if (GameBusinessSdk.isDebug()) {
                    return super.onJsAlert(view, url, message, result)
                }
                result?.confirm()
                return true
            }
        }
    }

    open fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        return null
    }

    open fun shouldMonitorGame(): Boolean {
        return false
    }

    open fun onConsoleMessage(consoleMessage: ConsoleMessage?) {
    }

    open fun onRenderProcessGone(
        view: WebView?,
        detail: WebViewClient.RenderProcessGoneDetail?
    ): Boolean {
        return false
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    
    /**
     * Clients are cleared before destroy so late callbacks, such as onPageFinished calling
     * showErrorView, do not reach the torn-down fragment view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bHasRegisterJsMonitor = false
        mWebView?.apply {
            stopLoading()
            webViewClient = null
            webChromeClient = null
            destroy()
            (parent as? ViewGroup)?.removeView(this)
        }
        mWebView = null
    }
    
    override fun onResume() {
        super.onResume()
        mWebView?.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The back press is only forwarded to the page as a script; the page decides what happens.
     */
    override fun handleBackPressed() {
        evaluateJavascript(StringDecoder.decode(""))
    }

    fun pauseGameMusic() {
        mWebView?.u(StringDecoder.decode(""))
    }

    fun replayGameMusic() {
        mWebView?.u(StringDecoder.decode(""))
    }

    /**
     * Nothing happens unless a non-blank URL was stored by loadUrl. In that case the WebView
     * reloads its current page.
     */
    override fun reload() {
        if (mUrl?.isBlank() == false) {
            mWebView?.reload()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // One of two scripts is sent depending on visibility, so the page can react when it is
        // shown or hidden.
        mWebView?.u(StringDecoder.decode(if (isVisibleToUser) "" else ""))
    }
    
    override fun evaluateJavascript(evaluateValue: String) {
        mWebView?.u(evaluateValue)
    }
    
    /**
     * Runs from the first onProgressChanged of each WebView; later progress callbacks return at
     * once.
     */
    private fun registerJsMonitor() {
        if (bHasRegisterJsMonitor) {
            return
        }
        bHasRegisterJsMonitor = true
        mWebView?.addJavascriptInterface(WebJavaScripCrashInterface(), StringDecoder.decode(""))
    }
}
