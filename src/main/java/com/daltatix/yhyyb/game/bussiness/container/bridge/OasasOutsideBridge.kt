/*
 * Answers JavaScript bridge calls from an outside game by playing a rewarded video and reporting
 * each stage of it back through a JsCallback. Most base hooks are empty or report false, and the
 * sync calls only log their payload. onActivityEvent launches a coroutine, builds one response
 * JSONObject and hands it to an anonymous OnceVideoAdSupport. Each ad callback of that support
 * object writes a numeric status into the response and sends it, so one JavaScript request can
 * receive several replies. The loading dialog is shown just before the ad load starts and is
 * dismissed in the success, failure, play-error and timeout callbacks.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import androidx.annotation.MainThread
import com.biz.base.model.AdError
import com.biz.base.model.AdReport
import com.biz.base.model.EventLogger
import com.biz.base.model.GameInfo
import com.biz.base.model.JsCallback
import com.biz.base.model.LoadingDialogManager
import com.biz.base.model.RewardInfo
import com.biz.base.model.StringDecoder
import com.biz.base.model.showShortToast
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Passes its constructor arguments straight to OutsideGameBridge and keeps no state of its own.
 */
class OasasOutsideBridge(
    gameInfo: GameInfo,
    gamePlayRecordId: String,
    listener: OutsideGameBridge.Listener,
) : OutsideGameBridge(gameInfo, gamePlayRecordId, listener) {

    override fun onAdReport(isActive: Boolean, report: AdReport) {

    }

    /**
     * Also feeds shouldShowVideoTips in onActivityEvent, so video tips stay off for every ad this
     * bridge starts.
     */
    override fun isFirstShowAd(): Boolean = false

    override fun isSyncEnabled(): Boolean = false

    override fun isTaskSupported(): Boolean = false

    override fun loadAd(activity: Activity, jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun syncStageEnter(jsonObject: JSONObject, callback: JsCallback) {
        EventLogger.instance.trackEvent("${StringDecoder.decrypt("")}$jsonObject")
    }

    override fun syncStageLeave(jsonObject: JSONObject, callback: JsCallback) {
        EventLogger.instance.trackEvent("${StringDecoder.decrypt("")}$jsonObject")
    }

    /**
     * Always answers with status 1, whatever the payload holds, and sends that answer before the
     * reward log is written.
     */
    override fun syncTask(jsonObject: JSONObject, callback: JsCallback) {
        EventLogger.instance.trackEvent("${StringDecoder.decrypt("")}$jsonObject")
        val result = JSONObject()
        result.put(StringDecoder.decrypt(""), 1) // 方法调用返回JsBridge: 参考错误码
        callback.callback(result)
        rewardLogger()?.reportRewardLog("${StringDecoder.decrypt("")}$jsonObject")
    }

    /**
     * The base handling runs first, and then replyResult(false) sends a negative answer through
     * the same callback; both fallback hooks below follow this order.
     */
    override fun onEventDefault(jsonObject: JSONObject, callback: JsCallback) {
        super.onEventDefault(jsonObject, callback)
        replyResult(false, callback)
    }

    override fun syncTaskBegin(jsonObject: JSONObject, callback: JsCallback) {}


    @MainThread
    override fun onEventFallback(jsonObject: JSONObject, callback: JsCallback) {
        super.onEventFallback(jsonObject, callback)
        replyResult(false, callback)
    }

    @MainThread
    override fun onEventExtra(jsonObject: JSONObject, callback: JsCallback) {
        super.onEventExtra(jsonObject, callback)
        replyResult(false, callback)
    }

    override fun preloadAd(activity: Activity, jsonObject: JSONObject) {

    }

    override fun onActivityEvent(activity: Activity, jsonObject: JSONObject, callback: JsCallback) {
        // The body runs inside the bridge's coroutine scope, so this method returns before any ad
        // result exists, and the callback fires later from the ad callbacks.
        scope().launch {
            val alias = jsonObject.optString(StringDecoder.decrypt(""), "")
            // Only the resolved alias is used to load the ad, while the response and the logs
            // carry the alias as received.
            val realAlias = resolveAlias(alias)
            rewardLogger()?.reportRewardLog("${StringDecoder.decrypt("")}${alias}")
            // All the callbacks below share this one object, so fields put by an earlier callback
            // are still present in later replies unless the same key is put again.
            val response = JSONObject()
            response.put(StringDecoder.decrypt(""), alias)
            val oasasSupport = object : OnceVideoAdSupport(
                loadOverTime = 10000L,
                shouldShowVideoTips = isFirstShowAd()
            ) {

                override fun shouldShowVipCover(): Boolean {
                    return false
                }

                // Replies with status 1 before the video is shown, so a normal run sends at least
                // two replies, for example 1 here and then 4 from onAdSuccess.
                override fun onAdInfo(adId: String, sourceType: Int, ecpm: Double) {
                    super.onAdInfo(adId, sourceType, ecpm)
                    rewardLogger()?.reportRewardLog("${StringDecoder.decrypt("")}$alias${StringDecoder.decrypt("")}")
                    response.put(StringDecoder.decrypt(""), adId)
                    response.put(StringDecoder.decrypt(""), sourceType)
                    response.put(StringDecoder.decrypt(""), ecpm)
                    response.put(StringDecoder.decrypt(""), 1)
                    callback.callback(response)

                    showInActivity(activity, alias)
                }

                // Sends status 6 but leaves the loading dialog untouched, unlike the failure and
                // success paths.
                override fun onAdClosed(remark: AdReport?, jumped: Boolean) {
                    rewardLogger()?.reportRewardLog("${StringDecoder.decrypt("")}${remark?.sessionId ?: ""}${StringDecoder.decrypt("")}$remark")
                    response.put(StringDecoder.decrypt(""), true)
                    response.put(StringDecoder.decrypt(""), 6)
                    callback.callback(response)
                }

                override fun onAdSuccess(rewardInfo: RewardInfo) {
                    EventLogger.instance.info("${StringDecoder.decrypt("")}$alias${StringDecoder.decrypt("")}")
                    LoadingDialogManager.dismiss()
                    // The verification flag is added only when getRewardVerified returns a value,
                    // so a null result leaves that key out of the reply.
                    rewardInfo.getRewardVerified()?.let {
                        response.put(StringDecoder.decrypt(""), it)
                    }
                    response.put(StringDecoder.decrypt(""), 4)
                    callback.callback(response)
                }

                // 广告展示失败
                override fun onVideoAdFailed(msg: String?) {
                    // Replies with status 2 and the failure message, or an empty string when msg
                    // is null.
                    rewardLogger()?.reportRewardLog("${StringDecoder.decrypt("")}${alias}${StringDecoder.decrypt("")}${msg ?: ""}")
                    LoadingDialogManager.dismiss()
                    showShortToast(activity, StringDecoder.decrypt(""))
                    response.put(StringDecoder.decrypt(""), msg ?: "")
                    response.put(StringDecoder.decrypt(""), 2)
                    callback.callback(response)
                }

                override fun onVideoAdLoaded() {}

                // Status 5 carries the AdError message, and a null adEvent produces an empty
                // message.
                override fun onAdPlayError(rewardInfo: RewardInfo?, adEvent: AdError?) {
                    super.onAdPlayError(rewardInfo, adEvent)
                    rewardLogger()?.reportRewardLog("${StringDecoder.decrypt("")}${alias}${StringDecoder.decrypt("")}${adEvent?.getCode()} ${adEvent?.getMessage()}")
                    LoadingDialogManager.dismiss()
                    showShortToast(activity, StringDecoder.decrypt(""))
                    response.put(StringDecoder.decrypt(""), adEvent?.getMessage() ?: "")
                    response.put(StringDecoder.decrypt(""), 5)
                    callback.callback(response)
                }

                // Runs when loading goes past loadOverTime, and replies with 101 without adding
                // any message field.
                override fun onLoadTimeout() {
                    super.onLoadTimeout()
                    rewardLogger()?.reportRewardLog("${StringDecoder.decrypt("")}${alias}${StringDecoder.decrypt("")}")
                    LoadingDialogManager.dismiss()
                    showShortToast(activity, StringDecoder.decrypt(""))
                    response.put(StringDecoder.decrypt(""), 101)
                    callback.callback(response)
                }

            }
            // Shown before loadAd so the dialog covers the whole load, and the later callbacks are
            // responsible for dismissing it.
            LoadingDialogManager.show()
            oasasSupport.loadAd(activity, realAlias, gameInfo().rawName, gameInfo().authToken)
        }
    }

    override fun onDestroyInternal() {
        super.onDestroyInternal()

    }
}
