/*
 * Defines the abstract base a game container extends to answer calls from a game's JavaScript
 * bridge. It is split into lifecycle hooks, bridge entry points and concrete helpers. The
 * lifecycle wrappers pauseAll, destroy and notifyMainThread only forward to abstract hooks, so the
 * real pause, teardown and main-thread work lives in subclasses. Bridge methods take the call's
 * JSONObject, and the asynchronous ones reply through a JsCallback. The helpers read keys whose
 * names come from StringDecoder, and the four storage helpers share one key-value store per game,
 * selected by config.rawName.
 */
package com.biz.base.model

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.utils.WebScreenCheckUploader
import org.json.JSONException
import org.json.JSONObject

/**
 * config supplies the ad page mapping, the storage name and the token used by the helpers below;
 * gameId selects the queue returned by getGameEventQueue.
 */
abstract class BaseGameBridge(
    val config: GameInfo,
    val gameId: String,
) {

    // region 1. 生命周期

    abstract fun onCleanup()

    /**
     * Reached through destroy, so subclasses put their teardown here.
     */
    abstract fun onDestroyInternal()

    @MainThread
    abstract fun onMainThreadInternal()

    /**
     * Invoked by pauseAll as well as directly, so it must cope with being called for a pause that
     * is later resumed.
     */
    abstract fun stopAll()

    open fun onStartDefault() {}

    open fun onResumeDefault() {}

    open fun onStopDefault() {}

    /**
     * There is no separate pause hook; a subclass that needs different pause and stop behaviour
     * has to handle both inside stopAll.
     */
    fun pauseAll() {
        stopAll()
    }

    fun destroy() {
        onDestroyInternal()
    }

    @MainThread
    fun notifyMainThread() {
        onMainThreadInternal()
    }

    // endregion

    // region 2. JSBridge

    fun validateObject(paramsJsonObject: JSONObject) {
    }

    /**
     * Empty default body: unless a subclass overrides it, the callback passed here receives no
     * reply from this class.
     */
    open fun onEventFallback(data: JSONObject, callback: JsCallback) {

    }

    open fun onEventDefault(data: JSONObject, callback: JsCallback) {

    }

    open fun onEventExtra(data: JSONObject, callback: JsCallback) {
    }

    open fun onActivityEvent(
        activity: Activity,
        paramsJsonObject: JSONObject,
        callback: JsCallback
    ) {

    }

    interface PageOption

    /**
     * Returns null unless a subclass overrides it.
     */
    open fun getOption(): PageOption? {
        return null
    }

    /**
     * Not open, so subclasses cannot change this false result; the same holds for
     * isOfflineSupported.
     */
    fun isPreloadSupported(): Boolean {
        return false
    }

    fun isOfflineSupported(): Boolean {
        return false
    }

    abstract fun getExtraInfo(data: JSONObject): String

    /**
     * Synchronous entry point: the result goes back as the returned string rather than through a
     * JsCallback, and a JSONException may propagate to the caller.
     */
    @Throws(JSONException::class)
    abstract fun invokeSync(method: String, params: JSONObject): String

    abstract fun onGameReady(paramsJsonObject: JSONObject)
    abstract fun hideBanner(paramsJsonObject: JSONObject)

    @Throws(JSONException::class)
    abstract fun reportAdEvent(paramsJsonObject: JSONObject)

    @Throws(JSONException::class)
    abstract fun reportGameEvent(paramsJsonObject: JSONObject)

    abstract fun updateUserInfo(data: JSONObject)
    abstract fun onGameLoaded(dataSource: JSONObject)

    @Throws(JSONException::class)
    abstract fun reportLevel(data: JSONObject)

    abstract fun exitGame(data: JSONObject)

    /**
     * Ad, account and service calls from here down answer asynchronously through the JsCallback
     * they receive.
     */
    abstract fun showRewardVideo(data: JSONObject, callback: JsCallback)
    abstract fun showInterstitial(data: JSONObject, callback: JsCallback)
    abstract fun showFullScreenVideo(dataSource: JSONObject, callback: JsCallback)
    abstract fun preloadRewardVideo(dataSource: JSONObject, callback: JsCallback)
    abstract fun preloadInterstitial(data: JSONObject, callback: JsCallback)

    @Throws(JSONException::class)
    abstract fun login(dataSource: JSONObject, callback: JsCallback)

    abstract fun getUserInfo(data: JSONObject, callback: JsCallback)
    abstract fun getPrivateParams(paramsJsonObject: JSONObject, callback: JsCallback)
    abstract fun submitEvent(data: JSONObject, callback: JsCallback)
    abstract fun collectEvent(data: JSONObject, callback: JsCallback)
    abstract fun getConfigValue(data: JSONObject, callback: JsCallback)
    abstract fun registerCallback(data: JSONObject, callback: JsCallback)
    abstract fun requestPermission(dataSource: JSONObject, callback: JsCallback)
    abstract fun registerPlugin(dataSource: JSONObject, callback: JsCallback)
    abstract fun getSdkData(data: JSONObject, callback: JsCallback)

    // 设置监听事件
    abstract fun subscribeTopic(data: JSONObject, callback: JsCallback)

    abstract fun showBannerAd(data: JSONObject, callback: JsCallback)
    abstract fun share(data: JSONObject, callback: JsCallback)

    @Throws(JSONException::class)
    abstract fun pay(data: JSONObject, callback: JsCallback)

    abstract fun openWebPage(data: JSONObject, callback: JsCallback)
    abstract fun getAppInfo(data: JSONObject, callback: JsCallback)
    abstract fun getLocation(data: JSONObject, callback: JsCallback)
    abstract fun checkUpdate(data: JSONObject, callback: JsCallback)
    abstract fun getRankList(data: JSONObject, callback: JsCallback)
    abstract fun submitScore(data: JSONObject, callback: JsCallback)
    abstract fun showDialog(data: JSONObject, callback: JsCallback)
    abstract fun refreshSession(dataSource: JSONObject, callback: JsCallback)
    abstract fun getWithdrawInfo(dataSource: JSONObject, callback: JsCallback)
    abstract fun openCustomerService(dataSource: JSONObject, callback: JsCallback)

    /**
     * Takes the hosting Activity in addition to the bridge arguments; showNativeAd below also
     * takes a ViewGroup.
     */
    @Throws(JSONException::class)
    abstract fun openActivityPage(
        activity: Activity,
        paramsJsonObject: JSONObject,
        callback: JsCallback
    )

    @Throws(JSONException::class)
    abstract fun showNativeAd(
        activity: Activity,
        rootView: ViewGroup,
        paramsJsonObject: JSONObject,
        callback: JsCallback
    )

    abstract fun launchPage(activity: Activity, params: JSONObject)

    abstract fun showSplashAd(activity: Activity, params: JSONObject, callback: JsCallback)

    // endregion

    // region 3.辅助方法

    // 替换为映射后的值, 并保留原值
    @Throws(JSONException::class)
    fun resolveParams(json: JSONObject): JSONObject {
        // Reads the position id with an empty default, so both an absent key and an empty value
        // return the object untouched.
        val posId = json.optString(StringDecoder.decrypt(""), "")
        if (posId.isEmpty()) return json

        val resolvedPosId = resolveAlias(posId)

        // The object is changed in place: the mapped id and the original id are written under two
        // StringDecoder keys, and the same instance is returned. Example: with a page whose
        // cpPosition is "a1" and wzPosition is "w9", input "a1" ends up with "w9" and "a1" both
        // stored.
        json.put(StringDecoder.decrypt(""), resolvedPosId)
        json.put(StringDecoder.decrypt(""), posId)
        return json
    }

    // 在页面配置中查找映射值, 找不到时返回原值
    fun resolveAlias(cpPosId: String): String {
        // Without settings there is no mapping, so the id comes back unchanged.
        val adSettings = config.settings ?: return cpPosId
        // firstOrNull means that if several pages share a cpPosition, the earliest one in the list
        // wins; with no match the input id is returned.
        val pageSetting = adSettings.pages.firstOrNull { it.cpPosition == cpPosId }
        return pageSetting?.wzPosition ?: cpPosId
    }

    // 存储本地
    fun setStorageItem(json: JSONObject) {
        val key = json.optString(StringDecoder.decrypt(""))
        val value = json.optString(StringDecoder.decrypt(""))

        // The store is opened on each call from config.rawName and a StringDecoder suffix; all
        // four storage helpers pass the same arguments, so they read and write the same data.
        val mmv = StorageHolder.openMmkvWithSuffix(GameBusinessSdk.getApplication(), config.rawName, StringDecoder.decrypt(""))
        mmv.putString(key, value)
    }

    // 获取存储
    fun getStorageItem(json: JSONObject): String {
        val key = json.optString(StringDecoder.decrypt(""))
        val mmv = StorageHolder.openMmkvWithSuffix(GameBusinessSdk.getApplication(), config.rawName, StringDecoder.decrypt(""))
        // A null from the store becomes an empty string, so a caller cannot tell a missing key
        // from a stored empty value.
        val value = mmv.getString(key, "")
        return value ?: ""
    }

    // 删除缓存id
    fun removeStorageItem(json: JSONObject) {
        val key = json.optString(StringDecoder.decrypt(""))
        val mmv = StorageHolder.openMmkvWithSuffix(GameBusinessSdk.getApplication(), config.rawName, StringDecoder.decrypt(""))
        mmv.remove(key)
    }

    // 清空存储
    fun clearStorage(json: JSONObject) {
        val mmv = StorageHolder.openMmkvWithSuffix(GameBusinessSdk.getApplication(), config.rawName, StringDecoder.decrypt(""))
        // Removes every key in this game's store.
        mmv.clear()
    }

    // 得到粘贴板内容
    fun getClipboardText(json: JSONObject): String {
        val cm = ClipboardUtils.getText()
        // Converts the CharSequence from ClipboardUtils into the returned String.
        return cm.toString()
    }

    // 复制文字到粘贴板
    fun copyToClipboard(json: JSONObject) {
        val clipText = json.optString(StringDecoder.decrypt(""))
        ClipboardUtils.copyText(clipText)
    }

    fun openAppMarket(context: Context) {
        // Each of these four helpers forwards the context to AppNavigator unchanged.
        AppNavigator.openAppMarket(context)
    }

    fun openAppSettings(context: Context) {
        AppNavigator.openAppSettings(context)
    }

    fun showSplash(context: Context) {
        AppNavigator.showSplash(context)
    }

    fun showBanner(context: Context) {
        AppNavigator.showBanner(context)
    }

    // 弹Toast
    fun showToast(json: JSONObject) {
        val text = json.optString(StringDecoder.decrypt(""), "")
        // Missing or empty text shows no toast.
        if (text.isNotEmpty()) {
            ToastUtils.showShort(text)
        }
    }

    fun reportEvent(json: JSONObject) {
        val value = json.optString(StringDecoder.decrypt(""))
        // The value is sent to EventTracker under an event name that also comes from
        // StringDecoder.
        EventTracker.track(StringDecoder.decrypt(""), value)
    }

    fun getDeviceId(): String {
        // The id comes from DeviceIdProvider using the application context.
        val deviceId = DeviceIdProvider.getSerial(GameBusinessSdk.getApplication())
        return deviceId
    }

    fun isDebugMode(): Boolean {
        return GameBusinessSdk.isDebugMode()
    }

    fun isReviewMode(): Boolean {
        return GameBusinessSdk.isReviewMode()
    }

    fun isFeatureEnabled(json: JSONObject): Boolean {
        // The result comes from the FeatureSwitch singleton.
        return FeatureSwitch.getInstance().isEnabled()
    }

    fun isTargetAppInstalled(): Boolean {
        // The app to look for is given by a StringDecoder string.
        return AppInfoHelper.isAppInstalled(GameBusinessSdk.getApplication(), StringDecoder.decrypt(""))
    }

    @Throws(JSONException::class)
    fun getDeviceInfo(json: JSONObject): String {
        // Builds a JSON string from config.rawName and config.authToken, each under its own
        // StringDecoder key.
        val data = JSONObject()
        data.put(StringDecoder.decrypt(""), config.rawName)
        data.put(StringDecoder.decrypt(""), config.authToken)
        return data.toString()
    }

    @Throws(JSONException::class)
    fun getNetworkInfo(): String {
        val json = JSONObject()
        // When there is no connection nothing is added, so the result is "{}".
        if (NetworkUtils.isConnected()) {
            val netType = when (NetworkUtils.getNetworkType()) {
                NetworkUtils.NetworkType.NETWORK_ETHERNET -> StringDecoder.decrypt("")
                NetworkUtils.NetworkType.NETWORK_WIFI -> StringDecoder.decrypt("")
                NetworkUtils.NetworkType.NETWORK_5G -> StringDecoder.decrypt("")
                NetworkUtils.NetworkType.NETWORK_4G -> StringDecoder.decrypt("")
                NetworkUtils.NetworkType.NETWORK_3G -> StringDecoder.decrypt("")
                NetworkUtils.NetworkType.NETWORK_2G -> StringDecoder.decrypt("")
                // Any type not listed here maps to an empty label.
                NetworkUtils.NetworkType.NETWORK_UNKNOWN -> StringDecoder.decrypt("")
                else -> ""
            }
            json.put(StringDecoder.decrypt(""), netType)
        }
        return json.toString()
    }

    fun getScreenSize(view: View): String {
        val width = ScreenUtils.getScreenWidth()
        val height = ScreenUtils.getScreenHeight()
        // Formats as width*height, for example "1080*2400".
        return "${width}*${height}"
    }

    fun getActivityStatusBarHeight(activity: Activity): Int {
        return BarUtils.getStatusBarHeight()
    }

    fun getStatusBarHeight(): Int {
        return BarUtils.getStatusBarHeight()
    }

    fun convertSpToPx(json: JSONObject): Int {
        // optInt defaults to 0 and truncates, so a value of 14.5 is converted as 14.
        val sp = json.optInt(StringDecoder.decrypt(""))
        return ConvertUtils.sp2px(sp.toFloat())
    }

    fun convertDpToPx(json: JSONObject): Int {
        val dp = json.optInt(StringDecoder.decrypt(""))
        return ConvertUtils.dp2px(dp.toFloat())
    }

    fun vibrate(context: Context, json: JSONObject) {
        val vibrate = context.getSystemService(StringDecoder.decrypt("")) as Vibrator
        val duration = json.optLong(StringDecoder.decrypt(""))
        // The pattern {0, duration} means no initial delay followed by one pulse of duration
        // milliseconds, and repeat index -1 plays it once; API 26 and later wrap the pattern in a
        // VibrationEffect, while older versions pass the array directly.
        if (Build.VERSION.SDK_INT >= 26) {
            vibrate.vibrate(
                VibrationEffect.createWaveform(
                    longArrayOf(0, duration), -1
                )
            )
        } else {
            vibrate.vibrate(longArrayOf(0, duration), -1)
        }
    }

    /**
     * Looks up the queue by this bridge's gameId and may return null.
     */
    fun getGameEventQueue(): GameEventQueue? = getGameEventQueue(gameId)

    fun uploadScreenCheck(json: JSONObject) {
        try {
            // The uploader is created on first use and reused by later calls.
            if (screenCheckUploader == null) {
                screenCheckUploader = WebScreenCheckUploader()
            }
            // Width and height are passed on as strings, each defaulting to empty.
            val glWidth = json.optString(StringDecoder.decrypt(""), "")
            val glHeight = json.optString(StringDecoder.decrypt(""), "")
            screenCheckUploader?.upload(glWidth, glHeight)
        } catch (e: Exception) {
        }
    }

    /**
     * Holds the uploader between uploadScreenCheck calls.
     */
    private var screenCheckUploader: WebScreenCheckUploader? = null

    private var initialized = false

    private val pendingKeys = mutableSetOf<String>()

    @Throws(JSONException::class)
    fun callbackFalse(json: JSONObject, callback: JsCallback) {
        val result = JSONObject()
        // Replies with a single false value under a StringDecoder key.
        result.put(StringDecoder.decrypt(""), false)
        callback.callback(result)
    }

    @Throws(JSONException::class)
    fun callbackError(json: JSONObject, callback: JsCallback) {
        val result = JSONObject()
        // Same reply shape as callbackFalse, but it carries -1.
        result.put(StringDecoder.decrypt(""), -1)
        callback.callback(result)
    }

    // endregion

    companion object {
        const val MODE_SINGLE = 2
        const val MODE_MULTI = 4
    }
}
