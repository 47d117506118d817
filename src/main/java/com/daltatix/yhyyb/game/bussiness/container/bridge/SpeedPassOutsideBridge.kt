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

    override fun onSyncStageEnter(p: JSONObject, callback: JsCallback) {
        val stageId = p.optInt(StringDecoder.decode(""), -1)
        if (stageId < 0) {
            return
        }
        val stageName = p.optString(StringDecoder.decode(""), "")
        if( stageName == StringDecoder.decode("") ){
            scope.launch {
                rewardTips?.reportRewardLog(StringDecoder.decode("") + stageId)
                StatisticianLocator.findStatistician(tag)?.enableStatistics(stageId)
            }
        }
    }

    override fun onSyncStageLeave(p: JSONObject, callback: JsCallback) {
        val stageId = p.optInt(StringDecoder.decode(""), -1)
        if (stageId < 0) {
            return
        }
        val stageName = p.optString(StringDecoder.decode(""), "")
        if( stageName == StringDecoder.decode("") ){
            scope.launch {
                rewardTips?.reportRewardLog(StringDecoder.decode("") + stageId)
                StatisticianLocator.findStatistician(tag)?.disableStatistics(stageId)
            }
        }
    }

    override fun isBannerAllowed(): Boolean {
        return false
    }

    override fun syncTask(p: JSONObject, callback: JsCallback) {
        val speedRatio = getSpeedRatio()
        val levelId = p.optString(StringDecoder.decode(""), "")
        val gameKey = gameInfo.rawName

        val allStageCount = GameStorage.instance.loadIntOfStore(gameKey)
        val newStageCount = if (allStageCount == 0) 0 else allStageCount - GameStorage.instance.loadIntValue(gameKey)
        GameStorage.instance.saveIntByNameAlt(allStageCount, gameKey)
        val allRewardCount = GameStorage.instance.loadIntForName(gameKey)
        val newRewardCount = if (allRewardCount == 0) 0 else allRewardCount - GameStorage.instance.loadIntOfKey(gameKey)
        GameStorage.instance.saveIntByName(allRewardCount, gameKey)

        GameStorage.instance.saveLongByName(System.currentTimeMillis(), gameKey)
        val id = gameInfo.config?.adConfig?.taskInfo?.id ?: -1
        val playDuration = GameStorage.instance.loadLongForKey(gameKey, id)

        val taskId = gameInfo.config?.adConfig?.taskInfo?.id ?: -1
        val isBringUp = gameInfo.config?.adConfig?.isEnabled ?: false

        GameHttpApi.uploadRecord(gameKey, taskId, levelId, playDuration, speedRatio, newStageCount, newRewardCount, isBringUp, object : GameHttpApi.Callback2<RewardConfig>{
            override fun onResult(
                isSuccess: Boolean,
                result: RewardConfig?,
                error: String?,
                exception: String?,
            ) {
                val result1 = JSONObject()
                result1.put(StringDecoder.decode(""), if (isSuccess) 1 else 0)
                callback.callback(result1)

                if (isSuccess && result != null) result.let {
                    if(it.rankOffset != 0) {
                        EventLogger.instance.info(StringDecoder.decode(""))
                        synced = true
                        StatisticianLocator.findStatistician(tag)?.setReportDisabled(true)
                    }
                    val task = ActionTask(it) { syncListener.onSyncTaskSuccess(it) }
                    rewardTips?.reportRewardLog(StringDecoder.decode(""))
                    eventQueue?.addEvent(task)
                }else{
                    rewardTips?.reportRewardLog(StringDecoder.decode("") + error + StringDecoder.decode("") + exception)
                }

            }

        })
    }

    override fun reportSlotEvent(
        isOnceRewarded: Boolean,
        report: AdReport
    ) {
        val taskId = gameInfo.config?.adConfig?.taskInfo?.id ?: return
        GameHttpApi.sendSlotEvent(gameInfo.rawName, report, taskId)
    }

    // 显示激励视频广告
    override fun showRewardVideo(activity: Activity, p: JSONObject, callback: JsCallback) {
        val isShow = gameInfo.config?.adConfig?.isEnabled ?: false
        if( isShow ){
            EventLogger.instance.info(StringDecoder.decode(""))
        }else{
            super.showRewardVideo(activity ,p, callback)
        }

    }

    override fun displayVideoAd(activity: Activity, p: JSONObject, callback: JsCallback) {
        scope.launch {
            val source = p.optString(StringDecoder.decode(""), "")
            var priority = gameInfo.config?.adConfig?.priority
            var isShow = gameInfo.config?.adConfig?.isEnabled ?: false

            // 未开启时，次数达到上限则直接回调失败
            if( !isShow ){
                val reportCount = GameStorage.instance.loadIntForKey(gameInfo.rawName, gameInfo.config?.adConfig?.taskInfo?.id ?: -1)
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

            rewardTips?.reportRewardLog(StringDecoder.decode("") + sourceName)

            val result = JSONObject()
            result.put(StringDecoder.decode(""), source)

            val onceAd = object : OnceVideoAdSupport(10000, StringDecoder.decode("")) {
                override fun shouldShowVipCover(): Boolean {
                    return false
                }

                override fun onAdLoaded2() {

                }

                override fun onAdFailed3(errMsg: String?) {
                    rewardTips?.reportRewardLog(StringDecoder.decode("") + sourceName + StringDecoder.decode("") + (errMsg ?: ""))
                    LoadingDialogManager.dismiss()
                    showShortToast(activity, StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), errMsg ?: "")
                    result.put(StringDecoder.decode(""), 2)
                    callback.callback(result)
                }

                override fun onLoadTimeout() {
                    super.onLoadTimeout()
                    rewardTips?.reportRewardLog(StringDecoder.decode("") + sourceName + StringDecoder.decode(""))
                    LoadingDialogManager.dismiss()
                    showShortToast(activity, StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), 101)
                    callback.callback(result)
                }

                override fun onAdInfo(sdk: String, eventId: Int, wpCpm: Double) {
                    super.onAdInfo(sdk, eventId, wpCpm)
                    rewardTips?.reportRewardLog(StringDecoder.decode("") + sourceName + StringDecoder.decode(""))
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
                    rewardTips?.reportRewardLog(StringDecoder.decode("") + sourceName + StringDecoder.decode("") + error?.code + " " + error?.message)
                    LoadingDialogManager.dismiss()
                    showShortToast(activity, StringDecoder.decode(""))
                    result.put(StringDecoder.decode(""), error?.message ?: "")
                    result.put(StringDecoder.decode(""), 5)
                    callback.callback(result)
                }

                override fun onAdSuccess(info: RewardInfo) {
                    rewardTips?.reportRewardLog(StringDecoder.decode("") + sourceName + StringDecoder.decode(""))
                    info.rewarded?.let { result.put(StringDecoder.decode(""), it) }
                    result.put(StringDecoder.decode(""), 4)
                    callback.callback(result)

                    grantReward(info)

                    GameStorage.instance.incrementKey(gameInfo.rawName)
                }

                override fun onAdClosed(report: AdReport?, isOnceRewarded: Boolean) {
                    result.put(StringDecoder.decode(""), true)
                    result.put(StringDecoder.decode(""), 6)
                    callback.callback(result)

                    if (report != null) {
                        reportSlotEvent(isOnceRewarded, report)
                    } else {
                        rewardTips?.reportRewardLog(StringDecoder.decode("") + sourceName + StringDecoder.decode(""))
                    }
                    rewardTips?.reportRewardLog(StringDecoder.decode("") + (report?.headersValue ?: "") + StringDecoder.decode("") + report)

                    // 本地存储中做标记
                    GameStorage.instance.incrementKeyWithSuffix(gameInfo.rawName, gameInfo.config?.adConfig?.taskInfo?.id ?: -1)
                }
            }

            LoadingDialogManager.showLoading()
            onceAd.loadAd(activity, sourceName, gameInfo.rawName, gameInfo.authToken)

        }
    }

    // 未同步过时上传游戏时长
    override fun reportPlayDuration() {
        super.reportPlayDuration()
        if (!synced) {
            gameInfo.config?.adConfig?.taskInfo?.let {
                val duration = GameStorage.instance.loadLongForKey(gameInfo.rawName, it.id)
                GameHttpApi.reportDuration(it.id, duration)
            }
        }
    }

    override fun handleEmpty(p: JSONObject, callback: JsCallback) {
    }

    override fun handleBack(activity: Activity, p: JSONObject) {
        val ev = p.optString(StringDecoder.decode(""), "")
        if( resolveType(ev) ==  StringDecoder.decode("") ) {
            super.handleBack(activity, p)
        }
    }

    override fun handleCustomAction(activity: Activity, p: JSONObject, callback: JsCallback) {
        val ev = p.optString(StringDecoder.decode(""), "")
        if( resolveType(ev) ==  StringDecoder.decode("") ) {
            super.handleCustomAction(activity, p, callback)
        }
    }

}
