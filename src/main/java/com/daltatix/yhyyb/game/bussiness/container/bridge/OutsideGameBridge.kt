package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import android.view.ViewGroup
import com.biz.base.model.AccountInfo
import com.biz.base.model.AdReport
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.AppContext
import com.biz.base.model.AppLifecycleManager
import com.biz.base.model.BaseGameBridge
import com.biz.base.model.GameBridgeHandler
import com.biz.base.model.GameHttpApi
import com.biz.base.model.GameInfo
import com.biz.base.model.GameSyncBridge
import com.biz.base.model.HttpRequest
import com.biz.base.model.JsCallback
import com.biz.base.model.RedBagReward
import com.biz.base.model.RedPacketTipsManager
import com.biz.base.model.RewardConfig
import com.biz.base.model.ScopeLocator
import com.biz.base.model.StringDecoder
import com.biz.base.model.TaskValue
import com.biz.base.model.UrlBuilder
import com.blankj.utilcode.util.AppUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.biz.base.model.AdLoadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.json.JSONObject
import java.util.TimeZone

/**
 * The game-mode side of the in-game JS bridge: what [com.daltatix.yhyyb.game.bussiness.container.GameContainerBridgeInterfaceProxy]
 * hands on for the running game. Server calls go out through [HttpRequest]; the game modes override the hooks.
 */
