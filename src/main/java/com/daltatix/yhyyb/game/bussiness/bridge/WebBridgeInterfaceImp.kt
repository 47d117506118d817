/*
 * Exposes a large set of JavaScript entry points for a game web page and routes each one to a
 * delegate IBridgeInterface, to app-wide helpers, or to Android system services. Many entry points
 * come in pairs: a @JavascriptInterface overload taking a WebCallback wraps it in a JsCallback
 * that completes the handler with the result's string form, and the JsCallback overload logs the
 * payload under TAG and forwards it to bridgeInterfaceProxy. The host activity and context are
 * fetched from iBridgeCallback at each use rather than stored. A main-thread coroutine scope runs
 * the optional delayed screen capture in try2ScreenCheck, and dispose cancels that scope, after
 * which no further check runs.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import android.annotation.SuppressLint
import android.app.Activity
import android.net.ConnectivityManager
import android.os.Build
import android.os.RemoteException
import android.os.VibrationEffect
import android.os.Vibrator
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NotificationUtils
import com.biz.base.model.AppContext
import com.biz.base.model.AppInfoHelper
import com.biz.base.model.EcpmCache
import com.biz.base.model.GameLog
import com.biz.base.model.GameStorage
import com.biz.base.model.JsCallback
import com.biz.base.model.ScreenCapture
import com.biz.base.model.StringDecoder
import com.biz.base.model.UrlBuilder
import com.biz.base.model.WebCallback
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Wraps another IBridgeInterface: it implements the same interface plus CocosIBridgeInterface, and
 * most overrides log and then call the same method on bridgeInterfaceProxy. iBridgeCallback is the
 * only source of the host Activity and Context. Neither is cached here, so most methods that need
 * an activity return early, or return false, once getActivityInstance gives null.
 */
