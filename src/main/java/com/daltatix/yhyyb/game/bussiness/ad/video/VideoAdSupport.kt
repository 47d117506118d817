/*
 * Manages rewarded video ads for one Activity, keyed by ad position id. loadAd first reuses a
 * ready cached ad, then a ready ad held by AdLoadManager, and otherwise creates a new RewardAd. It
 * caches the ad in adViews and streams numbered status codes to the JS callback through one JSON
 * object per load. showAd later plays a cached, ready ad, either directly or, for interaction-type
 * ads, by adding a ShowInteractionAdEvent to a GameEventQueue. The listener callbacks update
 * readyFlags and loadingFlags, which both paths read, and subclasses supply the eCPM text, VIP
 * cover choice and report hooks. release destroys every cached ad and cancels the coroutine scope.
 */
package com.daltatix.yhyyb.game.bussiness.ad.video

import android.app.Activity
import androidx.annotation.MainThread
import com.blankj.utilcode.util.ToastUtils
import com.biz.base.model.AdContainer
import com.biz.base.model.AdError
import com.biz.base.model.AdEvent
import com.biz.base.model.AdInfo
import com.biz.base.model.AdListener
import com.biz.base.model.AdLoadManager
import com.biz.base.model.AdReport
import com.biz.base.model.AdRequest
import com.biz.base.model.GameLog
import com.biz.base.model.JsCallback
import com.biz.base.model.LogUtil
import com.biz.base.model.RewardAd
import com.biz.base.model.ScopeLocator
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.event.ShowInteractionAdEvent
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.widget.AdBigTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdVipCover
import com.daltatix.yhyyb.game.bussiness.widget.EcpmTipsView
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * 视频广告管理器。
 * 封装广告加载、展示、状态管理及提示语显示等功能。
 */