abstract class OutsideGameBridge(
    gameInfo: GameInfo,
    containerTag: String,
    private val listener: Listener
) : BaseGameBridge(gameInfo, containerTag) {

    /** Events of the game's task flow, handed on to the container. */
    interface Listener {
        fun onSyncTaskBegin(accountInfo: AccountInfo)
        fun onSyncTaskSuccess(rewardConfig: RewardConfig)
        fun onSyncTaskEnd(taskValue: TaskValue)
        fun onVideoAdGetReward(reward: RedBagReward)
    }

    interface Callback : Listener

    interface EventListener : Callback

    private val scope = CoroutineScope(Dispatchers.Main)
    private val startTime = System.currentTimeMillis()
    private val adLoadManager = AdLoadManager()

    fun gameInfo(): GameInfo = config
    fun containerTag(): String = gameId
    fun listener(): Listener = listener
    fun scope(): CoroutineScope = scope
    fun startTime(): Long = startTime
    fun eventQueue(): GameEventQueue? = getGameEventQueue()
    fun rewardLogger(): RedPacketTipsManager? = ScopeLocator.findScopedService(gameId)
    fun adManager(): AdLoadManager = adLoadManager
    fun timeZoneNow(): Float = TimeZone.getDefault().rawOffset / 3600000f

    fun replyResult(result: Boolean, callback: JsCallback) {
        callback.callback(JSONObject().put(StringDecoder.decode(""), result))
    }

    // region hooks of the game modes
    open fun isSyncEnabled(): Boolean = false
    open fun isFirstShowAd(): Boolean = false
    open fun isTaskSupported(): Boolean = false
    open fun onAdReport(flag: Boolean, report: AdReport) {}
    open fun syncStageEnter(json: JSONObject, callback: JsCallback) {}
    open fun syncStageLeave(json: JSONObject, callback: JsCallback) {}
    open fun syncTask(json: JSONObject, callback: JsCallback) {}
    open fun syncTaskBegin(json: JSONObject, callback: JsCallback) {}
    open fun loadAd(activity: Activity, json: JSONObject, callback: JsCallback) {}
    open fun preloadAd(activity: Activity, json: JSONObject) {}
    // endregion

    /** Sends the game's request to the app server and hands the answer (or an empty object) back to the game. */
    private fun request(url: String, method: Int, json: JSONObject, callback: JsCallback?) {
        HttpRequest.newRequest(GameBusinessSdk.getApplication())
            .url(url).method(method).body(json)
            .onSuccess { callback?.callback(it ?: JSONObject()) }
            .onError { callback?.callback(JSONObject()) }
            .build().send()
    }

    private fun api(json: JSONObject, callback: JsCallback?) =
        request(UrlBuilder.build(GameHttpApi.baseUrl(), StringDecoder.decode(""), StringDecoder.decode("")), 1, json, callback)

    fun getHttp(json: JSONObject, callback: JsCallback) = request(json.optString(StringDecoder.decode("")), 0, json, callback)
    fun postHttp(json: JSONObject, callback: JsCallback) = request(json.optString(StringDecoder.decode("")), 1, json, callback)
    fun getAchievementTask(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun getCommonFilter(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun getCourtyardBuildInfo(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun getCpBallAction(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun getCpBallIndex(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun getDailyTask(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun getGameHomeInfo(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun getIngotWithdrawHomeInfo(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun getLotteryWithdrawInfo(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun getProductConfig(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun getReward(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun getSystemConfig(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun getUserCoin(json: JSONObject, callback: JsCallback) = api(json, callback)
    override fun getUserInfo(data: JSONObject, callback: JsCallback) = api(data, callback)
    fun getWithdrawHomeInfo(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun getWithdrawRecord(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun ingotWithdraw(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun modifyUserCoin(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun queryBackupData(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun withdraw(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun withdrawAll(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun isWechatBind(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun bindWechat(json: JSONObject, callback: JsCallback) = api(json, callback)
    fun backupUserData(json: JSONObject) = api(json, null)
    fun uploadGameAction(json: JSONObject) = api(json, null)
    fun setH5Version(json: JSONObject) = api(json, null)

    fun track(json: JSONObject) = AnalyticsTracker.trackJsonEvent(json.optString(StringDecoder.decode("")), json)
    fun registerPublicProperties(json: JSONObject) = AnalyticsTracker.trackJsonEvent(StringDecoder.decode(""), json)
    fun logEvent(json: JSONObject) = rewardLogger()?.reportRewardLog(json.toString())

    fun buildLaunchData(json: JSONObject): String = GameHttpApi.baseUrl()
    fun getPheadString(gameName: String, json: JSONObject): String =
        UrlBuilder.buildAdHead(GameBusinessSdk.getApplication()).put(StringDecoder.decode(""), gameName).toString()

    fun isSupported(): Boolean = isFirstShowAd()
    fun isAvailable(): Boolean = AppUtils.isAppInstalled(StringDecoder.decode(""))
    fun hasPermission(): Boolean = AppUtils.isAppInstalled(StringDecoder.decode(""))
    fun isSdkReady(): Boolean = GameBusinessSdk.isDebug()
    fun isSdkEnabled(): Boolean = AppContext.isTestServer()
    fun isEnabled(json: JSONObject): Boolean = AppLifecycleManager.getInstance().isReady()

    fun preloadAdWithCallback(activity: Activity, json: JSONObject, callback: JsCallback) {
        preloadAd(activity, json)
        replyResult(true, callback)
    }

    fun loadAdView(activity: Activity, container: ViewGroup, json: JSONObject, callback: JsCallback) = loadAd(activity, json, callback)
    fun showAd(json: JSONObject) = onGameReady(json)
    fun showAdView(json: JSONObject) = onGameReady(json)
    fun hideAdView(json: JSONObject) = hideBanner(json)

    // region BaseGameBridge
    override fun onCleanup() = stopAll()
    override fun onDestroyInternal() = scope.cancel()
    override fun onMainThreadInternal() = onDestroyInternal()
    override fun stopAll() {}
    override fun getExtraInfo(data: JSONObject): String = getDeviceInfo(data)
    override fun invokeSync(method: String, params: JSONObject): String = getStorageItem(params)
    override fun onGameReady(paramsJsonObject: JSONObject) {}
    override fun hideBanner(paramsJsonObject: JSONObject) {}
    override fun reportAdEvent(paramsJsonObject: JSONObject) = track(paramsJsonObject)
    override fun reportGameEvent(paramsJsonObject: JSONObject) = track(paramsJsonObject)
    override fun updateUserInfo(data: JSONObject) = api(data, null)
    override fun onGameLoaded(dataSource: JSONObject) {}
    override fun reportLevel(data: JSONObject) = api(data, null)
    override fun exitGame(data: JSONObject) {}
    override fun showRewardVideo(data: JSONObject, callback: JsCallback) = onEventExtra(data, callback)
    override fun showInterstitial(data: JSONObject, callback: JsCallback) = onEventFallback(data, callback)
    override fun showFullScreenVideo(dataSource: JSONObject, callback: JsCallback) = onEventExtra(dataSource, callback)
    override fun preloadRewardVideo(dataSource: JSONObject, callback: JsCallback) = replyResult(true, callback)
    override fun preloadInterstitial(data: JSONObject, callback: JsCallback) = replyResult(true, callback)
    override fun login(dataSource: JSONObject, callback: JsCallback) = api(dataSource, callback)
    override fun getPrivateParams(paramsJsonObject: JSONObject, callback: JsCallback) = api(paramsJsonObject, callback)
    override fun submitEvent(data: JSONObject, callback: JsCallback) = api(data, callback)
    override fun collectEvent(data: JSONObject, callback: JsCallback) = api(data, callback)
    override fun getConfigValue(data: JSONObject, callback: JsCallback) = api(data, callback)
    override fun registerCallback(data: JSONObject, callback: JsCallback) = replyResult(true, callback)
    override fun requestPermission(dataSource: JSONObject, callback: JsCallback) = replyResult(false, callback)
    override fun registerPlugin(dataSource: JSONObject, callback: JsCallback) = replyResult(false, callback)
    override fun getSdkData(data: JSONObject, callback: JsCallback) = api(data, callback)
    override fun subscribeTopic(data: JSONObject, callback: JsCallback) = replyResult(true, callback)
    override fun showBannerAd(data: JSONObject, callback: JsCallback) = onEventDefault(data, callback)
    override fun share(data: JSONObject, callback: JsCallback) = replyResult(false, callback)
    override fun pay(data: JSONObject, callback: JsCallback) = replyResult(false, callback)
    override fun openWebPage(data: JSONObject, callback: JsCallback) = replyResult(false, callback)
    override fun getAppInfo(data: JSONObject, callback: JsCallback) = callback.callback(JSONObject(getDeviceInfo(data)))
    override fun getLocation(data: JSONObject, callback: JsCallback) = api(data, callback)
    override fun checkUpdate(data: JSONObject, callback: JsCallback) = api(data, callback)
    override fun getRankList(data: JSONObject, callback: JsCallback) = api(data, callback)
    override fun submitScore(data: JSONObject, callback: JsCallback) = api(data, callback)
    override fun showDialog(data: JSONObject, callback: JsCallback) = replyResult(false, callback)
    override fun refreshSession(dataSource: JSONObject, callback: JsCallback) = api(dataSource, callback)
    override fun getWithdrawInfo(dataSource: JSONObject, callback: JsCallback) = api(dataSource, callback)
    override fun openCustomerService(dataSource: JSONObject, callback: JsCallback) = replyResult(false, callback)
    override fun openActivityPage(activity: Activity, paramsJsonObject: JSONObject, callback: JsCallback) =
        loadAd(activity, paramsJsonObject, callback)
    override fun showNativeAd(activity: Activity, rootView: ViewGroup, paramsJsonObject: JSONObject, callback: JsCallback) =
        loadAd(activity, paramsJsonObject, callback)
    override fun launchPage(activity: Activity, params: JSONObject) = preloadAd(activity, params)
    override fun showSplashAd(activity: Activity, params: JSONObject, callback: JsCallback) = onActivityEvent(activity, params, callback)
    // endregion

    companion object {
        /** The bridge of the game's mode: speed pass, red packet, enhanced red packet (handler) or the plain sync bridge. */
        fun createBridge(gameInfo: GameInfo, containerTag: String, listener: EventListener): OutsideGameBridge {
            val settings = gameInfo.settings
            return when {
                settings?.isAdEnabled == true -> SpeedPassOutsideBridge(gameInfo, containerTag, listener)
                settings?.isOffline == true -> GameBridgeHandler(gameInfo, containerTag, listener)
                settings?.isKeepScreenOn == true -> RedPacketOutsideBridge(gameInfo, containerTag, listener)
                else -> GameSyncBridge(gameInfo, containerTag, listener)
            }
        }
    }
}
