/*
 * Hosts a game page in a DWebView built in code, adds it to the container a subclass supplies, and
 * sets up its settings, JavaScript bridge and clients. The inner WebViewClient and WebChromeClient
 * pass render-process loss, console messages and request interception back to open methods here,
 * so subclasses change that behaviour by overriding them. The inner clients also set, reset and
 * read bError on each load to toggle the error view. initView must run before loadUrl or
 * evaluateJavascript do anything, and after onDestroyView clears mWebView both are silent no-ops.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.biz.base.model.EventLogger
import com.biz.base.model.GameEventLogger
import com.biz.base.model.HtmlFetcher
import com.biz.base.model.JsCallback
import com.biz.base.model.StringDecoder
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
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
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.fragment.GameBaseFragment
import java.io.ByteArrayInputStream
import wendu.dsbridgex5.DWebView

abstract class GameProcessWebFragment : GameBaseFragment() {

    /**
     * Last non-blank URL given to loadUrl; it is stored even when the fragment is not added and
     * nothing loads.
     */
    private var mUrl: String? = null
    /**
     * True once the main frame of the current load has reported an error; onPageStarted resets it
     * and onPageFinished reads it.
     */
    private var bError = false
    /**
     * Null until initView runs and again after onDestroyView; every use here goes through a safe
     * call, so calls in those windows do nothing.
     */
    var mWebView: DWebView? = null

    override fun getRootView(): View? {
        return null
    }

    override fun initView() {
        initWebView()
    }

    override fun evaluateJavascript(evaluateValue: String) {
        mWebView?.u(evaluateValue)
    }

    /**
     * Parent for the web view; when it returns null the view is still created and configured but
     * never attached.
     */
    abstract fun getWebViewContainer(): ViewGroup?

    open fun onRenderProcessGone(
        view: WebView?,
        detail: WebViewClient.RenderProcessGoneDetail?
    ): Boolean{
        // Under the WebViewClient contract, false means the app does not handle the renderer loss;
        // subclasses return true to handle it themselves.
        return false
    }

    /**
     * Receives every console message the chrome client forwards; the default ignores it.
     */
    open fun onConsoleMessage(consoleMessage: ConsoleMessage?) {

    }

    /**
     * Rewrites HTML whose URL path ends with a fixed suffix: the page is fetched again through
     * HtmlFetcher, and one element with one attribute is appended to its head. The result is then
     * served as UTF-8 with status 200 and no headers. A null return, for other paths or when
     * fetching or parsing throws, lets the web view load the request normally.
     */
    open fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        request?.url?.path?.let {
            if (it.endsWith(StringDecoder.decrypt("ZT1qRdvI6DwdzwSQ"))) {
                try {
                    val start = SystemClock.elapsedRealtime()
                    val document = HtmlFetcher.connect(request.url.toString()).get()
                    val entity = document.head()
                    entity.appendElement(StringDecoder.decrypt("58kFO/4z/eM7G4W0"))
                        .attr(
                            StringDecoder.decrypt("/mQlb/th7Pl+a55j"),
                            StringDecoder.decrypt("/svEtHhL5uS3f+Fb")
                        )
                    val inputStream = ByteArrayInputStream(document.outerHtml().toByteArray(Charsets.UTF_8))
                    // The logged duration covers the fetch, the head edit and the serialization,
                    // and is followed by the request URL.
                    GameEventLogger.log(
                        StringDecoder.decrypt("7mb7p+CLGYP8QWQT") + (SystemClock.elapsedRealtime() - start) +
                                StringDecoder.decrypt("9Hc5pgPwtCmP8I8K") + request.url
                    )
                    return WebResourceResponse(
                        StringDecoder.decrypt("1A/s6qsaGSte2xPZ"),
                        Charsets.UTF_8.name(),
                        200,
                        StringDecoder.decrypt("9Yxt6lGgyQC+IXOQ"),
                        emptyMap(),
                        inputStream
                    )
                } catch (e: Exception) {
                    // A failure is reported and falls through to the null return, so the page
                    // still loads without the added element.
                    e.printStackTrace()
                    GameEventLogger.reportEvent(
                        StringDecoder.decrypt("eIXeQyFlaqScmtmp") +
                                (e.message ?: "")
                    )
                }
            }
        }
        return null
    }

    private fun initWebView() {
        mWebView = DWebView(getContextInstance())
        // -1 is MATCH_PARENT, so the view fills the container in both directions.
        getWebViewContainer()?.addView(mWebView, -1, -1)
        initWebSetting()
    }

    private fun initWebSetting() {
        EventLogger.infoTagged(
            StringDecoder.decrypt("u0+9pY5OQx/SxXgu"),
            StringDecoder.decrypt("MFsRTaxqP9i/evIs") + QbSdk.getTbsVersion(context)
        )

        val webSettings = mWebView?.settings
        // Logs whether the X5 kernel extension is loaded
        EventLogger.infoTagged(
            StringDecoder.decrypt("u0+9pY5OQx/SxXgu"),
            StringDecoder.decrypt(if (mWebView?.x5WebViewExtension != null) "LedHgblZWqrQnJkO" else "mDJh9FWtJ39gdRYd")
        )
        /**
         * 开启webView访问file和content协议的访问权限
         */
        webSettings?.let { it ->
            it.allowFileAccess = true
            it.allowContentAccess = true
            it.setAllowFileAccessFromFileURLs(true)
            // Scripts in file URLs may read other file URLs but are not granted access to any
            // origin.
            it.setAllowUniversalAccessFromFileURLs(false)

            // Lets game audio and video start without a user tap.
            it.mediaPlaybackRequiresUserGesture = false

            it.domStorageEnabled = true
            it.cacheMode = WebSettings.LOAD_DEFAULT
        }
        // Registers bridgeInterface as the object page JavaScript calls through the DWebView
        // bridge.
        mWebView?.setJavascriptInterface(bridgeInterface)

        // This switch is process-wide and follows GameBusinessGameProcessSdk.isRunning, so remote
        // debugging is on only while it is true.
        WebView.setWebContentsDebuggingEnabled(GameBusinessGameProcessSdk.isRunning)

        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // onPageStarted clears bError and onReceivedError sets it only for main-frame
                // failures, so this choice reflects just the load that finished; subresource
                // errors never show the error view.
                if (bError) {
                    showErrorViewFromGP()
                } else {
                    hideErrorViewFromGP()
                }
                sensorNeedTimeCy(StringDecoder.decrypt("RkEksXtJfJGm/iji"))
                // Subclasses opt in by overriding shouldMonitorGame; the base returns false.
                if (shouldMonitorGame()) {
                    mWebView?.u(StringDecoder.decrypt("XLMJSAfMBNzTLeuZ"))
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                bError = false
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Failed images or scripts are only passed to super, so a partly broken page still
                // counts as loaded.
                if (request?.isForMainFrame == true) {
                    GameEventLogger.log(
                        StringDecoder.decrypt("H3gWs0JAfE2I0c7t") +
                                "${request.url}" +
                                StringDecoder.decrypt("boGBRFpZjIZqatYi") +
                                "${error?.errorCode}" +
                                StringDecoder.decrypt("CV+hqjNvZW8EPtVk") +
                                "${error?.description}"
                    )
                    bError = true
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // The fragment's hook wins when it returns a response; otherwise the SDK default
                // handles the request.
                this@GameProcessWebFragment.shouldInterceptRequest(view, request)?.let {
                    return it
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun onRenderProcessGone(
                view: WebView?,
                detail: WebViewClient.RenderProcessGoneDetail?
            ): Boolean {
                return this@GameProcessWebFragment.onRenderProcessGone(view, detail)
            }
        }

        mWebView?.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                // The fragment sees each message, but the return value still comes from the
                // default client.
                this@GameProcessWebFragment.onConsoleMessage(consoleMessage)
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Outside an SDK run the alert is reported as handled by returning true, so the
                // default dialog is not shown.
                return if (GameBusinessGameProcessSdk.isRunning) {
                    super.onJsAlert(view, url, message, result)
                } else {
                    true
                }
            }
        })
    }

    open fun loadUrl(url: String?) {
        // Null or blank URLs return early and leave mUrl unchanged.
        if (url.isNullOrBlank()) return
        mUrl = url
        // Loading happens only while the fragment is added; otherwise the URL is just stored.
        if (isAdded) {
            mWebView?.let {
                JSHookAop.loadUrl(it, mUrl)
            }
            mWebView?.loadUrl(mUrl)
            // Records the same marker that onPageFinished records, so the pair brackets the load.
            sensorNeedTimeCy(StringDecoder.decrypt("RkEksXtJfJGm/iji"))
        }
    }

    open fun shouldMonitorGame(): Boolean {
        return false
    }

    fun notifyOnPause() {
        mWebView?.u(StringDecoder.decrypt(""))
    }

    fun notifyOnResume() {
        // In WebView, resuming timers affects every web view in the process, not just this one.
        mWebView?.resumeTimers()
        mWebView?.u(StringDecoder.decrypt("tyYWz1wDbsg0/ouL"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The clients are detached before destroy so no callback reaches the fragment during
        // teardown; the view is then removed from its parent and the field cleared.
        mWebView?.apply { // 核心：让WebView停止加载
            stopLoading()
            webViewClient = null
            webChromeClient = null
            // 核心：执行销毁
            destroy()
            (parent as? ViewGroup)?.removeView(this)
        }
        mWebView = null
    }

    /**
     * The video, dialog and navigation hooks of the base fragment do nothing for a web-hosted
     * game, and getFeedAdContainer returns null.
     */
    override fun reportAnswer(index: Int) {}

    override fun setVideoQuestionListener(oy: JsCallback) {}

    override fun setUserGenderVideoType(userGender: String) {}

    override fun setUserAgeVideoType(userAge: String) {}

    override fun playLastVideo() {}

    override fun playNextVideo() {}

    override fun showNoNetworkDialog() {}

    override fun resumeVideo() {}

    override fun pauseVideo() {}

    override fun handleBackPressed() {}

    override fun hideVideoView() {}

    override fun showVideoView() {}

    override fun getFeedAdContainer(): ViewGroup? {
        return null
    }

    override fun reload() {}
}