abstract class VideoAdSupport(
    private val activity: Activity,
    private val adManager: AdLoadManager,
) {
    /** 日志标签 */
    private val tag = VideoAdSupport::class.java.simpleName
    /**
     * Main-dispatcher scope used by showAd, loadAd and the interaction timeout check; release
     * cancels it, so coroutines launched afterwards do not run their bodies.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /** 广告展示提示语视图 */
    private var tipsView: AdTipsView? = null
    /**
     * Created lazily on the first reward-video show start and reused for later ads; hidden in
     * onAdClosed.
     */
    private var bigTipsView: AdBigTipsView? = null
    /** ecpm 提示语视图 */
    private var ecpmTipsView: EcpmTipsView? = null
    /**
     * Created only when shouldShowVipCover returns true at show start; its click action opens a
     * native view through the ad provider.
     */
    private var vipCover: AdVipCover? = null
    /** 按广告位缓存的广告实例 */
    private val adViews = mutableMapOf<String, RewardAd>()
    /** 标记每个广告位是否已准备就绪 */
    private val readyFlags = mutableMapOf<String, Boolean>()
    /** 标记每个广告位是否正在加载中 */
    private val loadingFlags = mutableMapOf<String, Boolean>()
    /** 缓存的强制队列开关 */
    private val forceQueue by lazy {
        // Evaluated once, on first use: a missing ad provider gives false; otherwise the result of
        // verifySignature is cached for the life of this instance.
        GameBusinessSdk.getAdProvider()?.verifySignature(
            StringDecoder.decrypt(""),
            StringDecoder.decrypt("")
        ) ?: false
    }

    /**
     * With a queue, interaction ads are deferred through it and other ads play at once; without a
     * queue the ad plays immediately; both paths run inside the main scope.
     */
    fun showAd(json: JSONObject, queue: GameEventQueue? = null) {
        val adId = json.optString(StringDecoder.decrypt(""))
        scope.launch {
            //播放广告
            if (queue != null) {
                showAdWithQueue(activity, adId, queue)
            } else {
                showAdViewInternal(activity, adId)
            }
        }
    }

    /**
     * 展示激励视频广告的内部实现。
     *
     * @param adId 广告位 ID
     * @param activity 关联的 Activity
     * @param callback 广告无法展示时的回调（可空）
     */
    private fun showAdViewInternal(activity: Activity, adId: String, callback: (() -> Unit)? = null) {
        // The scoped service is looked up by activity.toString(), so nothing is reported when no
        // service is registered under that key.
        val gameService = ScopeLocator.findScopedService(activity.toString())
        gameService?.reportRewardLog(adId + StringDecoder.decrypt(""))

        // An empty cache means no ad has been loaded or every ad was removed; the optional
        // callback tells the caller, such as a queued event, that nothing was shown.
        if (adViews.isEmpty()) {
            LogUtil.printError(StringDecoder.decrypt(""))
            callback?.invoke()
            return
        }
        val rewardAd = adViews[adId]
        // isAdReady has a side effect: when the RewardAd says it is not ready, its cache entry and
        // ready flag are removed, so showing it again needs a new loadAd.
        if (rewardAd != null && isAdReady(adId)) {
            //插入超时监听
            if (isForceQueueEnabled()) {
                // After 10 * 1000 ms the activity's event queue is asked to check for an
                // interaction timeout; this is scheduled regardless of how the show itself goes.
                scope.launch {
                    delay(10 * 1000)
                    getGameEventQueue(activity.toString())?.checkShowInteractionTimeout()
                }
            }
            //展示广告
            rewardAd.show(activity)
        } else {
            LogUtil.printError(StringDecoder.decrypt(""))
            callback?.invoke()
            return
        }
    }

    /**
     * 通过事件队列展示广告。
     *
     * @param activity 关联的 Activity
     * @param adId 广告位 ID
     * @param queue 事件队列
     */
    private fun showAdWithQueue(activity: Activity, adId: String, queue: GameEventQueue) {
        if (adViews.isEmpty()) {
            LogUtil.printError(StringDecoder.decrypt(""))
            return
        }
        val rewardAd = adViews[adId]
        if (rewardAd != null && isAdReady(adId)) {
            // A null AdInfo counts as non-interaction, so such an ad is shown directly instead of
            // queued.
            val isInteraction = rewardAd.getAdInfo()?.adSourceType == AdSourceType.INTERACTION
            if (isInteraction) {
                // The event holds a lambda back into showAdViewInternal, so the empty-cache and
                // ready checks run again when the queue processes it, and the event's cb is
                // invoked if the ad cannot show.
                val switch = ShowInteractionAdEvent(activity, adId) { act, id, cb ->
                    showAdViewInternal(act, id, cb)
                }
                GameLog.instance.info(StringDecoder.decrypt(""))
                queue.addEvent(switch)
            } else {
                showAdViewInternal(activity, adId)
            }
        } else {
            // Unlike showAdViewInternal, there is no callback here; the failure is only logged.
            LogUtil.printError(StringDecoder.decrypt(""))
        }
    }

    /**
     * 移除管理的广告视图。
     *
     * @param adPosId 广告位 ID
     */
    fun removeAd(adPosId: String) {
        // The ad is destroyed before it is dropped from the cache; an unknown id does nothing, and
        // readyFlags and loadingFlags are left as they are.
        adViews[adPosId]?.destroy()
        adViews.remove(adPosId)
    }

    /**
     * 释放广告视图及相关状态。
     */
    fun release() {
        released = true
        // Every cached ad is destroyed before the maps are cleared; cancelling the scope also
        // stops pending shows, loads and the 10-second timeout check.
        adViews.keys.forEach { adPosId ->
            adViews[adPosId]?.destroy()
        }
        adViews.clear()
        loadingFlags.clear()
        readyFlags.clear()
        scope.cancel()
    }

    private var released = false

    /**
     * 检查指定广告位是否已准备就绪。
     *
     * @param adPosId 广告位 ID
     * @return 是否已准备就绪
     */
    fun isAdReady(adPosId: String): Boolean {
        // A missing entry counts as not ready. Example: readyFlags says true but the RewardAd
        // reports isReady false, so both entries are removed and false is returned. When the ad is
        // ready, the result also needs readyFlags set to true, which happens only in onAdLoaded.
        val ready = adViews[adPosId]?.isReady() ?: false
        if (!ready) {
            // 清除状态
            readyFlags.remove(adPosId)
            adViews.remove(adPosId)
            return false
        } else {
            return readyFlags.contains(adPosId) && readyFlags[adPosId] == true
        }
    }

    /**
     * 检查指定广告位是否正在加载中。
     *
     * @param adPosId 广告位 ID
     * @return 是否正在加载
     */
    fun isAdLoading(adPosId: String): Boolean {
        // A position that was never loaded has no key and reads as not loading.
        return loadingFlags.contains(adPosId) && loadingFlags[adPosId] == true
    }

    /**
     * 加载指定广告。
     *
     * @param json 包含广告参数的 JSON 对象
     * @param appId 游戏应用 ID
     * @param appName 游戏应用名称
     * @param handler JS 回调处理器
     */
    fun loadAd(json: JSONObject, appId: String, appName: String, handler: JsCallback) {
        // Parameters are read inside the coroutine; busId falls back to optString's supplied
        // default when its key is absent.
        scope.launch {
            val adPosId = json.optString(StringDecoder.decrypt(""))
            val busId = json.optString(StringDecoder.decrypt(""), "")
            loadAdInternal(activity, adPosId, busId, appId, appName, handler)
        }
    }

    /**
     * 判断是否启用强制队列功能。
     *
     * @return 是否启用强制队列
     */
    private fun isForceQueueEnabled() = forceQueue

    /**
     * 加载激励视频广告的内部实现。
     *
     * @param activity 关联的 Activity
     * @param adPosId 广告位 ID
     * @param busId 业务 ID
     * @param appId 游戏应用 ID
     * @param appName 游戏应用名称
     * @param handler JS 回调处理器
     */
    private fun loadAdInternal(
        activity: Activity,
        adPosId: String,
        busId: String,
        appId: String,
        appName: String,
        handler: JsCallback
    ) {
        // This var is captured by the listener and reassigned below, so callbacks that use
        // rewardAd see the ad chosen at load time, even after it leaves adViews.
        var rewardAd = adViews[adPosId]
        // One JSON object is shared by every callback of this load. Each event overwrites the
        // status code and may add fields, so earlier fields, such as the eCPM from onAdLoaded, are
        // still sent with later events.
        val callbackJson = JSONObject().apply { put(StringDecoder.decrypt(""), busId) }
        // A duplicate load while one is in flight returns without calling the handler.
        if (isAdLoading(adPosId)) {
            return
        }
        // An ad that is already ready is answered at once with status 1 and its eCPM, with no
        // reload; toInt truncates, so an eCPM of 12.7 is sent as 12, and a missing AdInfo gives 0.
        if (isAdReady(adPosId)) {
            try {
                val ecpm = rewardAd?.getAdInfo()?.ecpm?.toInt() ?: 0
                callbackJson.put(StringDecoder.decrypt(""), 1)
                callbackJson.put(StringDecoder.decrypt(""), ecpm)
                LogUtil.printError(StringDecoder.decrypt("") + ecpm)
                handler.callback(callbackJson)
                rewardAd?.markUsed()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return
        } else {
            LogUtil.printError(StringDecoder.decrypt("") + adPosId)
        }
        // Both flags are set before loading starts so that isAdLoading blocks duplicates until a
        // load, failure, show start, close or destroy callback clears the loading flag.
        loadingFlags[adPosId] = true
        readyFlags[adPosId] = false
        val adListener = object : AdListener {
            private var adReport: AdReport? = null

            override fun onAdEvent(event: AdEvent?) {
            }

            override fun onAdError(error: AdError?) {
            }

            override fun onAdShowStart() {
                // Show start clears the loading flag and sends status 4, with videoCompleted added
                // when AdInfo provides it.
                loadingFlags[adPosId] = false
                LogUtil.printError("$adPosId${StringDecoder.decrypt("")}")
                val videoCompleted = adViews[adPosId]?.getAdInfo()?.videoCompleted
                if (videoCompleted != null) {
                    callbackJson.put(StringDecoder.decrypt(""), videoCompleted)
                }
                callbackJson.put(StringDecoder.decrypt(""), 4)
                handler.callback(callbackJson)
                //视频广告才展示，展示广告展示提示
                if (rewardAd?.getAdInfo()?.adSourceType == AdSourceType.REWARD_VIDEO) {
                    if (tipsView == null) {
                        tipsView = AdTipsView(activity)
                    }
                    tipsView?.show()

                    if (bigTipsView == null) {
                        bigTipsView = AdBigTipsView(activity)
                    }
                    bigTipsView?.show()

                    if (shouldShowVipCover()) {
                        if (vipCover == null) {
                            vipCover = AdVipCover(activity)
                        }
                        vipCover?.show {
                            val gameService = GameBusinessSdk.getAdProvider()
                            gameService?.openNativeView(activity, StringDecoder.decrypt(""))
                        }
                    }
                }
                // The AdReport built here is kept in the listener for the click and close hooks;
                // when AdInfo is null it stays null and those hooks receive null.
                rewardAd?.getAdInfo()?.let { info ->
                    adReport = AdReport.createFrom(
                        info,
                        adPosId,
                        busId,
                        sourceType = rewardAd?.getSourceInfo()?.sourceType ?: ""
                    )
                    onAdInfoBound(info)
                    adReport?.let { onAdReported(it) }
                }
                // The eCPM overlay appears only while GameBusinessSdk.isVideoReady() is true, with
                // text produced by the subclass's formatEcpm.
                if (GameBusinessSdk.isVideoReady()) {
                    rewardAd?.getAdInfo()?.let { info ->
                        if (ecpmTipsView == null) {
                            ecpmTipsView = EcpmTipsView(activity)
                        }
                        val format = formatEcpm(info)
                        ecpmTipsView?.showText(format, info.adSourceType)
                    }
                }
            }

            override fun onAdLoaded() {
                // This is the only place a ready flag becomes true; isAdReady still also requires
                // RewardAd.isReady.
                readyFlags[adPosId] = true
                loadingFlags[adPosId] = false
                var ecpm = 0
                var realSourceType = ""
                var sourceType = -1
                val curAd = adViews[adPosId]
                val adInfo = curAd?.getAdInfo()
                // The source fields are added only when both the cached ad and its AdInfo exist; a
                // missing source type gives -1, and status 1 is sent in every case.
                if (curAd != null && adInfo != null) {
                    ecpm = adInfo.ecpm.toInt()
                    realSourceType = curAd.getSourceInfo()?.realSourceType ?: StringDecoder.decrypt("")
                    sourceType = adInfo.adSourceType?.type ?: -1
                    callbackJson.put(StringDecoder.decrypt(""), realSourceType)
                    callbackJson.put(StringDecoder.decrypt(""), sourceType)
                    callbackJson.put(StringDecoder.decrypt(""), ecpm)
                    LogUtil.printError(StringDecoder.decrypt("") + ecpm)
                }
                callbackJson.put(StringDecoder.decrypt(""), 1)
                handler.callback(callbackJson)
                LogUtil.printError("$adPosId${StringDecoder.decrypt("")}")
            }

            override fun onAdFailed(error: String?) {
                // Failure destroys and uncaches the ad and sends status 2, so the next loadAd
                // starts from scratch.
                readyFlags[adPosId] = false
                loadingFlags[adPosId] = false
                removeAd(adPosId)
                callbackJson.put(StringDecoder.decrypt(""), 2)
                handler.callback(callbackJson)
                LogUtil.printError("$adPosId${StringDecoder.decrypt("")}")
            }

            override fun onAdClicked() {
                // Status 3; adReport is null if the click arrives before any show start.
                callbackJson.put(StringDecoder.decrypt(""), 3)
                handler.callback(callbackJson)
                onAdClickReport(adReport)
                LogUtil.printError("$adPosId${StringDecoder.decrypt("")}")
            }

            override fun onAdClosed() {
                readyFlags[adPosId] = false
                loadingFlags[adPosId] = false
                // Status 6 marks the close. The next values are read back from the shared JSON:
                // absent keys give 0, optString's default or 0, and isGift is null when its key is
                // missing.
                callbackJson.put(StringDecoder.decrypt(""), 6)

                val closedEarly = callbackJson.optInt(StringDecoder.decrypt(""), 0)
                val step = callbackJson.optString(StringDecoder.decrypt(""))
                val reason = callbackJson.optInt(StringDecoder.decrypt(""))
                val isGift = if (callbackJson.has(StringDecoder.decrypt(""))) {
                    callbackJson.optBoolean(StringDecoder.decrypt(""))
                } else {
                    null
                }
                //判断游戏有没有播放完广告，true为播完了，false为没播完
                val rewarded = adViews[adPosId]?.getAdInfo()?.isRewarded ?: true
                callbackJson.put(StringDecoder.decrypt(""), rewarded)
                // Order matters: the finished hook runs before the JS callback, and the close hook
                // runs after it.
                onAdFinishedReport(adReport, rewarded, closedEarly, step, reason, isGift)
                handler.callback(callbackJson)
                onAdCloseReport(adReport, closedEarly, step, reason, isGift)

                // Cleanup runs after all callbacks: the ad is destroyed and uncached, the overlays
                // are hidden, and the listener is unregistered from adManager.
                removeAd(adPosId)
                tipsView?.hide()
                bigTipsView?.hide()
                vipCover?.hide()
                if (GameBusinessSdk.isVideoReady()) {
                    ecpmTipsView?.dismiss()
                    val type = rewardAd?.getAdInfo()?.adSourceType
                    if (type == AdSourceType.REWARD_VIDEO) {
                        // The toast is shown only for reward video while isVideoReady is true; the
                        // type is read from the captured rewardAd, which still exists after
                        // removeAd.
                        val res = if (rewarded) StringDecoder.decrypt("") else StringDecoder.decrypt("")
                        ToastUtils.showLong(StringDecoder.decrypt("") + res)
                    }
                }
                adManager.removeListener(adPosId)
                LogUtil.printError("$adPosId${StringDecoder.decrypt("")}")
            }

            override fun onAdRewardGranted() {
                // Status 7 for a granted reward; the flags are left unchanged.
                callbackJson.put(StringDecoder.decrypt(""), 7)
                handler.callback(callbackJson)
            }

            override fun onAdVideoComplete() {
                // Status 8 when playback completes.
                callbackJson.put(StringDecoder.decrypt(""), 8)
                handler.callback(callbackJson)
                LogUtil.printError("$adPosId${StringDecoder.decrypt("")}")
            }

            override fun onSkippedVideo() {
                LogUtil.printError("$adPosId${StringDecoder.decrypt("")}")
            }

            override fun onAdShowFailed() {
                // Status 9 for a show failure; the ad stays cached and the flags are not reset.
                callbackJson.put(StringDecoder.decrypt(""), 9)
                handler.callback(callbackJson)
                LogUtil.printError("$adPosId${StringDecoder.decrypt("")}")
            }

            override fun onAdDestroyed() {
                // The ad is read before removeAd so that onAdEnd still receives its AdInfo; status
                // 5 follows.
                val ad = adViews[adPosId]
                onAdEnd(ad?.getAdInfo())
                readyFlags[adPosId] = false
                loadingFlags[adPosId] = false
                removeAd(adPosId)
                callbackJson.put(StringDecoder.decrypt(""), 5)
                handler.callback(callbackJson)
                adManager.removeListener(adPosId)
                LogUtil.printError("$adPosId${StringDecoder.decrypt("")}")
            }
        }
        // A ready ad held by adManager is adopted; the !! throws if getAd returns null. The
        // listener is registered before load is called, so its callbacks can reach this load.
        if (adManager.isAdReady(adPosId)) {
            rewardAd = adManager.getAd(adPosId)!!
            adViews[adPosId] = rewardAd
            adManager.setListener(adPosId, adListener)
            adManager.load(adPosId, activity, appId, appName)
        } else {
            // Otherwise a new RewardAd is built with the app id and name in its extras and
            // auto-load enabled, then loaded with this listener attached.
            val config = AdContainer().apply {
                extras = JSONObject().apply {
                    put(StringDecoder.decrypt(""), appId)
                    put(StringDecoder.decrypt(""), appName)
                }
                isAutoLoad = true
            }
            rewardAd = RewardAd(activity, AdRequest(adPosId), config, adListener)
            adViews[adPosId] = rewardAd
            rewardAd.load()
        }
        // Whichever ad was chosen is marked as used.
        rewardAd?.markUsed()
    }

    /**
     * 在广告位回调状态 5、移除广告之前调用。
     *
     * @param adInfo 当前广告信息，如果有的话
     */
    @MainThread
    open fun onAdEnd(adInfo: AdInfo?) {
    }

    /**
     * 广告展示并生成上报信息后回调。
     *
     * @param report 广告上报信息
     */
    @MainThread
    open fun onAdReported(report: AdReport) {
    }

    /**
     * 广告展示时回调，传入当前广告信息。
     *
     * @param info 当前广告信息
     */
    @MainThread
    abstract fun onAdInfoBound(info: AdInfo)

    /**
     * 决定激励视频展示时是否显示 VIP 遮罩。
     * 默认不显示，子类可重写。
     */
    @MainThread
    open fun shouldShowVipCover(): Boolean = false


    /**
     * 格式化广告的 ecpm 显示文本。
     *
     * @param adInfo 广告信息
     * @return 格式化后的显示文本
     */
    @MainThread
    abstract fun formatEcpm(adInfo: AdInfo): String

    /**
     * 广告被点击时回调。
     *
     * @param report 关联的广告上报信息
     */
    @MainThread
    open fun onAdClickReport(report: AdReport?) {
    }

    /**
     * 当广告关闭时回调。
     *
     * @param adReport 关联的广告上报信息
     */
    @MainThread
    abstract fun onAdCloseReport(
        adReport: AdReport?,
        status: Int,
        msg: String,
        errorCode: Int,
        isPolling: Boolean?
    )

    /**
     * 当广告关闭、回调 JS 之前调用。
     *
     * @param adReport 关联的广告上报信息
     * @param isComplete 视频是否播放完毕
     */
    @MainThread
    open fun onAdFinishedReport(
        adReport: AdReport?,
        isComplete: Boolean, status: Int,
        msg: String,
        errorCode: Int,
        isPolling: Boolean?
    ) {
    }
}
