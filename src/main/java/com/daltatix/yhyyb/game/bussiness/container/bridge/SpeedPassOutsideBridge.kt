/*
 * Adapts the shared outside-game bridge for one game type by overriding the calls the game's
 * script sends. Stage enter and leave toggle statistics. syncTask uploads progress counts and play
 * time, then queues the returned reward config. onActivityEvent runs a rewarded video and reports
 * each stage back through the same JS callback. The synced flag links syncTask to onStopDefault:
 * once a sync returns a nonzero rankOffset, no duration upload happens on stop.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import com.biz.base.model.ActionTask
import com.biz.base.model.AdError
import com.biz.base.model.AdReport
import com.biz.base.model.EventLogger
import com.biz.base.model.GameHttpApi
import com.biz.base.model.GameInfo
import com.biz.base.model.GameStorage
import com.biz.base.model.JsCallback
import com.biz.base.model.LoadingDialogManager
import com.biz.base.model.RedBagReward
import com.biz.base.model.RewardConfig
import com.biz.base.model.RewardInfo
import com.biz.base.model.StatisticianLocator
import com.biz.base.model.StringDecoder
import com.biz.base.model.showShortToast
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import kotlinx.coroutines.launch
import org.json.JSONObject

class SpeedPassOutsideBridge(
    gameInfo: GameInfo,
    tag: String,
    syncListener: OutsideGameBridge.Callback
) :  OutsideGameBridge(gameInfo, tag, syncListener){

    // 是否已经有过同步操作（同步过后不再上传游戏时长）
    private var synced : Boolean = false

    /**
     * Returns without answering the callback when the stage id is missing or negative, since
     * optInt falls back to -1. For the one matching stage name, the log and the enabling of
     * statistics for that stage run in a coroutine on the bridge's scope. Other names do nothing.
     */
    override fun syncStageEnter(p: JSONObject, callback: JsCallback) {
        val stageId = p.optInt(StringDecoder.decode(""), -1)
        if (stageId < 0) {
            return
        }
        val stageName = p.optString(StringDecoder.decode(""), "")
        if( stageName == StringDecoder.decode("") ){
            scope().launch {
                rewardLogger()?.reportRewardLog(StringDecoder.decode("") + stageId)
                StatisticianLocator.findStatistician(containerTag())?.enableStatistics(stageId)
            }
        }
    }

    /**
     * Uses the same id and name checks as syncStageEnter, but disables statistics for the stage
     * instead of enabling them.
     */
    override fun syncStageLeave(p: JSONObject, callback: JsCallback) {
        val stageId = p.optInt(StringDecoder.decode(""), -1)
        if (stageId < 0) {
            return
        }
        val stageName = p.optString(StringDecoder.decode(""), "")
        if( stageName == StringDecoder.decode("") ){
            scope().launch {
                rewardLogger()?.reportRewardLog(StringDecoder.decode("") + stageId)
                StatisticianLocator.findStatistician(containerTag())?.disableStatistics(stageId)
            }
        }
    }

    override fun isBannerAllowed(): Boolean {
        return false
    }

    /**
     * Gathers per-game counters from GameStorage and uploads them with the level id. It answers
     * the script with a success flag before the reward config is handled.
     */
    override fun syncTask(p: JSONObject, callback: JsCallback) {
        val speedRatio = getSpeedRatio()
        val levelId = p.optString(StringDecoder.decode(""), "")
        val gameKey = gameInfo().rawName

        val allStageCount = GameStorage.loadIntOfStore(gameKey)
        // New stages are the stored total minus the value read by loadIntValue; for example, a
        // total of 12 and a value of 9 gives 3. A total of 0 is sent as 0 rather than as a
        // difference, which keeps a zero total from producing a negative count.
        val newStageCount = if (allStageCount == 0) 0 else allStageCount - GameStorage.loadIntValue(gameKey)
        // The current total is written only after the difference has been computed from the
        // earlier reads.
        GameStorage.saveIntByNameAlt(allStageCount, gameKey)
        val allRewardCount = GameStorage.loadIntForName(gameKey)
        // Rewards follow the same delta rule as stages, with their own load and save calls.
        val newRewardCount = if (allRewardCount == 0) 0 else allRewardCount - GameStorage.loadIntOfKey(gameKey)
        GameStorage.saveIntByName(allRewardCount, gameKey)

        GameStorage.saveLongByName(System.currentTimeMillis(), gameKey)
        val id = gameInfo().config?.adConfig?.taskInfo?.id ?: -1
        // Play duration is read per task id; with no task configured, the lookup uses -1.
        val playDuration = GameStorage.loadLongForKey(gameKey, id)

        val taskId = gameInfo().config?.adConfig?.taskInfo?.id ?: -1
        // isBringUp is the ad-enabled flag, and it is false when any link in the config chain is
        // null.
        val isBringUp = gameInfo().config?.adConfig?.isEnabled ?: false

        GameHttpApi.uploadRecord(gameKey, taskId, levelId, playDuration, speedRatio, newStageCount, newRewardCount, isBringUp, object : GameHttpApi.Callback2<RewardConfig>{
            override fun onResult(
                isSuccess: Boolean,
                result: RewardConfig?,
                error: String?,
                exception: String?,
            ) {
                // The script gets 1 or 0 at once, whether or not a reward config came back.
                val result1 = JSONObject()
                result1.put(StringDecoder.decode(""), if (isSuccess) 1 else 0)
                callback.callback(result1)

                if (isSuccess && result != null) result.let {
                    // A nonzero rankOffset marks the bridge as synced. This turns off statistics
                    // reports here and keeps onStopDefault from uploading duration later.
                    if(it.rankOffset != 0) {
                        EventLogger.instance.info(StringDecoder.decode(""))
                        synced = true
                        StatisticianLocator.findStatistician(containerTag())?.setReportDisabled(true)
                    }
                    // The reward config is not applied at once. It is wrapped in an ActionTask
                    // whose lambda calls the listener's onSyncTaskSuccess, then queued; if
                    // eventQueue() is null, nothing is queued.
                    val task = ActionTask(it) { listener().onSyncTaskSuccess(it) }
                    rewardLogger()?.reportRewardLog(StringDecoder.decode(""))
                    eventQueue()?.addEvent(task)
                }else{
                    // A failed upload and a success with a null config both land here, logging the
                    // error and exception text, either of which may print as null.
                    rewardLogger()?.reportRewardLog(StringDecoder.decode("") + error + StringDecoder.decode("") + exception)
                }

            }

        })
    }

    override fun onAdReport(
        isOnceRewarded: Boolean,
        report: AdReport
    ) {
        // Without a configured task id, nothing is sent.
        val taskId = gameInfo().config?.adConfig?.taskInfo?.id ?: return
        GameHttpApi.sendSlotEvent(gameInfo().rawName, report, taskId)
    }

    // 显示激励视频广告
    override fun loadAd(activity: Activity, p: JSONObject, callback: JsCallback) {
        // When ads are enabled in config, this only logs an info line and does not delegate to the
        // base loader, so the callback is not answered here.
        val isShow = gameInfo().config?.adConfig?.isEnabled ?: false
        if( isShow ){
            EventLogger.instance.info(StringDecoder.decode(""))
        }else{
            super.loadAd(activity ,p, callback)
        }

    }

    override fun onActivityEvent(activity: Activity, p: JSONObject, callback: JsCallback) {
        // The whole flow runs in a coroutine on the bridge's scope, so the method returns before
        // any ad loads.
        scope().launch {
            val source = p.optString(StringDecoder.decode(""), "")
            var priority = gameInfo().config?.adConfig?.priority
            var isShow = gameInfo().config?.adConfig?.isEnabled ?: false

            // 未开启时，次数达到上限则直接回调失败
            if( !isShow ){
                val reportCount = GameStorage.loadIntForKey(gameInfo().rawName, gameInfo().config?.adConfig?.taskInfo?.id ?: -1)
                // A null priority means no limit. For example, priority 3 with a stored count of 3
                // answers with code 2 and a toast, and no ad is loaded.
                if( priority != null && reportCount >= priority ){
                    val result = JSONObject()
                    result.put(StringDecoder.decode(""), source)
                    result.put(StringDecoder.decode(""), StringDecoder.decode("") + priority)
                    result.put(StringDecoder.decode(""), 2)
                    callback.callback(result)
                    showShortToast(activity, StringDecoder.decode(""))
                    return@launch
                }
            }

            val sourceName = StringDecoder.decode("")

            rewardLogger()?.reportRewardLog(StringDecoder.decode("") + sourceName)

            // Every ad callback below shares this one result object, so fields put at an earlier
            // stage, such as the sdk and cpm from onAdInfo, are still present when later stages
            // answer. The callback can fire several times for one request, each time with a
            // different status code.
            val result = JSONObject()
            result.put(StringDecoder.decode(""), source)

            // Status codes sent from here are 2 for load failure, 101 for timeout, 1 for ad info,
            // 5 for play error, 4 for reward and 6 for close.
            val onceAd = object : OnceVideoAdSupport(10000, StringDecoder.decode("")) {
                override fun shouldShowVipCover(): Boolean {
                    return false
                }

                override fun onVideoAdLoaded() {

                }

                // Each failure path dismisses the loading dialog shown before loadAd, so the
                // dialog does not outlive a failed load.
                override fun onVideoAdFailed(errMsg: String?) {
                    rewardLogger()?.reportRewardLog(StringDecoder.decode("") + sourceName + StringDecoder.decode("") + (errMsg ?: ""))
                    LoadingDialogManager.dismiss()
                    showShortToast(activity, StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), errMsg ?: "")
                    result.put(StringDecoder.decode(""), 2)
                    callback.callback(result)
                }

                override fun onLoadTimeout() {
                    super.onLoadTimeout()
                    rewardLogger()?.reportRewardLog(StringDecoder.decode("") + sourceName + StringDecoder.decode(""))
                    LoadingDialogManager.dismiss()
                    showShortToast(activity, StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), 101)
                    callback.callback(result)
                }

                // Ad info is taken as ready: the script is told status 1, the dialog closes, and
                // the ad is shown through showInActivity under the same source name.
                override fun onAdInfo(sdk: String, eventId: Int, wpCpm: Double) {
                    super.onAdInfo(sdk, eventId, wpCpm)
                    rewardLogger()?.reportRewardLog(StringDecoder.decode("") + sourceName + StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), sdk)
                    result.put(StringDecoder.decode(""), eventId)
                    result.put(StringDecoder.decode(""), wpCpm)
                    result.put(StringDecoder.decode(""), 1)
                    callback.callback(result)
                    LoadingDialogManager.dismiss()
                    showInActivity(activity, sourceName)
                }

                override fun onAdPlayError(info: RewardInfo?, error: AdError?) {
                    super.onAdPlayError(info, error)
                    rewardLogger()?.reportRewardLog(StringDecoder.decode("") + sourceName + StringDecoder.decode("") + error?.code + " " + error?.message)
                    LoadingDialogManager.dismiss()
                    showShortToast(activity, StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), error?.message ?: "")
                    result.put(StringDecoder.decode(""), 5)
                    callback.callback(result)
                }

                // Reports status 4, then grants the amount through the listener and increments the
                // per-game counter with incrementKey.
                override fun onAdSuccess(info: RewardInfo) {
                    rewardLogger()?.reportRewardLog(StringDecoder.decode("") + sourceName + StringDecoder.decode(""))
                    info.rewarded?.let { result.put(StringDecoder.decode(""), it) }
                    result.put(StringDecoder.decode(""), 4)
                    callback.callback(result)

                    grantReward(info)

                    GameStorage.incrementKey(gameInfo().rawName)
                }

                // Close always reports status 6 with a true flag field and sends the ad report
                // when there is one. It then increments the task-suffixed counter whether or not a
                // reward was earned.
                override fun onAdClosed(report: AdReport?, isOnceRewarded: Boolean) {
                    result.put(StringDecoder.decode(""), true)
                    result.put(StringDecoder.decode(""), 6)
                    callback.callback(result)

                    if (report != null) {
                        onAdReport(isOnceRewarded, report)
                    } else {
                        rewardLogger()?.reportRewardLog(StringDecoder.decode("") + sourceName + StringDecoder.decode(""))
                    }
                    rewardLogger()?.reportRewardLog(StringDecoder.decode("") + (report?.sessionId ?: "") + StringDecoder.decode("") + report)

                    // 本地存储中做标记
                    GameStorage.incrementKeyWithSuffix(gameInfo().rawName, gameInfo().config?.adConfig?.taskInfo?.id ?: -1)
                }
            }

            // The dialog is shown just before loading. Every callback above except
            // onVideoAdLoaded, onAdSuccess and onAdClosed dismisses it.
            LoadingDialogManager.show()
            onceAd.loadAd(activity, sourceName, gameInfo().rawName, gameInfo().authToken)

        }
    }

    // 未同步过时上传游戏时长
    override fun onStopDefault() {
        // The base stop handling runs first. The duration upload follows only while no sync has
        // set synced, and only when a task is configured.
        super.onStopDefault()
        if (!synced) {
            gameInfo().config?.adConfig?.taskInfo?.let {
                val duration = GameStorage.loadLongForKey(gameInfo().rawName, it.id)
                GameHttpApi.reportDuration(it.id, duration)
            }
        }
    }

    /**
     * Accepts fallback events without doing anything or answering the callback.
     */
    override fun onEventFallback(p: JSONObject, callback: JsCallback) {
    }

    override fun launchPage(activity: Activity, p: JSONObject) {
        val ev = p.optString(StringDecoder.decode(""), "")
        // Only the event type, the part before the first colon, is compared; other types are
        // dropped silently.
        if( resolveType(ev) ==  StringDecoder.decode("") ) {
            super.launchPage(activity, p)
        }
    }

    override fun showSplashAd(activity: Activity, p: JSONObject, callback: JsCallback) {
        val ev = p.optString(StringDecoder.decode(""), "")
        // Uses the same type check as launchPage, and for a non-matching type it returns without
        // answering the callback.
        if( resolveType(ev) ==  StringDecoder.decode("") ) {
            super.showSplashAd(activity, p, callback)
        }
    }


    // Play time of this run against the task's time
    private fun getSpeedRatio(): Double {
        // For example, 30000 played against a task time of 60000 gives 0.5. No task, or a time of
        // zero or less, gives 0.0, which avoids dividing by zero.
        val task = gameInfo().config?.adConfig?.taskInfo ?: return 0.0
        val played = GameStorage.loadLongForKey(gameInfo().rawName, task.id)
        return if (task.time > 0) played.toDouble() / task.time else 0.0
    }

    /**
     * Keeps everything before the first ':'; a string without one is returned whole, so "abc:1"
     * and "abc" both give "abc".
     */
    private fun resolveType(ev: String): String = ev.substringBefore(':')

    private fun grantReward(info: RewardInfo) {
        // A null amount is granted as 0.0 cash.
        listener().onVideoAdGetReward(RedBagReward(cashAmount = info.amount ?: 0.0))
    }
}
