/*
 * Hosts a web page inside a frame that switches between loading, content and empty/retry panels,
 * and links the page's script calls to native ads, payment, login, image saving and navigation.
 * loadUrl shows the loading panel and starts a 30-second timer; the chrome client's progress
 * callback at 100 picks the content or empty panel from the hasError, timeout and
 * mHadHandleFinishRender flags shared with the page client. The web view is built by
 * refreshWebView, and when the browser core reports ready later, it is rebuilt at once or on the
 * next resume. Results go back to the page as formatted script strings passed to the unified
 * view's loadUrl. addLifecycleObserver must be called for resume refreshes and destroy cleanup to
 * happen.
 */
package com.daltatix.yhyyb.web.business

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.biz.base.utils.MediaSaveError
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.biz.base.model.AccountManager
import com.biz.base.model.AdLoader2
import com.biz.base.model.AdViewManager
import com.biz.base.model.Analytics
import com.biz.base.model.AppContext
import com.biz.base.model.BusinessJsInterface
import com.biz.base.model.CommonJsInterface
import com.biz.base.model.CoreReadyListener
import com.biz.base.model.ExternalAppLauncher
import com.biz.base.model.GameSdkManager
import com.biz.base.model.ItemHolder
import com.biz.base.model.JsBridge
import com.biz.base.model.ListenerAdapter
import com.biz.base.model.Logger
import com.biz.base.model.MediaSaveCallback
import com.biz.base.model.MediaSaver
import com.biz.base.model.PayBridge
import com.biz.base.model.PayBridgeBase
import com.biz.base.model.PermissionChecker
import com.biz.base.model.SimpleCallback
import com.biz.base.model.SslErrorAction
import com.biz.base.model.SslErrorInfo
import com.biz.base.model.StringDecoder
import com.biz.base.model.SystemWebViewProvider
import com.biz.base.model.VideoAdLauncher
import com.biz.base.model.showShortToast
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutWzWebviewBinding
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketRedeemCodeDialog
import com.daltatix.yhyyb.utils.WanUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

/**
 * Web容器
 */
class WzWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet?= null, defStyle: Int = -1)
    : FrameLayout(context, attrs, defStyle), LifecycleEventObserver, BusinessJsInterface.WebCallback, JsBridge.BridgeHost {

    /**
     * Pending load-timeout coroutine; it is cancelled when a new load starts or when the progress
     * callback handles the finished render.
     */
    private var timeoutJob: Job?=null
    private var url: String = ""
    private val binding: LayoutWzWebviewBinding
    /**
     * Set only by main-frame errors, by the timeout job, or by the progress callback when there is
     * no network; it decides the empty panel at 100% progress.
     */
    private var hasError = false
    private var loadSuccess = false
    /**
     * Set when the core became ready while the owner was not resumed, so the view is rebuilt on
     * the next ON_RESUME instead.
     */
    private var shouldForceRefresh = false
    private var x5InitialCallback: CoreReadyListener?=null
    /**
     * Set by the timeout job so that a late 100% progress is ignored once; that branch clears it
     * and leaves mHadHandleFinishRender false.
     */
    private var timeout = false
    private var owner: LifecycleOwner?=null
    /**
     * Runs the timeout job on the main thread; it is cancelled on ON_DESTROY, after which loadUrl
     * no longer starts a timer.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Makes the 100% progress handling run once per page; onPageStarted and an in-view URL
     * override reset it.
     */
    private var mHadHandleFinishRender: Boolean = false

    private val onceVideoAdProvider: VideoAdLauncher by lazy { VideoAdLauncher() }

    /**
     * 核心业务代理
     */
    var businessDelegate: PayBridgeBase?=null
    private var feedAdDisplayProvider: AdViewManager? =null

    /**
     * Order matters: the layout must be bound before refreshWebView builds the view, and the feed
     * ad manager attaches to the container after that.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_wz_webview, this)
        binding = LayoutWzWebviewBinding.bind(this)
        // Retries the last stored url; before any load it is empty and loadUrl returns without
        // doing anything.
        binding.emptyView.statusEmptyRetry.setOnClickListener {
            loadUrl(url)
        }
        refreshWebView()
        initFeedAdDisplayProvider()
        // Unlike refreshWebView, this choice ignores whether the core is online; a listener is
        // only registered when the core is wanted but not yet online, so the view can be rebuilt
        // once it reports ready.
        val enableX5 = if (AppContext.isConfigReady()) {
            when(AccountManager.getInstance().retryLimit) {
                1-> false
                2-> true
                else-> PermissionChecker.check(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            }
        } else {
            PermissionChecker.check(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        }
        if (enableX5 && !GameSdkManager.getInstance().isOnline()) {
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            addX5InitialCallback()
        }
    }

    override fun updateRedPacketAmount(amount: Double) {
        businessDelegate?.onProgress(amount)
    }

    /**
     * The second argument of the pay result is formatted into the callback template and sent back
     * to the page.
     */
    override fun payOrderWithCommodity(payArg: String) {
        PayBridge.payFromJson(payArg) { _, s, _, _ ->
            evaluateJavascript(String.format(Locale.getDefault(), JS_PAY_ORDER_WITH_COMMODITY_CALLBACK, s))
        }
    }

    override fun vipInfo() {
        PayBridge.queryOrders { _, s, _, _ ->
            evaluateJavascript(String.format(Locale.getDefault(), JS_REFRESH_VIP_INFO_CALLBACK, s))
        }
    }

    override fun useAdCard4Vip(id: Long) {
        PayBridge.queryOrderById(id) { _, s, _, _ ->
            evaluateJavascript(String.format(Locale.getDefault(), JS_USE_AD_CARD_CALLBACK, s))
        }
    }

    override fun showWelfareCenterRewardDialog(coin: String) {
        showShortToast(context, StringDecoder.decrypt("") + coin + StringDecoder.decrypt(""))
    }

    override fun redeemCodeDialog(qqDeeplink: String) {
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        GameEnhancedRedPacketRedeemCodeDialog.show(activity, qqDeeplink, object : GameEnhancedRedPacketRedeemCodeDialog.RedeemCallback {
            override fun onRedeemSuccess() {
                // This template is formatted with no arguments.
                evaluateJavascript(String.format(Locale.getDefault(), JS_REDEEM_CODE_SUCCESS_CALLBACK))
            }
        })
    }

    override fun setTakeOverBackPressed(enable: Boolean) {
        businessDelegate?.onVisibilityChanged(enable)
    }

    override fun go2GoodGameQuickBuck() {
        super.go2GoodGameQuickBuck()
    }

    override fun onCloseFeedAd(viewId: String) {
        feedAdDisplayProvider?.hideAd(context, viewId)
    }

    override fun onDisplayFeedAd(position: String, viewId: String) {
        // Feed and video ads need a host Activity; if the context has none, the request is dropped
        // and the page gets no reply.
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        feedAdDisplayProvider?.showAd(activity, position, viewId, object : AdViewManager.AdCallback {
            override fun onMessage(js: String) {
                evaluateJavascript(js)
            }
        })
    }

    override fun onDisplayVideoAd(position: String, showTag: String) {
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        AdLoader2.load(activity, position, showTag, object : AdLoader2.AdCallback {
            override fun onResult(js: String) {
                evaluateJavascript(js)
            }

            // Lets the ad loader attach the delegate's extra data; with no delegate it gets null.
            override fun getExtras(): JSONObject? {
                return businessDelegate?.getExtraData()
            }
        })
    }

    override fun onNewDisplayVideoAd(position: String, showTag: String) {
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        onceVideoAdProvider.showVideoAd(activity, showTag, position, object : VideoAdLauncher.ResultCallback {
            override fun callback(js: String) {
                evaluateJavascript(js)
            }
        })
    }

    override fun onDisplayInsertAd(position: String, showTag: String) {
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        onceVideoAdProvider.showVideoAdWithLoading(activity, showTag, position, object : VideoAdLauncher.ResultCallback {
            override fun callback(js: String) {
                evaluateJavascript(js)
            }
        })
    }

    /**
     * If the context has no Activity, the manager stays null and later feed ad show or hide calls
     * do nothing.
     */
    private fun initFeedAdDisplayProvider() {
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        feedAdDisplayProvider = AdViewManager(activity)
        feedAdDisplayProvider?.attachTo(binding.webContainer)
    }

    /**
     * Called at the end of every refreshWebView, so each newly created view gets the common,
     * business and bridge objects.
     */
    private fun initWebViewInterface() {
        binding.unifiedWebView.addJavascriptInterface(CommonJsInterface(), StringDecoder.decrypt(""))
        binding.unifiedWebView.addJavascriptInterface(BusinessJsInterface(this), StringDecoder.decrypt(""))
        binding.unifiedWebView.addJavascriptInterface(JsBridge(this), StringDecoder.decrypt(""))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun refreshWebView() {
        // Creates the unified view with the core only when the core is online: retry limit 1 never
        // uses it, 2 needs only the online check, and other values or an unready config also need
        // the permission check. Each call reapplies the settings, clients and interfaces below.
        val enableVasDexLoader = PermissionChecker.check(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        val enableX5 = if (AppContext.isConfigReady()) {
            when(AccountManager.getInstance().retryLimit) {
                1-> {
                    //关闭x5
                    false
                }
                2-> {
                    GameSdkManager.getInstance().isOnline()
                }
                else->{
                    enableVasDexLoader && GameSdkManager.getInstance().isOnline()
                }
            }
        } else {
            enableVasDexLoader && GameSdkManager.getInstance().isOnline()
        }
        binding.unifiedWebView.createWebView(enableX5)

        // Remote debugging of page content is tied to the debug flag.
        binding.unifiedWebView.setWebContentsDebuggingEnabled(AppContext.isDebug())
        binding.unifiedWebView.getSettings()?.apply {
            setJavaScriptEnabled(true) //js
            setJavaScriptCanOpenWindowsAutomatically(true) //js
            setAppCacheEnabled(true)
            setDomStorageEnabled(true)
            setUseWideViewPort(true) //将图片调整到适合webview的大小
            setLoadWithOverviewMode(true) // 缩放至屏幕的大小
            setSupportZoom(true) //支持缩放
            setBuiltInZoomControls(true) //设置内置的缩放控件
            setDisplayZoomControls(false) //隐藏原生的缩放控件
            // File access is allowed, but further down file pages cannot read other origins.
            setAllowFileAccess(true) //设置可以访问文件
            setLoadsImagesAutomatically(true) //支持自动加载图片
            setCacheMode(WebSettings.LOAD_DEFAULT)
            //不支持多窗口
            setSupportMultipleWindows(false)
            //启用数据库
            setDatabaseEnabled(true)
            setDatabasePath(context.getDir(StringDecoder.decrypt(""), 0).path)
            //启用地理定位
            setGeolocationEnabled(true)
            //设置文字默认缩放比例为100
            setTextZoom(100)
            //文件页面不可读取其他来源
            setAllowUniversalAccessFromFileURLs(false)
            // Media may autoplay, and mixed http/https content is handled in compatibility mode.
            setMediaPlaybackRequiresUserGesture(false)
            setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        binding.unifiedWebView.setWebViewClient(object : SimpleCallback() {
            // Only logs; panel switching is driven by onProgressChanged, not by this callback.
            override fun onPageFinished(view: ItemHolder, url: String?) {
                super.onPageFinished(view, url)
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + url)
            }

            // Clears the result flags so a new page is judged fresh; otherwise an earlier error or
            // finished render would decide this page.
            override fun onPageStarted(view: ItemHolder, url: String?, favicon: Bitmap?) {
                hasError = false
                loadSuccess = false
                mHadHandleFinishRender = false
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + url)
            }

            override fun onReceivedError(view: ItemHolder, onlyMainFrame: Boolean, error: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, onlyMainFrame, error, description, failingUrl)
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + error + StringDecoder.decrypt("") + description)
                // Errors from subresources are logged but do not turn the page into the empty
                // panel.
                if (onlyMainFrame) {
                    hasError = true
                }
            }

            override fun onReceivedSslError(view: ItemHolder, handler: SslErrorAction, error: SslErrorInfo) {
                // 证书校验失败时交由默认处理，不继续加载
                super.onReceivedSslError(view, handler, error)
            }

            override fun shouldOverrideUrlLoading(view: ItemHolder, url: String): Boolean {
                // Returning true consumes URLs the external launcher handled; otherwise the flags
                // are reset and false lets the view load the URL itself.
                return if (ExternalAppLauncher.handleUrl(context, url)) {
                    true
                } else {
                    //需要重置这些参数，避免出现白屏
                    loadSuccess = false
                    hasError = false
                    mHadHandleFinishRender = false
                    false
                }
            }
        })
        binding.unifiedWebView.setWebChromeClient(object : ListenerAdapter() {
            override fun onProgressChanged(view: ItemHolder, newProgress: Int) {
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + newProgress)
                // Example: a load finishes at 100 with no error, so mHadHandleFinishRender is set,
                // the content panel shows and the timer stops; if the timer already fired, timeout
                // is cleared and nothing else changes.
                if (!mHadHandleFinishRender && newProgress >= 100) {
                    if (timeout) {
                        timeout = false
                        return
                    }
                    mHadHandleFinishRender = true
                    if (!hasError) {
                        loadSuccess = true
                        switch2Normal()
                    } else {
                        // hasError is cleared after showing the empty panel, so the next render
                        // starts with no error.
                        switch2Empty()
                        hasError = false
                    }
                    timeoutJob?.cancel()
                    timeoutJob = null
                } else if (!NetworkUtils.isConnected()) {
                    //没有可用的网络直接展示出这个失败页
                    hasError = true
                }
            }

            override fun onReceivedTitle(view: ItemHolder, title: String) {

            }
        })
        initWebViewInterface()
    }

    /**
     * Keeps the owner for the resumed-state check in try2ResetWebView and registers for resume and
     * destroy events.
     */
    fun addLifecycleObserver(lifecycleOwner: LifecycleOwner) {
        this.owner = lifecycleOwner
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Called on destroy so the SDK manager no longer holds a listener for this view.
     */
    private fun removeX5InitialCallback() {
        x5InitialCallback?.let {
            GameSdkManager.getInstance().unregisterListener(it)
        }
        x5InitialCallback = null
    }

    private fun addX5InitialCallback() {
        // Each core-ready report, whatever its flags, leads to a reset attempt.
        val callback = object: CoreReadyListener {
            override fun onCoreReady(result: Boolean, reset: Boolean) {
                Analytics.trackScreen(StringDecoder.decrypt("") + context.javaClass.canonicalName + StringDecoder.decrypt(""))
                try2ResetWebView()
            }
        }
        x5InitialCallback = callback
        GameSdkManager.getInstance().registerListener(callback)
    }

    private fun switch2Loading() {
        // INVISIBLE rather than GONE keeps the web container laid out while the overlay panels
        // show.
        binding.webContainer.visibility = View.INVISIBLE
        binding.loadingView.root.visibility = View.VISIBLE
        binding.emptyView.root.visibility = View.GONE
    }

    private fun switch2Normal() {
        binding.webContainer.visibility = View.VISIBLE
        binding.loadingView.root.visibility = View.GONE
        binding.emptyView.root.visibility = View.GONE
    }

    private fun switch2Empty() {
        binding.webContainer.visibility = View.INVISIBLE
        binding.loadingView.root.visibility = View.GONE
        binding.emptyView.root.visibility = View.VISIBLE
    }

    /**
     * Handles only resume, for a deferred rebuild, and destroy, for cleanup; other events are
     * ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (shouldForceRefresh) {
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + owner + StringDecoder.decrypt(""))
                    try2ResetWebView()
                    shouldForceRefresh = false
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Destroys the view, drops the core listener and cancels the scope; the scope
                // cannot be used again.
                binding.unifiedWebView.destroy()
                removeX5InitialCallback()
                coroutineScope.cancel()
            }
            else -> {
            }
        }
    }

    /**
     * Clears the overlay backgrounds and makes the view transparent so content behind this frame
     * shows through.
     */
    fun transparentMode() {
        binding.loadingView.root.setBackgroundColor(Color.TRANSPARENT)
        binding.emptyView.root.setBackgroundColor(Color.TRANSPARENT)
        binding.unifiedWebView.setTransparent()
    }

    /**
     * Empty URLs are ignored. Otherwise the url is stored for retry and rebuild, the loading panel
     * shows and any old timer is replaced by a new one of LOAD_TIME_OUT.
     */
    fun loadUrl(url: String) {
        if (url.isEmpty()) return
        this.url = url
        switch2Loading()
        timeout = false
        timeoutJob?.cancel()
        timeoutJob = null
        // If no 100% progress cancels it within 30 seconds, the job marks the load as failed and
        // shows the empty panel.
        timeoutJob = coroutineScope.launch {
            delay(LOAD_TIME_OUT)
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            timeout = true
            hasError = true
            switch2Empty()
        }
        binding.unifiedWebView.loadUrl(url)
    }

    /**
     * The script is handed to the unified view's loadUrl, so nothing is returned to native code.
     */
    fun evaluateJavascript(js: String) {
        binding.unifiedWebView.loadUrl(js)
    }

    /**
     * Goes back inside the page only when the last load succeeded without error and there is
     * history; false lets the caller handle back.
     */
    fun onBackPress(): Boolean {
        if (loadSuccess && !hasError && binding.unifiedWebView.canGoBack()) {
            binding.unifiedWebView.goBack()
            return true
        }
        return false
    }

    /**
     * Returns early when the current view is a SystemWebViewProvider. Otherwise a resumed owner
     * gets an immediate rebuild and reload of the stored url; any other state, or a null owner,
     * defers it to the next ON_RESUME.
     */
    private fun try2ResetWebView() {
        //再次检测是否已存在系统内核webview，如果存在不需要重新创建，否则需要重新创建
        val isSystemWebViewCreated = binding.unifiedWebView.getWebView() is SystemWebViewProvider
        if (isSystemWebViewCreated) {
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + context.javaClass.canonicalName + StringDecoder.decrypt(""))
            return
        }
        val isPaused = owner?.lifecycle?.currentState == Lifecycle.State.RESUMED
        if (isPaused) {
            //处于可见状态
            Analytics.trackScreen(StringDecoder.decrypt("") + context.javaClass.canonicalName + StringDecoder.decrypt(""))
            refreshWebView()
            loadUrl(url)
            showShortToast(context, StringDecoder.decrypt(""))
        } else {
            //处于不可见状态
            Analytics.trackScreen(StringDecoder.decrypt("") + context.javaClass.canonicalName + StringDecoder.decrypt(""))
            shouldForceRefresh = true
        }
    }

    /**
     * Sends the save result back to the page on the UI thread; the template is filled with the
     * success flag, the image url and an error description, which is empty on success.
     */
    private class SaveImageCallback(private val imgUrl: String,
                                    private val view: WzWebView) : MediaSaveCallback {
        override fun onSuccess() {
            ThreadUtils.runOnUiThread {
                val js = String.format(Locale.getDefault(), JS_SAVE_IMG_2_ALBUM, true, imgUrl, "")
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + js)
                view.binding.unifiedWebView.loadUrl(js)
            }
        }

        override fun onError(error: MediaSaveError) {
            ThreadUtils.runOnUiThread {
                val js = String.format(Locale.getDefault(), JS_SAVE_IMG_2_ALBUM, false, imgUrl, error.getDes())
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + js)
                view.binding.unifiedWebView.loadUrl(js)
            }
        }
    }

    /**
     * Uses the application context, so saving does not depend on this view's Activity.
     */
    override fun onSaveImg2Album(imgUrl: String) {
        val application = AppContext.getApplication()
        MediaSaver.saveImage(application, imgUrl, SaveImageCallback(imgUrl = imgUrl, view = this))
    }

    override fun onAlipayAuth() {
        // With no top Activity, the page gets a failure result built from formatted text and the
        // login is not started.
        val activity = ActivityUtils.getTopActivity()
        if (activity == null) {
            val msg = String.format(StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            val js = String.format(Locale.getDefault(), JS_ALIPAY_AUTH_RESULT, false, msg)
            binding.unifiedWebView.loadUrl(js)
        } else {
            WanUtil.loginWithAliPay(activity) { success, result, code, msg ->
                var action = true
                try {
                    val extJson: String
                    // A failed login or a null result formats the code and message instead and
                    // sets action to false.
                    if (success && result != null) {
                        extJson = GsonUtils.toJson(result)
                    } else {
                        extJson = String.format(StringDecoder.decrypt(""), code, msg)
                        action = false
                    }
                    Analytics.newEvent(StringDecoder.decrypt(""))
                            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(if (action) "" else ""))
                            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            .apply {
                                // The message is added only on failure; null2Length0 turns a null
                                // message into an empty string.
                                if (!action) {
                                    putString(StringDecoder.decrypt(""), StringUtils.null2Length0(msg))
                                }
                            }
                            .send()
                    Analytics.trackScreen(StringDecoder.decrypt("") + action + "" + extJson)
                    // The result is sent on the UI thread because this callback may not run on it.
                    ThreadUtils.runOnUiThread {
                        val js = String.format(Locale.getDefault(), JS_ALIPAY_AUTH_RESULT, action, extJson)
                        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + js)
                        binding.unifiedWebView.loadUrl(js)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onWxAuth() {
        // Same flow as onAlipayAuth, but it uses the application context and so needs no Activity.
        WanUtil.loginWithWeChat(AppContext.getApplication()) { success, result, code, msg ->
            var action = true
            try {
                val extJson: String
                if (success && result != null) {
                    extJson = GsonUtils.toJson(result)
                } else {
                    extJson = String.format(StringDecoder.decrypt(""), code, msg)
                    action = false
                }
                Analytics.newEvent(StringDecoder.decrypt(""))
                        .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(if (action) "" else ""))
                        .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        .apply {
                            if (!action) {
                                putString(StringDecoder.decrypt(""), StringUtils.null2Length0(msg))
                            }
                        }
                        .send()
                Analytics.trackScreen(StringDecoder.decrypt("") + action + "" + extJson)
                ThreadUtils.runOnUiThread {
                    val js = String.format(Locale.getDefault(), JS_WX_AUTH_RESULT, action, extJson)
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + js)
                    binding.unifiedWebView.loadUrl(js)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun downloadAndInstall(downloadArg: String) {
        businessDelegate?.onMessage(downloadArg)
    }

    /**
     * A delegate that intercepts stops here. Otherwise the host Activity handles back when asked
     * to or when there is no page history, and page history, if any, is then popped; both steps
     * can run in the same call.
     */
    override fun onGoBack(isBackLastActivity: Boolean) {
        businessDelegate?.let {
            if (it.shouldIntercept(isBackLastActivity)) return
        }
        binding.unifiedWebView.getWebView()?.let {
            if (isBackLastActivity || !it.canGoBack()) {
                (context as? Activity)?.onBackPressed()
            }
            if (it.canGoBack()) {
                it.goBack()
            }
        }
    }

    companion object {
        /**
         * Load timeout in milliseconds: 30 * 1000 = 30000, that is 30 seconds.
         */
        private const val LOAD_TIME_OUT = 30*1000L
        /**
         * Script templates filled with String.format by the callbacks above; their argument order
         * must match the format calls.
         */
        @JvmField
        val JS_SAVE_IMG_2_ALBUM = StringDecoder.decrypt("")
        @JvmField
        val JS_WX_AUTH_RESULT = StringDecoder.decrypt("")
        @JvmField
        val JS_ALIPAY_AUTH_RESULT = StringDecoder.decrypt("")
        @JvmField
        val JS_PAY_ORDER_WITH_COMMODITY_CALLBACK = StringDecoder.decrypt("")
        @JvmField
        val JS_REFRESH_VIP_INFO_CALLBACK = StringDecoder.decrypt("")
        @JvmField
        val JS_USE_AD_CARD_CALLBACK = StringDecoder.decrypt("")
        @JvmField
        val JS_REDEEM_CODE_SUCCESS_CALLBACK = StringDecoder.decrypt("")
    }

}
