/*
 * Exposes JavaScript-callable methods for a game's web page and carries most of them to a separate
 * Android service over Binder. bindGameService records the game id and binds GameBridgeService.
 * onServiceConnected then turns the IBinder into a RemoteGameService proxy, links a death
 * recipient and calls registerWithRemote. After that, a bridge method logs its JSON payload and
 * does one of two things: it blocks on callRemoteSync and maps a null reply to a fallback, or it
 * hands callRemoteAsync a per-method callback wrapping the page's BridgeHandler. Clipboard,
 * key-value storage, unit conversion, toasts and vibration are served in this process; storage
 * calls need setStorageKeys first, remote calls need a connected service, and release ends both.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.biz.base.model.ServiceType
import com.biz.base.model.GameEventLogger
import com.biz.base.model.GameStorage
import com.biz.base.model.MmkvProvider
import com.biz.base.model.ProgressCallback
import com.biz.base.model.RemoteGameService
import com.biz.base.model.ScreenCapture
import com.biz.base.model.StringDecoder
import com.biz.base.model.JsCallback
import com.biz.base.model.BridgeHandler
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeInterface
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Acts as both the bridge and the ServiceConnection passed to bindService, so the connection
 * callbacks write the same remoteService that the bridge methods read. The constructor's context
 * is used only to get the system service in vibrator; binding, unbinding and screen capture look
 * up their activity or context through bridgeCallback at call time.
 */
