/*
 * Game-side JS bridge base. Most server calls go through api, which posts the game's JSON to one
 * URL built from GameHttpApi.baseUrl, or through getHttp and postHttp, which use a URL taken from
 * the JSON; when a callback is given it gets the answer, or an empty object on error. Video, feed
 * and banner ad helpers are made on first use and kept, and onDestroyInternal cancels the
 * coroutine scope and frees them. Subclasses change behaviour through the open hooks, and
 * createBridge picks the subclass.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import android.view.ViewGroup
import com.biz.base.model.AccountInfo
import com.biz.base.model.AdInfo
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
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.daltatix.yhyyb.game.bussiness.ad.feed.BannerAdDisplaySupport
import com.daltatix.yhyyb.game.bussiness.ad.feed.FeedAdDisplaySupport
import com.daltatix.yhyyb.game.bussiness.ad.video.VideoAdSupport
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

    /**
     * Callback and EventListener add nothing to Listener; createBridge takes an EventListener and
     * hands it on where a Listener is expected.
     */
    interface Callback : Listener

    interface EventListener : Callback

    /**
     * Main-dispatcher scope owned by this bridge; onDestroyInternal cancels it, so coroutines
     * started in it stop with the bridge.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val startTime = System.currentTimeMillis()
    private val adLoadManager = AdLoadManager()
    /**
     * The ad helpers stay null until first use: videoAds, feedAds and bannerAds create and cache
     * them, while the show, hide and teardown paths only touch helpers already made.
     */
    private var videoAds: VideoAdSupport? = null
    private var feedAds: FeedAdDisplaySupport? = null
    private var bannerAds: BannerAdDisplaySupport? = null

    fun gameInfo(): GameInfo = config
    fun containerTag(): String = gameId
    fun listener(): Listener = listener
    fun scope(): CoroutineScope = scope
    fun startTime(): Long = startTime
    fun eventQueue(): GameEventQueue? = getGameEventQueue()
    /**
     * May be null when no RedPacketTipsManager is scoped under gameId, so callers go through ?.
     */
    fun rewardLogger(): RedPacketTipsManager? = ScopeLocator.findScopedService(gameId)
    fun adManager(): AdLoadManager = adLoadManager
    /**
     * Offset of the default time zone from UTC in hours, without daylight saving: a rawOffset of
     * 28800000 ms gives 8.0, and 19800000 ms gives 5.5.
     */
    fun timeZoneNow(): Float = TimeZone.getDefault().rawOffset / 3600000f

    /**
     * Answers the game with a one-field object holding result under a decoded key; used for calls
     * the bridge accepts or declines without further work.
     */
    fun replyResult(result: Boolean, callback: JsCallback) {
        callback.callback(JSONObject().put(StringDecoder.decode(""), result))
    }

    // region hooks of the game modes
    open fun isSyncEnabled(): Boolean = false
    /**
     * Hook defaults: sync, first-show and task support off, banners allowed, and the sync calls do
     * nothing, so with these defaults they never answer their callback.
     */
    open fun isFirstShowAd(): Boolean = false
    open fun isTaskSupported(): Boolean = false
    open fun onAdReport(flag: Boolean, report: AdReport) {}
    open fun syncStageEnter(json: JSONObject, callback: JsCallback) {}
    open fun syncStageLeave(json: JSONObject, callback: JsCallback) {}
    open fun syncTask(json: JSONObject, callback: JsCallback) {}
    open fun syncTaskBegin(json: JSONObject, callback: JsCallback) {}
    open fun isBannerAllowed(): Boolean = true
    /**
     * loads through the cached video helper with the game's raw name and auth token; preloadAd is
     * the same load with a callback that ignores the answer.
     */
    open fun loadAd(activity: Activity, json: JSONObject, callback: JsCallback) =
        videoAds(activity).loadAd(json, config.rawName, config.authToken, callback)
    open fun preloadAd(activity: Activity, json: JSONObject) = loadAd(activity, json) {}
    // endregion

    // The page's ads: rewarded/interaction videos, feed ads and banners in the page's ad layer; each step of an
    // ad (loaded, shown, reward, closed) goes back to the page's callback.
    private fun videoAds(activity: Activity) = videoAds ?: object : VideoAdSupport(activity, adManager()) {
        // Leaves the bind and close-report hooks empty and shows eCPM as its plain number. Later
        // calls get this same object back and ignore their activity argument.
        override fun onAdInfoBound(info: AdInfo) {}
        override fun formatEcpm(adInfo: AdInfo) = adInfo.ecpm.toString()
        override fun onAdCloseReport(adReport: AdReport?, status: Int, msg: String, errorCode: Int, isPolling: Boolean?) {}
    }.also { videoAds = it }

    /**
     * Made once like the video helper: a later call with another container still gets the helper
     * built with the first container.
     */
    private fun feedAds(activity: Activity, container: ViewGroup) = feedAds ?: object : FeedAdDisplaySupport(activity, container) {
        override fun onAdAttached(info: AdInfo) {}
        override fun formatEcpmText(info: AdInfo) = info.ecpm.toString()
        override fun onAdDismissed() {}
    }.also { feedAds = it }

    private fun bannerAds(activity: Activity, container: ViewGroup) = bannerAds ?: object : BannerAdDisplaySupport(activity, container) {
        override fun onAdClose() {}
        override fun onAdShow(adInfo: AdInfo) {}
        override fun getAdCode(adInfo: AdInfo): String = adInfo.adCodeId
    }.also { bannerAds = it }

    /** Sends the game's request to the app server and hands the answer (or an empty object) back to the game. */
    private fun request(url: String, method: Int, json: JSONObject, callback: JsCallback?) {
        // getHttp passes method 0, while postHttp and api pass 1. A null body from the server
        // becomes an empty object, an error answers with the same empty object, and with a null
        // callback the answer is dropped.
        HttpRequest.newRequest(GameBusinessSdk.getApplication())
            .url(url).method(method).body(json)
            .onSuccess { callback?.callback(it ?: JSONObject()) }
            .onError { callback?.callback(JSONObject()) }
            .build().send()
    }

    /**
     * Every api-backed call posts to the same URL built from GameHttpApi.baseUrl and two decoded
     * path parts; the calls differ only in the JSON they send.
     */
    private fun api(json: JSONObject, callback: JsCallback?) =
        request(UrlBuilder.build(GameHttpApi.baseUrl(), StringDecoder.decode(""), StringDecoder.decode("")), 1, json, callback)

    /**
     * getHttp and postHttp read the target URL from a field of the game's JSON and send the whole
     * object as the body.
     */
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
    /**
     * No callback is given, so the server's answer is dropped.
     */
    fun backupUserData(json: JSONObject) = api(json, null)
    fun uploadGameAction(json: JSONObject) = api(json, null)
    fun setH5Version(json: JSONObject) = api(json, null)

    /**
     * track takes the event name from a field of the JSON and sends the whole object as
     * properties; registerPublicProperties sends it under a name from StringDecoder.decode.
     */
    fun track(json: JSONObject) = AnalyticsTracker.trackJsonEvent(json.optString(StringDecoder.decode("")), json)
    fun registerPublicProperties(json: JSONObject) = AnalyticsTracker.trackJsonEvent(StringDecoder.decode(""), json)
    /**
     * Nothing is reported when rewardLogger finds no manager for gameId.
     */
    fun logEvent(json: JSONObject) = rewardLogger()?.reportRewardLog(json.toString())

    fun buildLaunchData(json: JSONObject): String = GameHttpApi.baseUrl()
    /**
     * Starts from UrlBuilder.buildAdHead, which is empty when the header isn't valid JSON, and
     * adds gameName under a decoded key; json is not read.
     */
    fun getPheadString(gameName: String, json: JSONObject): String =
        UrlBuilder.buildAdHead(GameBusinessSdk.getApplication()).put(StringDecoder.decode(""), gameName).toString()

    /**
     * Each check answers from one outside source: the first-show hook, whether a package is
     * installed, the SDK debug flag, the test-server flag, or the app lifecycle's readiness.
     */
    fun isSupported(): Boolean = isFirstShowAd()
    fun isAvailable(): Boolean = AppUtils.isAppInstalled(StringDecoder.decode(""))
    fun hasPermission(): Boolean = AppUtils.isAppInstalled(StringDecoder.decode(""))
    fun isSdkReady(): Boolean = GameBusinessSdk.isDebug()
    fun isSdkEnabled(): Boolean = AppContext.isTestServer()
    fun isEnabled(json: JSONObject): Boolean = AppLifecycleManager.getInstance().isReady()

    /**
     * With a callback, the preload is a full loadAd whose answer goes back to the game.
     */
    fun preloadAdWithCallback(activity: Activity, json: JSONObject, callback: JsCallback) = loadAd(activity, json, callback)

    /**
     * Feed ads load into the given container; showAdView and hideAdView act only once a feed
     * helper exists, so calling them before loadAdView does nothing.
     */
    fun loadAdView(activity: Activity, container: ViewGroup, json: JSONObject, callback: JsCallback) =
        feedAds(activity, container).loadAd(json, config.rawName, config.authToken, callback)
    /**
     * Banners load only when isBannerAllowed agrees; otherwise the callback is never called.
     */
    fun loadBannerAd(activity: Activity, container: ViewGroup, json: JSONObject, callback: JsCallback) {
        if (isBannerAllowed()) bannerAds(activity, container).loadAd(json, config.rawName, config.authToken, callback)
    }
    /**
     * Needs a video helper from an earlier load; the event queue it passes may be null.
     */
    fun showAd(json: JSONObject) { videoAds?.showAd(json, eventQueue()) }
    fun showAdView(json: JSONObject) { feedAds?.showAd(json) }
    fun hideAdView(json: JSONObject) { feedAds?.hideAd(json) }

    /** Plays a video ad for the page: loads it and shows it once the load has answered (a failed load leaves none to show). */
    override fun onActivityEvent(activity: Activity, paramsJsonObject: JSONObject, callback: JsCallback) {
        val ads = videoAds(activity)
        // Every load answer goes to the game, but answered lets showAd run only on the first one,
        // so repeated answers don't show the ad twice.
        var answered = false
        ads.loadAd(paramsJsonObject, config.rawName, config.authToken) {
            callback.callback(it)
            if (!answered) {
                answered = true
                ads.showAd(paramsJsonObject, eventQueue())
            }
        }
    }

    // region BaseGameBridge
    override fun onCleanup() = stopAll()
    /**
     * Cancels the bridge's coroutines, then frees every ad helper made so far;
     * onMainThreadInternal runs the same teardown.
     */
    override fun onDestroyInternal() {
        scope.cancel()
        videoAds?.release()
        feedAds?.destroy()
        bannerAds?.destroy()
    }
    override fun onMainThreadInternal() = onDestroyInternal()
    /**
     * stopAll does nothing here, so onCleanup has no effect unless a subclass overrides stopAll.
     */
    override fun stopAll() {}
    override fun getExtraInfo(data: JSONObject): String = getDeviceInfo(data)
    override fun invokeSync(method: String, params: JSONObject): String = getStorageItem(params)
    override fun onGameReady(paramsJsonObject: JSONObject) {}
    override fun hideBanner(paramsJsonObject: JSONObject) { bannerAds?.hideAd(paramsJsonObject) }
    /**
     * Ad and game events both go to track, so their event name must sit in the field that track
     * reads.
     */
    override fun reportAdEvent(paramsJsonObject: JSONObject) = track(paramsJsonObject)
    override fun reportGameEvent(paramsJsonObject: JSONObject) = track(paramsJsonObject)
    /**
     * The base bridge's server calls reuse api, so they post to the same URL as the game's own
     * server calls.
     */
    override fun updateUserInfo(data: JSONObject) = api(data, null)
    override fun onGameLoaded(dataSource: JSONObject) {}
    override fun reportLevel(data: JSONObject) = api(data, null)
    override fun exitGame(data: JSONObject) {}
    /**
     * Rewarded and full-screen videos go to onEventExtra and interstitials to onEventFallback.
     */
    override fun showRewardVideo(data: JSONObject, callback: JsCallback) = onEventExtra(data, callback)
    override fun showInterstitial(data: JSONObject, callback: JsCallback) = onEventFallback(data, callback)
    override fun showFullScreenVideo(dataSource: JSONObject, callback: JsCallback) = onEventExtra(dataSource, callback)
    /**
     * Preloading a rewarded video is the same as preloading an interstitial: a full loadAd on the
     * top activity, or nothing when there is none, and then the callback is never called.
     */
    override fun preloadRewardVideo(dataSource: JSONObject, callback: JsCallback) = preloadInterstitial(dataSource, callback)
    override fun preloadInterstitial(data: JSONObject, callback: JsCallback) {
        ActivityUtils.getTopActivity()?.let { loadAd(it, data, callback) }
    }
    override fun login(dataSource: JSONObject, callback: JsCallback) = api(dataSource, callback)
    override fun getPrivateParams(paramsJsonObject: JSONObject, callback: JsCallback) = api(paramsJsonObject, callback)
    override fun submitEvent(data: JSONObject, callback: JsCallback) = api(data, callback)
    override fun collectEvent(data: JSONObject, callback: JsCallback) = api(data, callback)
    override fun getConfigValue(data: JSONObject, callback: JsCallback) = api(data, callback)
    /**
     * Calls the bridge doesn't carry out answer at once through replyResult: registerCallback and
     * subscribeTopic report true; requestPermission, registerPlugin, share, pay, openWebPage,
     * showDialog and openCustomerService report false.
     */
    override fun registerCallback(data: JSONObject, callback: JsCallback) = replyResult(true, callback)
    override fun requestPermission(dataSource: JSONObject, callback: JsCallback) = replyResult(false, callback)
    override fun registerPlugin(dataSource: JSONObject, callback: JsCallback) = replyResult(false, callback)
    override fun getSdkData(data: JSONObject, callback: JsCallback) = api(data, callback)
    override fun subscribeTopic(data: JSONObject, callback: JsCallback) = replyResult(true, callback)
    /**
     * Does nothing and never answers when loadBannerAd has made no banner helper.
     */
    override fun showBannerAd(data: JSONObject, callback: JsCallback) { bannerAds?.showAd(data) }
    override fun share(data: JSONObject, callback: JsCallback) = replyResult(false, callback)
    override fun pay(data: JSONObject, callback: JsCallback) = replyResult(false, callback)
    override fun openWebPage(data: JSONObject, callback: JsCallback) = replyResult(false, callback)
    /**
     * Parses getDeviceInfo's string into a JSONObject, which throws JSONException if the string
     * isn't valid JSON.
     */
    override fun getAppInfo(data: JSONObject, callback: JsCallback) = callback.callback(JSONObject(getDeviceInfo(data)))
    override fun getLocation(data: JSONObject, callback: JsCallback) = api(data, callback)
    override fun checkUpdate(data: JSONObject, callback: JsCallback) = api(data, callback)
    override fun getRankList(data: JSONObject, callback: JsCallback) = api(data, callback)
    override fun submitScore(data: JSONObject, callback: JsCallback) = api(data, callback)
    override fun showDialog(data: JSONObject, callback: JsCallback) = replyResult(false, callback)
    override fun refreshSession(dataSource: JSONObject, callback: JsCallback) = api(dataSource, callback)
    override fun getWithdrawInfo(dataSource: JSONObject, callback: JsCallback) = api(dataSource, callback)
    override fun openCustomerService(dataSource: JSONObject, callback: JsCallback) = replyResult(false, callback)
    /**
     * Activity pages and native ads are both handled as a video-ad load; launchPage preloads, and
     * the splash ad loads and shows through onActivityEvent.
     */
    override fun openActivityPage(activity: Activity, paramsJsonObject: JSONObject, callback: JsCallback) =
        loadAd(activity, paramsJsonObject, callback)
    override fun showNativeAd(activity: Activity, rootView: ViewGroup, paramsJsonObject: JSONObject, callback: JsCallback) =
        loadAd(activity, paramsJsonObject, callback)
    override fun launchPage(activity: Activity, params: JSONObject) = preloadAd(activity, params)
    override fun showSplashAd(activity: Activity, params: JSONObject, callback: JsCallback) = onActivityEvent(activity, params, callback)
    // endregion

    companion object {
        /**
         * The bridge of the mode whose UI builder GameContainerFragment.createUIBuilder picks (single-page games get
         * theirs in the proxy): users under review or VIP get the audit view and the handler that answers locally and
         * frees every ad; speed pass; both red-packet modes sync with the server through [RedPacketOutsideBridge],
         * which also drives the props scenes the enhanced builder listens to; the rest the plain sync bridge.
         */
        fun createBridge(gameInfo: GameInfo, containerTag: String, listener: EventListener): OutsideGameBridge {
            // Conditions are checked in order and the first match wins: a VIP host with
            // isAdEnabled set still gets GameBridgeHandler. With no host and no settings, every
            // nullable check is false and GameSyncBridge is picked.
            val settings = gameInfo.settings
            val host = GameBusinessSdk.adProvider
            return when {
                host?.isVipOrSpecial() == true || host?.isWelfareVip() == true -> GameBridgeHandler(gameInfo, containerTag, listener)
                settings?.isAdEnabled == true -> SpeedPassOutsideBridge(gameInfo, containerTag, listener)
                // isOffline or isKeepScreenOn alone is enough, but only when isAdEnabled is not
                // true.
                settings?.isOffline == true || settings?.isKeepScreenOn == true -> RedPacketOutsideBridge(gameInfo, containerTag, listener)
                else -> GameSyncBridge(gameInfo, containerTag, listener)
            }
        }
    }
}