class WebBridgeInterfaceImp(
    val iBridgeCallback: IBridgeCallback,
    val bridgeInterfaceProxy: IBridgeInterface
) : IBridgeInterface, CocosIBridgeInterface {

    /**
     * Log tag used by every GameLog call in this class, resolved once at construction through
     * StringDecoder.
     */
    private val TAG = StringDecoder.decrypt("")
    /**
     * Main-dispatcher scope owned by this bridge. The screen-check coroutine runs here, so the
     * capture call starts on the main thread and delay suspends instead of blocking it. The
     * CoroutineScope factory adds a Job, so dispose can cancel everything launched here in one
     * call.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Gate for try2ScreenCheck: while it is false, every event passed there is ignored. It starts
     * false, and within this class only setShouldCheckWebScreen writes it.
     */
    private var shouldCheckWebScreen = false
    /**
     * Controls whether a capture may also be uploaded. It is read through its getter when the
     * capture runs, two seconds after the event, so a change made during that delay still applies.
     * The upload is further limited by the stored counter.
     */
    private var shouldUploadCheckWebScreen = false

    fun getShouldCheckWebScreen(): Boolean {
        return shouldCheckWebScreen
    }

    /**
     * Takes effect on the next try2ScreenCheck call. A check already scheduled has passed the gate
     * and still runs after it is turned off.
     */
    fun setShouldCheckWebScreen(shouldCheckWebScreen: Boolean) {
        this.shouldCheckWebScreen = shouldCheckWebScreen
    }

    fun getShouldUploadCheckWebScreen(): Boolean {
        return shouldUploadCheckWebScreen
    }

    fun setShouldUploadCheckWebScreen(shouldUploadCheckWebScreen: Boolean) {
        this.shouldUploadCheckWebScreen = shouldUploadCheckWebScreen
    }

    /**
     * Schedules a one-off capture of the host window for a game event. The event number is read
     * with a default of -1, so a missing or non-numeric field never matches. On a match, the
     * coroutine waits, fetches the current activity and its window (skipping quietly if either is
     * null), loads the stored counter, and calls ScreenCapture with 0.9f passed unchanged. Upload
     * is requested only when uploading is enabled and the counter is below 5: a counter of 4
     * allows it, and 5 or more does not.
     */
    internal fun try2ScreenCheck(jsonObject: JSONObject) {
        if (shouldCheckWebScreen) {
            // The try covers reading the field and launching the coroutine. Anything thrown later
            // inside the coroutine, after the delay, happens outside this block.
            try {
                val event = jsonObject.optInt(StringDecoder.decrypt(""), -1)
                // 事件为6时延迟2秒后检测当前页面截图
                if (event == 6) {
                    coroutineScope.launch {
                        delay(2000)
                        // The activity is fetched after the delay, not before. The capture
                        // therefore uses whatever activity iBridgeCallback holds at that moment,
                        // and is skipped if it holds none.
                        iBridgeCallback.getActivityInstance()?.apply {
                            window?.let {
                                // Loaded at capture time. Its value only decides the upload flag
                                // below, and this method never writes it.
                                val count = GameStorage.loadCounter()
                                ScreenCapture.captureScreen(
                                    it,
                                    0.9f,
                                    getShouldUploadCheckWebScreen() && count < 5,
                                    { suc, message, screenJson ->
                                        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
                                        ScreenCheckHandler(this@WebBridgeInterfaceImp, jsonObject).invoke(suc, message, screenJson)
                                    }
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Cancels the coroutine scope, dropping any screen check still inside its two-second delay.
     * The scope cannot be restarted: later try2ScreenCheck calls launch coroutines that are
     * cancelled at once, so call this only when the bridge is finished.
     */
    fun dispose() {
        coroutineScope.cancel()
    }

    /**
     * Exposed to JavaScript and also used internally. Most activity-dependent methods here go
     * through it, so a null result makes them return early.
     */
    @JavascriptInterface
    fun getActivity(): Activity? {
        return iBridgeCallback.getActivityInstance()
    }

    /**
     * Built from the application context rather than the activity, so it does not depend on an
     * attached activity. The call takes no payload.
     */
    @JavascriptInterface
    override fun createRequestHeaderStr(): String {
        return AppContext.createRequestHeader(GameBusinessSdk.getApplication())
    }

    /**
     * The payload is ignored. Without an activity the call returns before reaching AppContext.
     */
    @JavascriptInterface
    override fun cancelAccount(jsonObject: JSONObject) {
        val activity = getActivity() ?: return
        AppContext.cancelAccount(activity)
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    @Deprecated(
        message = "this method is deprecated",
        replaceWith = ReplaceWith("preloadAd(jsonObject)")
    )
    /**
     * Deprecated alias that forwards to preloadAd, so the payload is logged once, there, and not
     * here.
     */
    fun cacheAd(jsonObject: JSONObject) {
        preloadAd(jsonObject)
    }

    /**
     * Logs the payload, then forwards it. No callback is involved, so no result travels back to
     * JavaScript through this form; the WebCallback overload near the end is the one that replies.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun preloadAd(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.preloadAd(jsonObject)
    }

    /**
     * loadAd是loadAdSdk的替换接口
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    @Deprecated(
        message = "this method is deprecated",
        replaceWith = ReplaceWith("loadAd(jsonObject,handler)")
    )
    /**
     * Same adaptation as loadAd with a WebCallback: the JsCallback result is turned into its
     * string form before handler.complete, so the page always receives text.
     */
    fun loadAdSdk(jsonObject: JSONObject, handler: WebCallback) {
        loadAd(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * JavaScript-facing overload. It wraps the handler so the JsCallback overload below, which
     * logs and forwards, can report back through it. Kotlin picks that overload from the argument
     * type.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun loadAd(jsonObject: JSONObject, handler: WebCallback) {
        loadAd(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * Not annotated for JavaScript; both WebCallback wrappers above route here. Any result the
     * proxy reports arrives through handler.
     */
    @Throws(JSONException::class)
    override fun loadAd(jsonObject: JSONObject, handler: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.loadAd(jsonObject, handler)
    }

    @JavascriptInterface
    override fun loadBannerAd(params: JSONObject) {
    }

    /**
     * Wraps the handler and routes to the JsCallback loadBannerAd, which logs and forwards to the
     * proxy.
     */
    @JavascriptInterface
    fun loadBannerAd(jsonObject: JSONObject, handler: WebCallback) {
        loadBannerAd(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    override fun loadBannerAd(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.loadBannerAd(jsonObject, callback)
    }

    /**
     * Each of these three wraps its handler and routes to its JsCallback overload near the end of
     * the class, which logs the payload before forwarding.
     */
    @JavascriptInterface
    fun canFreeVideoAd(jsonObject: JSONObject, handler: WebCallback) {
        canFreeVideoAd(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    fun canFreeInsertAd(jsonObject: JSONObject, handler: WebCallback) {
        canFreeInsertAd(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    fun canFreeBannerAd(jsonObject: JSONObject, handler: WebCallback) {
        canFreeBannerAd(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * 显示广告
     */
    @JavascriptInterface
    @Throws(RemoteException::class, JSONException::class)
    override fun showAd(jsonObject: JSONObject) {
        // Fire-and-forget: there is no return value and no callback, so no result travels back
        // through this call.
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.showAd(jsonObject)
    }

    /**
     * 播放下一个视频
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun playNextVideo(jsonObject: JSONObject) {
        // Like the other video controls below, this logs and then forwards the payload unchanged.
        // None of them inspects the payload's fields here.
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.playNextVideo(jsonObject)
    }

    /**
     * 播放上一个视频
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun playLastVideo(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.playLastVideo(jsonObject)
    }

    /**
     * 暂停视频
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun pauseVideo(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.pauseVideo(jsonObject)
    }

    /**
     * 继续视频
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun resumeVideo(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.resumeVideo(jsonObject)
    }

    /**
     * 显示视频播放界面
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun showVideoView(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.showVideoView(jsonObject)
    }

    /**
     * 隐藏视频播放界面
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun hideVideoView(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.hideVideoView(jsonObject)
    }

    /**
     * The only loadAdView form here that reaches the proxy. It routes to the JsCallback overload
     * further down, which logs and forwards.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun loadAdView(jsonObject: JSONObject, handler: WebCallback) {
        loadAdView(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    fun loadAdView(jsonObject: JSONObject) {
    }

    /**
     * Showing and hiding the ad view both log and forward. This class keeps no record of whether
     * the view is shown.
     */
    @JavascriptInterface
    @Throws(RemoteException::class, JSONException::class)
    override fun showAdView(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.showAdView(jsonObject)
    }

    @JavascriptInterface
    @Throws(RemoteException::class, JSONException::class)
    override fun hideAdView(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.hideAdView(jsonObject)
    }

    /**
     * 刷新当前页面
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun reload(jsonObject: JSONObject) {
        // Reload is delegated entirely; this class holds no WebView reference and touches no page
        // directly.
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.reload(jsonObject)
    }

    /**
     * Answered locally rather than by the proxy. The system service is looked up by a decoded name
     * and cast to ConnectivityManager. A null service throws NullPointerException, while no active
     * network returns false. The payload is ignored. The lint suppression covers the
     * ACCESS_NETWORK_STATE requirement of activeNetworkInfo.
     */
    @SuppressLint("MissingPermission")
    @JavascriptInterface
    override fun isNetworkConnected(jsonObject: JSONObject): Boolean {
        val connectivityManager =
            GameBusinessSdk.getApplication().getSystemService(StringDecoder.decrypt("")) as ConnectivityManager?
                ?: throw NullPointerException(StringDecoder.decrypt(""))
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo?.isAvailable ?: false
    }

    /**
     * Returns whatever string the proxy produces. The deprecated WebCallback overload near the end
     * wraps this same result in a JSON object.
     */
    @JavascriptInterface
    @Throws(RemoteException::class, JSONException::class)
    override fun getNetworkState(jsonObject: JSONObject): String {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        return bridgeInterfaceProxy.getNetworkState(jsonObject)
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    @Deprecated(
        message = "this method is deprecated",
        replaceWith = ReplaceWith("getDeviceId(jsonObject)")
    )
    /**
     * Deprecated alias for getDeviceId, which does the logging.
     */
    fun getPhoneId(jsonObject: JSONObject): String {
        return getDeviceId(jsonObject)
    }


    /**
     * Answered locally through AppInfoHelper. A null payload is accepted and makes the package
     * name fall back to an empty string; a missing field gives an empty string too, because
     * optString returns one.
     */
    @JavascriptInterface
    override fun isAppInstall(jsonObject: JSONObject?): Boolean {
        val packageName = jsonObject?.optString(StringDecoder.decrypt("")) ?: ""
        return AppInfoHelper.isAppInstalled(GameBusinessSdk.getApplication(), packageName)
    }

    /**
     * The WeChat and Alipay install checks here are delegated, whereas isAppInstall above is
     * answered locally.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun isWechatInstall(jsonObject: JSONObject): Boolean {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        return bridgeInterfaceProxy.isWechatInstall(jsonObject)
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun isAliPayInstall(jsonObject: JSONObject): Boolean {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        return bridgeInterfaceProxy.isAliPayInstall(jsonObject)
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun isTest(jsonObject: JSONObject): Boolean {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        return bridgeInterfaceProxy.isTest(jsonObject)
    }

    /**
     * Answered from AppContext instead of the proxy, and ignores the payload, unlike isTest above.
     */
    @JavascriptInterface
    override fun isTestServer(jsonObject: JSONObject): Boolean {
        return AppContext.isTestServer()
    }

    /**
     * 关闭当前游戏的页面
     */
    @JavascriptInterface
    override fun exitGame(jsonObject: JSONObject) {
        // finish returns Unit, so the elvis branch runs only when there is no activity. Either way
        // the method ends there, with no logging and no proxy call.
        getActivity()?.finish() ?: return
    }

    /**
     * Same behaviour as exitGame: it finishes the current activity if there is one, and the
     * payload is ignored.
     */
    @JavascriptInterface
    override fun exitGameForOnlineOverHour(jsonObject: JSONObject) {
        getActivity()?.finish() ?: return
    }

    /**
     * 关闭当前H5页面
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun exitPage(jsonObject: JSONObject) {
        // Unlike exitGame, closing the page is left to the proxy; the activity is not finished
        // here.
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.exitPage(jsonObject)
    }

    /**
     * Single-argument form for pages that need no reply. The empty JsCallback discards whatever
     * the proxy reports.
     */
    @JavascriptInterface
    fun handleEvent(jsonObject: JSONObject) {
        handleEvent(jsonObject, JsCallback { })
    }

    /**
     * web通知app游戏页面已经加载成功
     */
    @Deprecated(
        message = "this method is deprecated",
        replaceWith = ReplaceWith("finishGameLaunch(jsonObject)")
    )
    /**
     * Deprecated alias that forwards to finishGameLaunch, where the logging happens.
     */
    @JavascriptInterface
    @Throws(RemoteException::class, JSONException::class)
    fun finishCocosLaunch(jsonObject: JSONObject) {
        finishGameLaunch(jsonObject)
    }


    /**
     * Logged and forwarded. Nothing here tracks whether the launch already finished, so repeated
     * calls all reach the proxy.
     */
    @JavascriptInterface
    @Throws(RemoteException::class, JSONException::class)
    override fun finishGameLaunch(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.finishGameLaunch(jsonObject)
    }

    /**
     * web通知端侧游戏开始
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    @Deprecated(
        message = "this method is deprecated",
        replaceWith = ReplaceWith("onGameBegin(jsonObject)")
    )
    /**
     * Deprecated alias for onGameBegin, which logs.
     */
    fun gameBegin(jsonObject: JSONObject) {
        onGameBegin(jsonObject)
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun onGameBegin(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.onGameBegin(jsonObject)
    }

    /**
     * 数据统计
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun track(jsonObject: JSONObject) {
        // Analytics payloads are logged in full before they are forwarded.
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.track(jsonObject)
    }

    /**
     * Forwarded without logging, unlike most of the delegated getters.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun getScreenResolution(jsonObject: JSONObject): String {
        return bridgeInterfaceProxy.getScreenResolution(jsonObject)
    }

    /**
     * Vibrates once through the activity's Vibrator, for the duration read from the payload. The
     * pattern is a zero delay followed by that duration, and -1 means no repeat, so a duration of
     * 300 gives [0, 300]. A missing field reads as 0. Without an activity nothing happens. Unlike
     * vibrate, this method does not check hasVibrator.
     */
    @JavascriptInterface
    override fun setVibrator(jsonObject: JSONObject) {
        getActivity()?.let {
            val vibrator = it.getSystemService(StringDecoder.decrypt("")) as Vibrator
            // API levels strictly above O use VibrationEffect.createWaveform. O itself and lower
            // take the older long-array overload.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                vibrator.vibrate(
                    VibrationEffect.createWaveform(
                        longArrayOf(
                            0,
                            jsonObject.optInt(StringDecoder.decrypt(""))
                                .toLong()
                        ), -1
                    )
                )
            } else {
                vibrator.vibrate(
                    longArrayOf(
                        0,
                        jsonObject.optInt(StringDecoder.decrypt(""))
                            .toLong()
                    ), -1
                )
            }
        }
    }

    /**
     * 获取手机唯一标识deviceId
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun getDeviceId(jsonObject: JSONObject): String {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        return bridgeInterfaceProxy.getDeviceId(jsonObject)
    }


    /**
     * 复制到剪切板
     */
    @JavascriptInterface
    override fun copyToClipboard(jsonObject: JSONObject) {
        // The clipboard is not touched here: both copying and reading go through the proxy.
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.copyToClipboard(jsonObject)
    }

    /**
     * 获取剪切板内容
     */
    @JavascriptInterface
    override fun getClipboardText(jsonObject: JSONObject): String {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        return bridgeInterfaceProxy.getClipboardText(jsonObject)
    }

    /**
     * Wraps the handler and routes to the JsCallback overload, which logs and forwards. The Alipay
     * form right after it works the same way.
     */
    @JavascriptInterface
    fun isWechatBind(jsonObject: JSONObject, handler: WebCallback) {
        isWechatBind(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun isAliPayBind(jsonObject: JSONObject, handler: WebCallback) {
        isAliPayBind(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    override fun isWechatBind(jsonObject: JSONObject, handler: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.isWechatBind(jsonObject, handler)
    }

    /**
     * 绑定支付宝
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun bindAliPay(jsonObject: JSONObject, handler: WebCallback) {
        // Routes to the JsCallback bindAliPay near the end of the class, which logs and then
        // forwards.
        bindAliPay(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * 绑定微信
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun bindWechat(jsonObject: JSONObject, handler: WebCallback) {
        bindWechat(jsonObject, JsCallback { handler.complete(it.toString()) })
    }


    /**
     * Logs and returns the proxy's string, whereas getAdheadString below is built locally.
     */
    @JavascriptInterface
    @Throws(RemoteException::class, JSONException::class)
    override fun getPheadString(jsonObject: JSONObject): String {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        return bridgeInterfaceProxy.getPheadString(jsonObject)
    }

    /**
     * 获取app的name
     */
    @JavascriptInterface
    override fun getAppName(): String {
        // Read from GameBusinessSdk; the call takes no payload.
        return GameBusinessSdk.getAppName()
    }

    /**
     * 获取adhead数据
     *
     */
    @JavascriptInterface
    override fun getAdheadString(): String {
        // Built locally with UrlBuilder from the application context and returned in its string
        // form.
        return UrlBuilder.buildAdHead(GameBusinessSdk.getApplication()).toString()
    }


    /**
     * 保存用户数据到sp
     */
    @JavascriptInterface
    override fun saveSpData(jsonObject: JSONObject) {
        // Storage calls are all delegated. Save, get, remove and clear each log the payload first.
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.saveSpData(jsonObject)
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun setH5Version(jsonObject: JSONObject) {
        // Forwarded without logging.
        bridgeInterfaceProxy.setH5Version(jsonObject)
    }

    @JavascriptInterface
    override fun getSpData(jsonObject: JSONObject): String {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        return bridgeInterfaceProxy.getSpData(jsonObject)
    }

    /**
     * 删除sp数据
     */
    @JavascriptInterface
    override fun removeSpData(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.removeSpData(jsonObject)
    }

    /**
     * 清除用户数据
     */
    @JavascriptInterface
    override fun clearSpData(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.clearSpData(jsonObject)
    }

    /**
     * Forwarded without logging. The annotated WebCallback overload just below routes here.
     */
    override fun getUserInfo(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getUserInfo(jsonObject, callback)
    }

    @JavascriptInterface
    fun getUserInfo(jsonObject: JSONObject, handler: WebCallback) {
        getUserInfo(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    override fun showSharePage(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun recordLog(jsonObject: JSONObject) {
    }

    /**
     * Logs and forwards. This class resets none of its own flags on logout.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun logout(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.logout(jsonObject)
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun configPush(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.configPush(jsonObject)
    }

    /**
     * Vibrates through the application's Vibrator, so no activity is needed. Duration defaults to
     * 500 ms. The value read into repeat defaults to -1 and is passed as the amplitude argument of
     * createOneShot, where -1 equals VibrationEffect.DEFAULT_AMPLITUDE; before O it is unused. A
     * device without a vibrator is skipped silently.
     */
    @JavascriptInterface
    override fun vibrate(jsonObject: JSONObject) {
        val v = jsonObject.optLong(StringDecoder.decrypt(""), 500L)
        val repeat = jsonObject.optInt(StringDecoder.decrypt(""), -1)
        val service = GameBusinessSdk.getApplication()
                .getSystemService(StringDecoder.decrypt(""))
        // A null service throws NullPointerException to the caller instead of returning quietly.
        if (service == null) {
            throw NullPointerException(StringDecoder.decrypt(""))
        }
        val vibrator = service as Vibrator
        if (vibrator.hasVibrator()) {
            // From O upward createOneShot is used; below O, the plain duration overload is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(v, repeat))
            } else {
                vibrator.vibrate(v)
            }
        }
    }

    /**
     * Signs a single string field taken from the payload. A missing field is signed as the empty
     * string that optString returns.
     */
    @JavascriptInterface
    override fun signRequestBody(jsonObject: JSONObject): String {
        return AppContext.signRequestBody(jsonObject.optString(StringDecoder.decrypt("")))
    }

    /**
     * Delegated to the proxy, unlike isTestServer, which reads AppContext.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun isDebug(jsonObject: JSONObject): Boolean {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        return bridgeInterfaceProxy.isDebug(jsonObject)
    }

    @JavascriptInterface
    @Deprecated(
        message = "this method is deprecated"
    )
    /**
     * Prefers the context from iBridgeCallback and falls back to the application when it is null.
     * The value itself comes from EcpmCache.
     */
    fun getEightUserType(jsonObject: JSONObject): Int {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        val contextInstance = iBridgeCallback.getContextInstance()
        return EcpmCache.getDigitValue(contextInstance ?: GameBusinessSdk.getApplication())
    }

    /**
     * Alias for getNotchHeight, which logs and asks the proxy.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun getLiuHaiHeight(jsonObject: JSONObject): Int {
        return getNotchHeight(jsonObject)
    }

    /**
     * 获取刘海屏高度
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun getNotchHeight(jsonObject: JSONObject): Int {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        return bridgeInterfaceProxy.getNotchHeight(jsonObject)
    }

    /**
     * Both stage-sync wrappers route to JsCallback overloads near the end of the class, which log
     * before forwarding.
     */
    @JavascriptInterface
    fun syncStageEnter(jsonObject: JSONObject, handler: WebCallback) {
        syncStageEnter(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    fun syncStageLeave(jsonObject: JSONObject, handler: WebCallback) {
        syncStageLeave(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    override fun isAppDownloading(jsonObject: JSONObject?): Boolean {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        return false
    }


    @JavascriptInterface
    override fun justActivityType(jsonObject: JSONObject?): Int {
        return -1
    }


    /**
     * A fixed 45 dp converted to pixels for the current screen density; the payload is ignored. At
     * density 3.0 it returns 135, and at 2.0 it returns 90.
     */
    @JavascriptInterface
    override fun getBottomBannerHeight(jsonObject: JSONObject): Int {
        return ConvertUtils.dp2px(45f)
    }


    @JavascriptInterface
    override fun preloadBidAd(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun loadBidAd(jsonObject: JSONObject, handler: WebCallback) {
    }

    override fun loadBidAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    /**
     * Forwarded without logging. The annotated wrapper right after it routes here.
     */
    override fun getCourtyardBuildInfo(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getCourtyardBuildInfo(jsonObject, callback)
    }

    @JavascriptInterface
    fun getCourtyardBuildInfo(jsonObject: JSONObject, handler: WebCallback) {
        getCourtyardBuildInfo(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * 设置用户性别视频
     * @param jsonObject
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun setUserGenderVideoType(jsonObject: JSONObject) {
        // Both video-type setters log and forward. No value is stored in this class.
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.setUserGenderVideoType(jsonObject)
    }

    /**
     * 设置用户年龄视频
     * @param jsonObject
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun setUserAgeVideoType(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.setUserAgeVideoType(jsonObject)
    }

    override fun webScreenCheckUpload(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    @Deprecated(
        message = "this method is deprecated",
        replaceWith = ReplaceWith("isAdShield(jsonObject)")
    )
    /**
     * Deprecated alias that returns isAdShield's answer; the logging happens there.
     */
    fun advertShield(jsonObject: JSONObject): Boolean {
        return isAdShield(jsonObject)
    }

    /**
     * Forwarded without logging.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun backupUserData(jsonObject: JSONObject) {
        bridgeInterfaceProxy.backupUserData(jsonObject)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    @Deprecated(
        message = "this method is deprecated",
        replaceWith = ReplaceWith("bindWechat(jsonObject,handler)")
    )
    /**
     * Deprecated WeChat binding alias. It builds its own JsCallback wrapper and goes straight to
     * the JsCallback bindWechat, bypassing the WebCallback overload.
     */
    fun bind(jsonObject: JSONObject, handler: WebCallback) {
        bindWechat(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * Routes to the JsCallback overload, which logs and forwards.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun checkAntiAddictionPage(jsonObject: JSONObject, handler: WebCallback) {
        checkAntiAddictionPage(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    @Deprecated(
        message = "this method is deprecated",
        replaceWith = ReplaceWith("exitPage(jsonObject)")
    )
    /**
     * Deprecated alias for exitPage. The page is closed by the proxy, not by finishing the
     * activity.
     */
    fun close(jsonObject: JSONObject) {
        exitPage(jsonObject)
    }

    /**
     * Relays the proxy's reply to handler as text, after the JsCallback overload logs the payload.
     */
    @JavascriptInterface
    fun displayVideoAd(jsonObject: JSONObject, handler: WebCallback) {
        displayVideoAd(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    fun downloadApp(jsonObject: JSONObject, handler: WebCallback) {
        downloadApp(jsonObject, JsCallback { })
    }

    /**
     * Relays the proxy's reply to handler in string form.
     */
    @JavascriptInterface
    fun downloadFile(jsonObject: JSONObject, handler: WebCallback) {
        downloadFile(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * The conversion is done by the proxy, whereas getBottomBannerHeight converts locally.
     */
    @JavascriptInterface
    override fun dpToPx(jsonObject: JSONObject): Int {
        return bridgeInterfaceProxy.dpToPx(jsonObject)
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    @Deprecated(
        message = "this method is deprecated",
        replaceWith = ReplaceWith("takeOverBackpressed(jsonObject)")
    )
    /**
     * Deprecated alias for takeOverBackpressed, where the logging happens.
     */
    override fun enableOnBackpressed(jsonObject: JSONObject) {
        takeOverBackpressed(jsonObject)
    }

    @JavascriptInterface
    @Deprecated(
        message = "this method is deprecated"
    )
    fun enableOnResumeOnPause(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
    }

    @JavascriptInterface
    override fun executeDownloadTask(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
    }

    /**
     * Returns the proxy's string without logging.
     */
    @JavascriptInterface
    @Throws(RemoteException::class, JSONException::class)
    override fun gameDetailInfo(jsonObject: JSONObject): String {
        return bridgeInterfaceProxy.gameDetailInfo(jsonObject)
    }

    /**
     * Kotlin-side JsCallback forwarders such as this one pass straight through without logging.
     * Their WebCallback wrappers sit further down.
     */
    override fun getAchievementTask(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getAchievementTask(jsonObject, callback)
    }

    /**
     * Routes to the logging JsCallback overload near the end of the class.
     */
    @JavascriptInterface
    fun getCommonFilter(jsonObject: JSONObject, handler: WebCallback) {
        getCommonFilter(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    override fun getCpBallAction(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getCpBallAction(jsonObject, callback)
    }

    override fun getCpBallIndex(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getCpBallIndex(jsonObject, callback)
    }

    override fun getDailyTask(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getDailyTask(jsonObject, callback)
    }

    override fun getGameHomeInfo(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getGameHomeInfo(jsonObject, callback)
    }

    /**
     * Logs the payload and returns the host string the proxy gives.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun getHost(jsonObject: JSONObject): String {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        return bridgeInterfaceProxy.getHost(jsonObject)
    }

    /**
     * HTTP requests are made by the proxy. This wrapper relays its reply to handler as a string,
     * after the JsCallback overload logs the request payload.
     */
    @JavascriptInterface
    fun getHttp(jsonObject: JSONObject, handler: WebCallback) {
        getHttp(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    override fun getIngotWithdrawHomeInfo(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getIngotWithdrawHomeInfo(jsonObject, callback)
    }

    override fun getLotteryWithdrawInfo(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getLotteryWithdrawInfo(jsonObject, callback)
    }

    override fun getProductConfig(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getProductConfig(jsonObject, callback)
    }

    override fun getReward(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getReward(jsonObject, callback)
    }

    /**
     * Logs and returns the proxy's value, unlike getNotchHeight's aliases, which add no logging of
     * their own.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun getStatusBarHeight(jsonObject: JSONObject): Int {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        return bridgeInterfaceProxy.getStatusBarHeight(jsonObject)
    }

    /**
     * Routes to the logging JsCallback getSystemConfig further down.
     */
    @JavascriptInterface
    fun getSystemConfig(jsonObject: JSONObject, handler: WebCallback) {
        getSystemConfig(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    override fun getUserCoin(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getUserCoin(jsonObject, callback)
    }

    override fun getWithdrawHomeInfo(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getWithdrawHomeInfo(jsonObject, callback)
    }

    override fun getWithdrawRecord(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getWithdrawRecord(jsonObject, callback)
    }

    override fun ingotWithdraw(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.ingotWithdraw(jsonObject, callback)
    }

    /**
     * Target of both the advertShield and isCloseAd aliases, so every ad-shield query made through
     * this class is logged here once.
     */
    @JavascriptInterface
    override fun isAdShield(jsonObject: JSONObject): Boolean {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        return bridgeInterfaceProxy.isAdShield(jsonObject)
    }

    /**
     * Second alias for isAdShield.
     */
    @JavascriptInterface
    fun isCloseAd(jsonObject: JSONObject): Boolean {
        return isAdShield(jsonObject)
    }

    /**
     * Returns false when no activity is attached, without consulting NotificationUtils. Otherwise
     * it reports the app-level notification setting that NotificationUtils provides.
     */
    @JavascriptInterface
    override fun isNotificationEnabled(jsonObject: JSONObject): Boolean {
        return if (getActivity() != null) NotificationUtils.areNotificationsEnabled() else false
    }

    /**
     * Forwarded without logging.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun isPrivacyAgree(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isPrivacyAgree(jsonObject)
    }

    /**
     * The page launches here and below are delegated after logging, except launchSceneSdkPage,
     * which needs an activity and goes to AppContext.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun launchFeedbackPage(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.launchFeedbackPage(jsonObject)
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun launchH5Page(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.launchH5Page(jsonObject)
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun launchPrivacyPolicy(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.launchPrivacyPolicy(jsonObject)
    }

    /**
     * Passes the whole payload as JSON text to AppContext, together with the current activity.
     * Without an activity nothing happens and nothing is logged.
     */
    @JavascriptInterface
    override fun launchSceneSdkPage(jsonObject: JSONObject) {
        getActivity()?.let {
            AppContext.launchSceneSdkPage(it, jsonObject.toString())
        }
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun launchSdkSettingPage(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.launchSdkSettingPage(jsonObject)
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun launchUserProtocol(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.launchUserProtocol(jsonObject)
    }

    /**
     * Forwarded without logging.
     */
    @JavascriptInterface
    override fun logcat(jsonObject: JSONObject) {
        bridgeInterfaceProxy.logcat(jsonObject)
    }

    override fun modifyUserCoin(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.modifyUserCoin(jsonObject, callback)
    }

    /**
     * The same height as getNotchHeight, widened to Double, so 88 becomes 88.0.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    fun notchHeight(jsonObject: JSONObject): Double {
        return getNotchHeight(jsonObject).toDouble()
    }

    /**
     * Logs only a fixed message, not the payload, before forwarding.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun openWanzhuanWithdraw(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt(""))
        bridgeInterfaceProxy.openWanzhuanWithdraw(jsonObject)
    }

    /**
     * Relays the proxy's reply to handler as a string, after the JsCallback overload logs the
     * payload.
     */
    @JavascriptInterface
    fun postHttp(jsonObject: JSONObject, handler: WebCallback) {
        postHttp(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    override fun queryBackupData(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.queryBackupData(jsonObject, callback)
    }

    /**
     * Logs the properties and forwards them; none are kept here.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun registerPublicProperties(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.registerPublicProperties(jsonObject)
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun reportAnswer(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.reportAnswer(jsonObject)
    }

    /**
     * The listener lives in the proxy. Each time the proxy invokes the JsCallback,
     * handler.complete is called again with that result as text.
     */
    @JavascriptInterface
    fun setVideoQuestionListener(jsonObject: JSONObject, handler: WebCallback) {
        setVideoQuestionListener(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    @Deprecated(
        message = "this method is deprecated",
        replaceWith = ReplaceWith("showDaoliangPage(jsonObject)")
    )
    /**
     * Deprecated alias for showDaoliangPage, which logs.
     */
    fun showAppDownloadTask(jsonObject: JSONObject) {
        showDaoliangPage(jsonObject)
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun showDaoliangPage(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.showDaoliangPage(jsonObject)
    }

    /**
     * Showing the dialog is delegated, whereas the connectivity check in isNetworkConnected is
     * done locally.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun showNoNetworkDialog(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.showNoNetworkDialog(jsonObject)
    }

    /**
     * Forwarded without logging, like dpToPx.
     */
    @JavascriptInterface
    override fun spToPx(jsonObject: JSONObject): Int {
        return bridgeInterfaceProxy.spToPx(jsonObject)
    }

    /**
     * Forwarded without logging.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun speedPassRecordFinish(jsonObject: JSONObject) {
        bridgeInterfaceProxy.speedPassRecordFinish(jsonObject)
    }

    /**
     * Routes to the logging JsCallback syncTask further down.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun syncTask(jsonObject: JSONObject, handler: WebCallback) {
        syncTask(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * Routes to the logging JsCallback syncTaskBegin further down.
     */
    @JavascriptInterface
    fun syncTaskBegin(jsonObject: JSONObject, handler: WebCallback) {
        syncTaskBegin(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * Also the target of enableOnBackpressed. The back handling itself is done by the proxy.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun takeOverBackpressed(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.takeOverBackpressed(jsonObject)
    }

    /**
     * Logs and forwards; no toast is shown from this class.
     */
    @JavascriptInterface
    override fun toast(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.toast(jsonObject)
    }

    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun triggerBehavior(jsonObject: JSONObject) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.triggerBehavior(jsonObject)
    }

    /**
     * Forwarded without logging.
     */
    @JavascriptInterface
    @Throws(RemoteException::class)
    override fun uploadGameAction(jsonObject: JSONObject) {
        bridgeInterfaceProxy.uploadGameAction(jsonObject)
    }

    /**
     * Forwarded to the proxy. It is separate from vibrate and setVibrator, which drive the
     * Vibrator in this class.
     */
    @JavascriptInterface
    override fun vibrator(jsonObject: JSONObject) {
        bridgeInterfaceProxy.vibrator(jsonObject)
    }

    /**
     * Both withdrawal forwarders pass straight through without logging.
     */
    override fun withdraw(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.withdraw(jsonObject, callback)
    }

    override fun withdrawAll(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.withdrawAll(jsonObject, callback)
    }

    /**
     * Reached from the WebCallback bindAliPay. It logs and then forwards.
     */
    @Throws(JSONException::class)
    override fun bindAliPay(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.bindAliPay(jsonObject, callback)
    }

    /**
     * Reached from both bindWechat with a WebCallback and the deprecated bind alias, so both paths
     * are logged here.
     */
    @Throws(JSONException::class)
    override fun bindWechat(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.bindWechat(jsonObject, callback)
    }

    /**
     * The three canFree checks log and forward here. Their WebCallback wrappers are near the top
     * of the class.
     */
    override fun canFreeBannerAd(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.canFreeBannerAd(jsonObject, callback)
    }

    override fun canFreeInsertAd(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.canFreeInsertAd(jsonObject, callback)
    }

    override fun canFreeVideoAd(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.canFreeVideoAd(jsonObject, callback)
    }

    @Throws(JSONException::class)
    override fun checkAntiAddictionPage(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.checkAntiAddictionPage(jsonObject, callback)
    }

    /**
     * Reached from the WebCallback displayVideoAd. It logs and then forwards.
     */
    override fun displayVideoAd(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.displayVideoAd(jsonObject, callback)
    }

    /**
     * Reached from the WebCallback downloadApp with the callback it supplies. It logs and then
     * forwards.
     */
    override fun downloadApp(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.downloadApp(jsonObject, callback)
    }

    /**
     * Reached from the WebCallback downloadFile. It logs and then forwards.
     */
    override fun downloadFile(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.downloadFile(jsonObject, callback)
    }

    /**
     * Routes to the non-logging getAchievementTask forwarder further up.
     */
    @JavascriptInterface
    fun getAchievementTask(jsonObject: JSONObject, handler: WebCallback) {
        getAchievementTask(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * Logs and forwards. Reached from the WebCallback getCommonFilter.
     */
    override fun getCommonFilter(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.getCommonFilter(jsonObject, callback)
    }

    @JavascriptInterface
    fun getCpBallAction(jsonObject: JSONObject, handler: WebCallback) {
        getCpBallAction(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    fun getCpBallIndex(jsonObject: JSONObject, handler: WebCallback) {
        getCpBallIndex(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    fun getDailyTask(jsonObject: JSONObject, handler: WebCallback) {
        getDailyTask(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    fun getGameHomeInfo(jsonObject: JSONObject, handler: WebCallback) {
        getGameHomeInfo(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * Logs the request payload before the proxy performs it.
     */
    override fun getHttp(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.getHttp(jsonObject, callback)
    }

    @JavascriptInterface
    fun getIngotWithdrawHomeInfo(jsonObject: JSONObject, handler: WebCallback) {
        getIngotWithdrawHomeInfo(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    fun getLotteryWithdrawInfo(jsonObject: JSONObject, handler: WebCallback) {
        getLotteryWithdrawInfo(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    fun getProductConfig(jsonObject: JSONObject, handler: WebCallback) {
        getProductConfig(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    fun getReward(jsonObject: JSONObject, handler: WebCallback) {
        getReward(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * Logs and forwards. Reached from the WebCallback getSystemConfig.
     */
    override fun getSystemConfig(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.getSystemConfig(jsonObject, callback)
    }

    @JavascriptInterface
    fun getUserCoin(jsonObject: JSONObject, handler: WebCallback) {
        getUserCoin(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    fun getWithdrawHomeInfo(jsonObject: JSONObject, handler: WebCallback) {
        getWithdrawHomeInfo(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    fun getWithdrawRecord(jsonObject: JSONObject, handler: WebCallback) {
        getWithdrawRecord(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * Also reached from the single-argument handleEvent with an empty callback. It forwards
     * without logging, so events passed here leave no log line.
     */
    override fun handleEvent(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.handleEvent(jsonObject, callback)
    }

    @JavascriptInterface
    fun ingotWithdraw(jsonObject: JSONObject, handler: WebCallback) {
        ingotWithdraw(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * Reached from the WebCallback isAliPayBind. It logs and then forwards.
     */
    @Throws(JSONException::class)
    override fun isAliPayBind(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.isAliPayBind(jsonObject, callback)
    }

    /**
     * The only path by which loadAdView reaches the proxy.
     */
    @Throws(JSONException::class)
    override fun loadAdView(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.loadAdView(jsonObject, callback)
    }

    @JavascriptInterface
    fun modifyUserCoin(jsonObject: JSONObject, handler: WebCallback) {
        modifyUserCoin(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * Logs the request payload before the proxy performs it.
     */
    override fun postHttp(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.postHttp(jsonObject, callback)
    }

    @JavascriptInterface
    fun queryBackupData(jsonObject: JSONObject, handler: WebCallback) {
        queryBackupData(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    /**
     * Logs the registration once; replies from the proxy pass through callback without further
     * logging.
     */
    override fun setVideoQuestionListener(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.setVideoQuestionListener(jsonObject, callback)
    }

    /**
     * Entering and leaving a stage both log and forward. No stage state is kept here.
     */
    override fun syncStageEnter(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.syncStageEnter(jsonObject, callback)
    }

    override fun syncStageLeave(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.syncStageLeave(jsonObject, callback)
    }

    /**
     * Reached from the WebCallback syncTask. It logs and then forwards.
     */
    @Throws(JSONException::class)
    override fun syncTask(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.syncTask(jsonObject, callback)
    }

    /**
     * Reached from the WebCallback syncTaskBegin. It logs and then forwards.
     */
    override fun syncTaskBegin(jsonObject: JSONObject, callback: JsCallback) {
        GameLog.infoTagged(TAG, StringDecoder.decrypt("") + jsonObject)
        bridgeInterfaceProxy.syncTaskBegin(jsonObject, callback)
    }

    /**
     * Both withdrawal wrappers relay the proxy's reply to handler as text.
     */
    @JavascriptInterface
    fun withdraw(jsonObject: JSONObject, handler: WebCallback) {
        withdraw(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    fun withdrawAll(jsonObject: JSONObject, handler: WebCallback) {
        withdrawAll(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    @Throws(RemoteException::class, JSONException::class)
    @Deprecated(
        message = "this method is deprecated"
    )
    /**
     * Calls the single-argument getNetworkState, which logs and asks the proxy. It then puts that
     * state string under one decoded key in a new JSON object and completes the handler
     * synchronously before returning. A state string s therefore arrives as a one-field object
     * holding s.
     */
    fun getNetworkState(jsonObject: JSONObject, handler: WebCallback) {
        val result = JSONObject()
        result.put(StringDecoder.decrypt(""), getNetworkState(jsonObject))
        handler.complete(result.toString())
    }

    /**
     * Forwarded without logging, unlike the single-argument preloadAd, which logs.
     */
    override fun preloadAd(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.preloadAd(jsonObject, callback)
    }

    /**
     * Relays the proxy's reply to handler as text through the non-logging overload above.
     */
    @JavascriptInterface
    fun preloadAd(jsonObject: JSONObject, handler: WebCallback) {
        preloadAd(jsonObject, JsCallback { handler.complete(it.toString()) })
    }

    @JavascriptInterface
    override fun ReqUserInfo(jsonObject: JSONObject?, cocosCompletionHandler: CocosCompletionHandler) {
    }

    @JavascriptInterface
    override fun addCalendarRemind(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun deleteCalendarRemind(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun downloadNewVersionApk(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun enableUploadAdSdkStatistic(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun getItem(jsonObject: JSONObject): String {
        return ""
    }

    @JavascriptInterface
    fun getLaunchStatus(jsonObject: JSONObject, handler: WebCallback) {
    }

    @JavascriptInterface
    override fun hideBannerAdView(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun hideCoverPageLoading(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun hideLoadingPage(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun isCalendarPermissionGranted(jsonObject: JSONObject): Boolean {
        return false
    }

    @JavascriptInterface
    override fun isStartClosed(jsonObject: JSONObject): Boolean {
        return false
    }

    @JavascriptInterface
    override fun loadBannerAdView(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun modifyDataFile(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun notifyConfig(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun requestCalendarPermission(
        jsonObject: JSONObject,
        cocosCompletionHandler: CocosCompletionHandler
    ) {
    }

    @JavascriptInterface
    override fun retryToken(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun setItem(jsonObject: JSONObject): Boolean {
        return false
    }

    @JavascriptInterface
    override fun setKeyIsEnergyFull(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun showBannerAdView(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun showCoverPageLoading(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun showCustomerService(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun showPrivacyPolicy(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun showUserProtocol(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun showWithdrawRule(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun startNotificationSetting(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun toNewIdiomAnswer(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun updateSignInStatus(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun updateUserProperties(jsonObject: JSONObject) {
    }
}