class WebBridgeInterfaceImp(
    private val context: Context,
    internal val bridgeCallback: IBridgeCallback
) : IBridgeInterface, ServiceConnection {

    /**
     * Tag passed to logIfEnabled for the payload log at the start of the bridge methods.
     */
    private val logTag = StringDecoder.decrypt("")

    /**
     * Binder proxy for GameBridgeService. It is null before the first connection and after
     * onServiceDisconnected; in that state callRemoteAsync sends nothing and callRemoteSync
     * returns null.
     */
    private var remoteService: RemoteGameService? = null
    /**
     * Set on the first onServiceConnected and cleared on disconnect. A second connection callback
     * while it is true is logged and otherwise ignored, so the existing proxy and death link stay
     * in place.
     */
    private var serviceBound = false
    /**
     * Type and version that finishGameLaunch adds to its payload. It stays ServiceType.Default
     * until setPlatformInfo runs, so that setter has to be called before the page finishes
     * launching.
     */
    private var platformInfo: ServiceType = ServiceType.Default

    /**
     * Sent as the first argument of every remote call made here (call, requestToken, onStart,
     * onPause, isReady, onStop). It is empty until bindGameService and can only be written there.
     */
    var gameId = ""
        private set

    /**
     * MMKV file name opened by clearSpData, getSpData, removeSpData and saveSpData; it is empty
     * until setStorageKeys is called.
     */
    private var spFileName = ""
    private var spSuffix = ""

    /**
     * Runs the delayed screen capture on the main thread, where the activity window can be read.
     * release cancels it, so a capture still inside its two-second wait is dropped.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * False by default, so try2ScreenCheck schedules nothing until setScreenCheckEnabled(true) is
     * called.
     */
    private var screenCheckEnabled = false
    /**
     * Together with the stored process counter, decides whether the screen capture is asked to
     * save its image.
     */
    private var immersiveMode = false

    /**
     * The framework calls binderDied on a Binder thread when the service's process dies. It
     * reports the death with the current gameId, then unlinks itself from the proxy's binder if a
     * proxy is still held. Clearing remoteService is left to onServiceDisconnected, which the
     * framework delivers for the same loss.
     */
    private val deathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            val msg = StringDecoder.decrypt("") + gameId
            GameEventLogger.reportEvent(msg)
            // Returns early if the connection was already dropped, since there is then no binder
            // to unlink from.
            val rs = remoteService ?: return
            rs.asBinder()?.unlinkToDeath(this, 0)
        }
    }

    // Asynchronous call to the remote service; the result arrives through the callback
    private fun callRemoteAsync(type: String, body: String, callback: ProgressCallback) {
        // Logs the call type and body, then passes gameId, type, body and callback to the
        // service's call method. When remoteService is null, the safe call skips everything: the
        // callback is never invoked and the page gets no answer. JavaScript awaiting these
        // handlers before binding completes therefore waits with no reply.
        val msg = StringDecoder.decrypt("") + type + StringDecoder.decrypt("") + body
        GameEventLogger.log(msg)
        with(remoteService) {
            this?.call(gameId, type, body, callback)
        }
    }

    // Synchronous call to the remote service
    internal fun callRemoteSync(type: String, body: String): String? {
        // Returns the requestToken reply for this game, or null when no service is connected; each
        // synchronous bridge method picks its own fallback for that null. The call runs on
        // whichever thread invoked the bridge method.
        val msg = StringDecoder.decrypt("") + type + StringDecoder.decrypt("") + body
        GameEventLogger.log(msg)
        return remoteService?.requestToken(gameId, type, body)
    }

    fun resumeRemoteGame() {
        // Forwards onStart for the current gameId; it does nothing while no service is connected.
        with(remoteService) { this?.onStart(gameId) }
    }

    fun suspendRemoteGame() {
        // Forwards onPause for the current gameId; it does nothing while no service is connected.
        with(remoteService) { this?.onPause(gameId) }
    }

    fun release() {
        try {
            // Unbinds only while a proxy is held, because unbindService on a connection that is
            // not bound throws IllegalArgumentException. Any exception here or in the cancel below
            // is printed and swallowed rather than passed to the caller.
            if (remoteService != null) {
                bridgeCallback.getContextInstance()?.unbindService(this)
            }
            // Cancelling is final for this instance: try2ScreenCheck calls made after release
            // launch a coroutine whose body never runs.
            scope.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bindGameService(gameId: String) {
        // gameId is updated even when a service is already connected. Calling again with another
        // id therefore redirects later remote calls without rebinding.
        this.gameId = gameId
        if (remoteService != null) return
        GameEventLogger.reportEventValue(StringDecoder.decrypt(""), StringDecoder.decrypt(""))

        // Without an activity the method returns before binding, and every remote call stays a
        // no-op until it is called again. BIND_AUTO_CREATE starts the service if needed; the
        // result arrives later in onServiceConnected, not here.
        val activity = bridgeCallback.getActivityInstance() ?: return
        activity.bindService(
            Intent(activity, GameBridgeService::class.java),
            this,
            Context.BIND_AUTO_CREATE
        )
    }

    private fun registerWithRemote() {
        // Runs only from onServiceConnected, right after the proxy has been stored.
        GameEventLogger.reportEventValue(StringDecoder.decrypt(""), StringDecoder.decrypt("") + gameId + StringDecoder.decrypt(""))
        val context = bridgeCallback.getContextInstance().toString()
        // `!= true` treats a false reply and a null proxy the same way: log and return without
        // onStop. Only a service that reports ready receives onStop for this gameId. The context
        // string is used only in the log.
        if (remoteService?.isReady(gameId) != true) {
            GameEventLogger.logIfEnabled(StringDecoder.decrypt(""), StringDecoder.decrypt("") + gameId + StringDecoder.decrypt(""))
            return
        }
        GameEventLogger.logIfEnabled(StringDecoder.decrypt(""), StringDecoder.decrypt("") + gameId + StringDecoder.decrypt("") + context)
        with(remoteService) { this?.onStop(gameId) }
    }

    fun setScreenCheckEnabled(enabled: Boolean) {
        screenCheckEnabled = enabled
    }

    fun isScreenCheckEnabled(): Boolean = screenCheckEnabled

    // A value of 6 schedules a screen capture two seconds later
    internal fun try2ScreenCheck(json: String) {
        // Returns before any parsing when screen checking is off.
        if (!screenCheckEnabled) return
        try {
            val obj = JSONObject(json)
            // optInt gives -1 when the field is missing or not numeric. Such payloads return here,
            // just as any value other than 6 does, for example 5 or 7.
            if (obj.optInt(StringDecoder.decrypt(""), -1) != 6) return
            // The coroutine body runs after this try has ended, so exceptions thrown after the
            // delay are not caught by the catch below. That catch covers only JSON parsing and the
            // launch itself.
            scope.launch {
                delay(2000L)
                // The activity and window are looked up after the delay rather than before, so a
                // page that closed during the wait skips the capture.
                val activity = bridgeCallback.getActivityInstance() ?: return@launch
                val win = activity.window ?: return@launch
                val counter = GameStorage.loadProcessCounter()
                // saveImage is true only in immersive mode with a counter below 5. A counter of 4
                // gives true, 5 or more gives false, and non-immersive mode always gives false.
                // The capture uses scale 1 and hands this bridge and the parsed payload to
                // ScreenCheckCallback.
                val saveImage = immersiveMode && counter < 5
                ScreenCapture.captureScreen(win, 1f, saveImage, ScreenCheckCallback(this@WebBridgeInterfaceImp, obj))
            }
        } catch (e: Exception) {
            // Errors are ignored
        }
    }

    fun setImmersiveMode(enabled: Boolean) {
        immersiveMode = enabled
    }

    fun isImmersiveMode(): Boolean = immersiveMode

    // region JavaScript interface
    @JavascriptInterface
    override fun backupUserData(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // Sent through callRemoteSync only for its effect. The reply string is dropped, and when
        // no service is connected nothing happens after the log.
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    fun bindAliPay(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // Shows the asynchronous pattern of the two-argument bridge methods. The page's
        // BridgeHandler is wrapped in a callback object accepted as ProgressCallback, and the
        // answer reaches JavaScript only through that object, never through a return value.
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), BindAliPayCallback(jsCallback))
    }

    @JavascriptInterface
    fun bindWechat(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), BindWechatCallback(jsCallback))
    }

    @JavascriptInterface
    fun canFreeBannerAd(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), CanFreeBannerAdCallback(jsCallback))
    }

    @JavascriptInterface
    fun canFreeInsertAd(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), CanFreeInsertAdCallback(jsCallback))
    }

    @JavascriptInterface
    fun canFreeVideoAd(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), CanFreeVideoAdCallback(jsCallback))
    }

    @JavascriptInterface
    fun checkAntiAddictionPage(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), CheckAntiAddictionPageCallback(jsCallback))
    }

    @JavascriptInterface
    override fun clearSpData(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // Clears the whole MMKV instance named by spFileName, not a single key, and involves no
        // remote service, so setStorageKeys has to run first.
        MmkvProvider.openMmkvWithSuffix(GameBusinessGameProcessSdk.application, spFileName, StringDecoder.decrypt("")).clear()
    }

    @JavascriptInterface
    override fun configPush(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // As with the other void forwards, the reply is discarded. The page learns nothing about
        // success, or about the service being unbound.
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun copyToClipboard(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    // optString yields an empty string for a missing field, and that value is still copied,
    // replacing the current clipboard contents.
    ClipboardUtils.copyText(jsonObject.optString(StringDecoder.decrypt("")))
    }

    @JavascriptInterface
    fun displayVideoAd(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // Unlike most asynchronous handlers, this callback also receives this bridge instance;
        // LoadAdCallback in loadAd does too.
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), DisplayVideoAdCallback(jsCallback, this))
    }

    @JavascriptInterface
    fun downloadApp(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    }

    @JavascriptInterface
    fun downloadFile(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    }

    @JavascriptInterface
    override fun dpToPx(jsonObject: JSONObject): Int {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // A missing or non-numeric field becomes 0 and returns 0. ConvertUtils multiplies by the
        // display density and adds 0.5 before truncating: 10 dp at density 2.75 gives 27.5 + 0.5,
        // which is 28 px. optInt truncates fractional input, so 1.5 dp arrives as 1.
        return ConvertUtils.dp2px(jsonObject.optInt(StringDecoder.decrypt("")).toFloat())
    }

    @JavascriptInterface
    override fun exitPage(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun finishGameLaunch(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // Writes the platform type and version into the caller's JSONObject before forwarding it.
        // The page's object is therefore modified, and an existing field with either key is
        // overwritten.
        jsonObject.put(StringDecoder.decrypt(""), platformInfo.type)
        jsonObject.put(StringDecoder.decrypt(""), platformInfo.version)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun gameDetailInfo(jsonObject: JSONObject): String {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // A null reply from an unbound service is replaced by a StringDecoder fallback, so
        // JavaScript always receives a non-null String.
        return callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString()) ?: StringDecoder.decrypt("")
    }

    @JavascriptInterface
    fun getAchievementTask(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), GetAchievementTaskCallback(jsCallback))
    }

    @JavascriptInterface
    override fun getClipboardText(jsonObject: JSONObject): String {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    // ClipboardUtils.getText returns a CharSequence, and toString turns it into the returned
    // String. The payload is only logged.
    return ClipboardUtils.getText().toString()
    }

    @JavascriptInterface
    fun getCommonFilter(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // One of three methods that use a general callback class rather than one named after the
        // method; the other two are isAliPayBind and isWechatBind.
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), JsonOptBoolCallback(jsCallback))
    }

    @JavascriptInterface
    fun getCourtyardBuildInfo(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), GetCourtyardBuildInfoCallback(jsCallback))
    }

    @JavascriptInterface
    fun getCpBallAction(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), GetCpBallActionCallback(jsCallback))
    }

    @JavascriptInterface
    fun getCpBallIndex(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), GetCpBallIndexCallback(jsCallback))
    }

    @JavascriptInterface
    fun getDailyTask(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), GetDailyTaskCallback(jsCallback))
    }

    @JavascriptInterface
    override fun getDeviceId(jsonObject: JSONObject): String {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    // Falls back to a literal empty string, while several sibling methods use a StringDecoder
    // value as their fallback.
    return callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString()) ?: ""
    }

    @JavascriptInterface
    fun getGameHomeInfo(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), GetGameHomeInfoCallback(jsCallback))
    }

    @JavascriptInterface
    override fun getHost(jsonObject: JSONObject): String {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    return callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString()) ?: ""
    }

    @JavascriptInterface
    fun getHttp(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // The request is forwarded as a call type plus the page's JSON body. Nothing is added
        // here, so everything the service needs must already be in the payload.
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), GetHttpCallback(jsCallback))
    }

    @JavascriptInterface
    fun getIngotWithdrawHomeInfo(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), GetIngotWithdrawHomeInfoCallback(jsCallback))
    }

    @JavascriptInterface
    fun getLotteryWithdrawInfo(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), GetLotteryWithdrawInfoCallback(jsCallback))
    }

    @JavascriptInterface
    override fun getNetworkState(jsonObject: JSONObject): String {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    return callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString()) ?: StringDecoder.decrypt("")
    }

    @JavascriptInterface
    override fun getNotchHeight(jsonObject: JSONObject): Int {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    // The reply is text. toIntOrNull maps "24" to 24, while a null reply, an empty reply or text
    // such as "24px" gives 0.
    return callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())?.toIntOrNull() ?: 0
    }

    @JavascriptInterface
    override fun getPheadString(jsonObject: JSONObject): String {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    return callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString()) ?: StringDecoder.decrypt("")
    }

    @JavascriptInterface
    fun getProductConfig(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), GetProductConfigCallback(jsCallback))
    }

    @JavascriptInterface
    fun getReward(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), GetRewardCallback(jsCallback))
    }

    @JavascriptInterface
    override fun getScreenResolution(jsonObject: JSONObject): String {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    return callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString()) ?: StringDecoder.decrypt("")
    }

    @JavascriptInterface
    override fun getSpData(jsonObject: JSONObject): String {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        val key = jsonObject.optString(StringDecoder.decrypt(""))
    // A missing key field makes optString return an empty key for the lookup. A key with no stored
    // value also returns an empty string, so JavaScript cannot tell an absent entry from an empty
    // one.
    return MmkvProvider.openMmkvWithSuffix(GameBusinessGameProcessSdk.application, spFileName, StringDecoder.decrypt("")).getString(key, "") ?: ""
    }

    @JavascriptInterface
    override fun getStatusBarHeight(jsonObject: JSONObject): Int {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    // Parses the reply the same way getNotchHeight does, so a null or non-numeric reply gives 0.
    return callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())?.toIntOrNull() ?: 0
    }

    @JavascriptInterface
    fun getSystemConfig(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    }

    @JavascriptInterface
    fun getUserCoin(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), GetUserCoinCallback(jsCallback))
    }

    @JavascriptInterface
    fun getUserInfo(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), GetUserInfoCallback(jsCallback))
    }

    @JavascriptInterface
    fun getWithdrawHomeInfo(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), GetWithdrawHomeInfoCallback(jsCallback))
    }

    @JavascriptInterface
    fun getWithdrawRecord(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), GetWithdrawRecordCallback(jsCallback))
    }

    @JavascriptInterface
    fun handleEvent(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    }

    override fun webScreenCheckUpload(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun hideAdView(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun hideVideoView(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    fun ingotWithdraw(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), IngotWithdrawCallback(jsCallback))
    }

    @JavascriptInterface
    override fun isAdShield(jsonObject: JSONObject): Boolean {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        return false
    }

    @JavascriptInterface
    fun isAliPayBind(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // Answers through StringOrFalseCallback rather than a callback named after the method.
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), StringOrFalseCallback(jsCallback))
    }

    @JavascriptInterface
    override fun isAliPayInstall(jsonObject: JSONObject): Boolean {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    // The boolean is a string comparison of the reply against a StringDecoder value. When no
    // service is connected, the fallback string is compared instead, so the unbound answer depends
    // only on those two strings.
    val result = callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString()) ?: StringDecoder.decrypt("")
    return result == StringDecoder.decrypt("")
    }

    @JavascriptInterface
    override fun isDebug(jsonObject: JSONObject): Boolean {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    val result = callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString()) ?: StringDecoder.decrypt("")
    // Uses the same reply-equals-string comparison as isAliPayInstall, including the fallback when
    // unbound.
    return result == StringDecoder.decrypt("")
    }

    @JavascriptInterface
    override fun isPrivacyAgree(jsonObject: JSONObject): Boolean {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    // Uses the same comparison. A page that gates its behaviour on this answer sees the fallback
    // result until the service connects.
    val result = callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString()) ?: StringDecoder.decrypt("")
    return result == StringDecoder.decrypt("")
    }

    @JavascriptInterface
    override fun isTest(jsonObject: JSONObject): Boolean {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    val result = callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString()) ?: StringDecoder.decrypt("")
    return result == StringDecoder.decrypt("")
    }

    @JavascriptInterface
    fun isWechatBind(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // Answers through JsonFalseFallbackCallback rather than a callback named after the method.
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), JsonFalseFallbackCallback(jsCallback))
    }

    @JavascriptInterface
    override fun isWechatInstall(jsonObject: JSONObject): Boolean {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    val result = callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString()) ?: StringDecoder.decrypt("")
    return result == StringDecoder.decrypt("")
    }

    @JavascriptInterface
    override fun launchFeedbackPage(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun launchH5Page(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun launchPrivacyPolicy(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun launchSdkSettingPage(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun launchUserProtocol(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    fun loadAd(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // Passes this bridge to LoadAdCallback as well as the page's handler.
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), LoadAdCallback(jsCallback, this))
    }

    @JavascriptInterface
    fun loadAdView(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), LoadAdViewCallback(jsCallback))
    }

    @JavascriptInterface
    fun loadBidAd(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    }

    @JavascriptInterface
    override fun logcat(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // Logs a single field of the payload under a separate tag, in addition to the full payload
        // log above.
        GameEventLogger.logIfEnabled(StringDecoder.decrypt(""), jsonObject.optString(StringDecoder.decrypt("")))
    }

    @JavascriptInterface
    override fun logout(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    fun modifyUserCoin(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), ModifyUserCoinCallback(jsCallback))
    }

    @JavascriptInterface
    override fun onGameBegin(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Ignores repeated connection callbacks while a proxy is held, so the first proxy and its
        // death link are kept.
        if (serviceBound) {
            GameEventLogger.log(StringDecoder.decrypt(""))
            return
        }
        GameEventLogger.log(StringDecoder.decrypt(""))
        // asInterface wraps the IBinder in a RemoteGameService proxy. remoteService must be set
        // before registerWithRemote runs, because that method queries it. The death link is also
        // added before that call.
        remoteService = RemoteGameService.RemoteGameServiceStub.asInterface(service)
        serviceBound = true
        // The safe call skips linking when the framework passes a null binder.
        service?.linkToDeath(deathRecipient, 0)
        registerWithRemote()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // The framework calls this when the service's process is lost. Clearing both fields turns
        // later remote calls into no-ops and fallbacks. It also lets the next onServiceConnected,
        // which the system delivers for this BIND_AUTO_CREATE binding once the service runs again,
        // set up the proxy and a new death link.
        GameEventLogger.log(StringDecoder.decrypt(""))
        remoteService = null
        serviceBound = false
    }

    @JavascriptInterface
    override fun openWanzhuanWithdraw(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun pauseVideo(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun playLastVideo(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun playNextVideo(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    fun postHttp(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), PostHttpCallback(jsCallback))
    }

    @JavascriptInterface
    override fun preloadAd(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // This is the synchronous, one-argument preloadAd. The two-argument overload near the end
        // answers the page through a callback instead.
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun preloadBidAd(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
    }

    @JavascriptInterface
    fun queryBackupData(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), QueryBackupDataCallback(jsCallback))
    }

    @JavascriptInterface
    override fun registerPublicProperties(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun reload(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun removeSpData(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // Removes a single key. A missing key field makes optString return an empty key, and that
        // empty key is what gets removed.
        val key = jsonObject.optString(StringDecoder.decrypt(""))
        MmkvProvider.openMmkvWithSuffix(GameBusinessGameProcessSdk.application, spFileName, StringDecoder.decrypt("")).remove(key)
    }

    @JavascriptInterface
    override fun reportAnswer(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun resumeVideo(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    /**
     * Has to run before finishGameLaunch for the values to reach the service.
     */
    fun setPlatformInfo(info: ServiceType) { platformInfo = info }
    fun getPlatformInfo(): ServiceType = platformInfo

    @JavascriptInterface
    override fun saveSpData(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // Key and value both come from optString, so missing fields store an empty string instead
        // of failing. The value is always stored as text: a number 3 in the payload becomes "3".
        val key = jsonObject.optString(StringDecoder.decrypt(""))
        val value = jsonObject.optString(StringDecoder.decrypt(""))
        MmkvProvider.openMmkvWithSuffix(GameBusinessGameProcessSdk.application, spFileName, StringDecoder.decrypt("")).putString(key, value)
    }

    fun setStorageKeys(fileName: String, suffix: String) {
        // Sets the MMKV file name for the four storage bridge methods. Data written under an
        // earlier name is neither moved nor reopened when this changes.
        spFileName = fileName
        spSuffix = suffix
    }

    @JavascriptInterface
    override fun setH5Version(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun setUserAgeVideoType(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun setUserGenderVideoType(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    fun setVideoQuestionListener(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), SetVideoQuestionListenerCallback(jsCallback))
    }

    @JavascriptInterface
    override fun showAd(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun showAdView(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun showDaoliangPage(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun showNoNetworkDialog(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun showVideoView(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun spToPx(jsonObject: JSONObject): Int {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // Works like dpToPx but scales by scaledDensity, so the result follows the user's font
        // size setting. 10 sp at scaledDensity 3.3 gives 33 + 0.5, which truncates to 33 px.
        return ConvertUtils.sp2px(jsonObject.optInt(StringDecoder.decrypt("")).toFloat())
    }

    @JavascriptInterface
    override fun speedPassRecordFinish(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    fun syncStageEnter(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), SyncStageEnterCallback(jsCallback))
    }

    @JavascriptInterface
    fun syncStageLeave(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), SyncStageLeaveCallback(jsCallback))
    }

    @JavascriptInterface
    fun syncTask(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), SyncTaskCallback(jsCallback))
    }

    @JavascriptInterface
    fun syncTaskBegin(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), SyncTaskBeginCallback(jsCallback))
    }

    @JavascriptInterface
    override fun takeOverBackpressed(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun toast(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // Empty or missing text is skipped rather than shown as an empty toast.
        val text = jsonObject.optString(StringDecoder.decrypt(""), "")
        if (text.isNotEmpty()) ToastUtils.showShort(text)
    }

    @JavascriptInterface
    override fun track(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun triggerBehavior(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun uploadGameAction(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteSync(StringDecoder.decrypt(""), jsonObject.toString())
    }

    @JavascriptInterface
    override fun vibrator(jsonObject: JSONObject) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // The system service name comes from StringDecoder, and the result is cast to Vibrator.
        val vibrator = context.getSystemService(StringDecoder.decrypt("")) as Vibrator
        // A missing duration reads as 0. The pattern longArrayOf(0, duration) means no initial
        // delay and then one vibration lasting duration milliseconds; repeat index -1 plays it
        // once.
        val duration = jsonObject.optLong(StringDecoder.decrypt(""))
        // VibrationEffect exists from API 26. Older versions use the deprecated vibrate(long[],
        // int) overload with the same pattern.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val effect = VibrationEffect.createWaveform(longArrayOf(0, duration), -1)
            vibrator.vibrate(effect)
        } else {
            vibrator.vibrate(longArrayOf(0, duration), -1)
        }
    }

    @JavascriptInterface
    fun withdraw(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), WithdrawCallback(jsCallback))
    }

    @JavascriptInterface
    fun withdrawAll(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), WithdrawAllCallback(jsCallback))
    }

    @JavascriptInterface
    fun preloadAd(jsonObject: JSONObject, jsCallback: BridgeHandler) {
        GameEventLogger.logIfEnabled(logTag, StringDecoder.decrypt("") + jsonObject)
        // This is the asynchronous overload of the one-argument preloadAd above; it answers the
        // page through PreloadAdCallback.
        callRemoteAsync(StringDecoder.decrypt(""), jsonObject.toString(), PreloadAdCallback(jsCallback))
    }
    // endregion

    // Interface overloads taking a JsCallback do nothing in this bridge
    override fun bindAliPay(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun bindWechat(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun canFreeBannerAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun canFreeInsertAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun canFreeVideoAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun checkAntiAddictionPage(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun displayVideoAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun downloadApp(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun downloadFile(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getAchievementTask(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getCommonFilter(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getCourtyardBuildInfo(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getCpBallAction(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getCpBallIndex(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getDailyTask(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getGameHomeInfo(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getHttp(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getIngotWithdrawHomeInfo(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getLotteryWithdrawInfo(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getProductConfig(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getReward(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getSystemConfig(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getUserCoin(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getUserInfo(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getWithdrawHomeInfo(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun getWithdrawRecord(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun handleEvent(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun ingotWithdraw(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun isAliPayBind(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun isWechatBind(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun loadAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun loadAdView(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun loadBidAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun modifyUserCoin(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun postHttp(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun preloadAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun queryBackupData(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun setVideoQuestionListener(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun syncStageEnter(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun syncStageLeave(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun syncTask(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun syncTaskBegin(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun withdraw(jsonObject: JSONObject, callback: JsCallback) {
    }

    override fun withdrawAll(jsonObject: JSONObject, callback: JsCallback) {
    }
}
