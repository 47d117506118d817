package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import androidx.annotation.MainThread
import com.biz.base.model.AdEvent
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

class OasasOutsideBridge(
    gameInfo: GameInfo,
    gamePlayRecordId: String,
    listener: OutsideGameBridge.Listener,
) : OutsideGameBridge(gameInfo, gamePlayRecordId, listener) {

    override fun handleAdReport(isActive: Boolean, report: AdReport) {

    }

    override fun isFirstShowAd(): Boolean = false

    override fun isRemainderSupported(): Boolean = false

    override fun isTaskSupported(): Boolean = false

    override fun handleActivityRequest(activity: Activity, jsonObject: JSONObject, callback: JsCallback) {

    }

    override fun handleCheckRemainder(jsonObject: JSONObject, callback: JsCallback) {
        EventLogger.instance.trackEvent("${StringDecoder.decrypt("")}$jsonObject")
    }

    override fun handleTask2(jsonObject: JSONObject, callback: JsCallback) {
        EventLogger.instance.trackEvent("${StringDecoder.decrypt("")}$jsonObject")
    }

    override fun handleTask1(jsonObject: JSONObject, callback: JsCallback) {
        EventLogger.instance.trackEvent("${StringDecoder.decrypt("")}$jsonObject")
        val result = JSONObject()
        result.put(StringDecoder.decrypt(""), 1) // 方法调用返回JsBridge: 参考错误码
        callback.callback(result)
        rewardLogger()?.reportRewardLog("${StringDecoder.decrypt("")}$jsonObject")
    }

    override fun handleExitRequest(jsonObject: JSONObject, callback: JsCallback) {
        super.handleExitRequest(jsonObject, callback)
        replyResult(false, callback = callback)
    }

    override fun handleExtraTask(jsonObject: JSONObject, callback: JsCallback) {}


    @MainThread
    override fun handleCloseRequest(jsonObject: JSONObject, callback: JsCallback) {
        super.handleCloseRequest(jsonObject, callback)
        replyResult(false, callback = callback)
    }

    @MainThread
    override fun handleBackRequest(jsonObject: JSONObject, callback: JsCallback) {
        super.handleBackRequest(jsonObject, callback)
        replyResult(false, callback = callback)
    }

    override fun handleActivityCommand(activity: Activity, jsonObject: JSONObject) {

    }

    override fun displayVideoAd(activity: Activity, jsonObject: JSONObject, callback: JsCallback) {
        bridgeScope().launch {
            val alias = jsonObject.optString(StringDecoder.decrypt(""), "")
            val realAlias = resolveAlias(alias)
            rewardLogger()?.reportRewardLog("${StringDecoder.decrypt("")}${alias}")
            val response = JSONObject()
            response.put(StringDecoder.decrypt(""), alias)
            val oasasSupport = object : OnceVideoAdSupport(
                loadingTimeMillis = 10000L,
                isFirstShow = isFirstShowAd()
            ) {

                override fun shouldShowVipCover(): Boolean {
                    return false
                }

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

                override fun onAdClosed(remark: AdReport?, jumped: Boolean) {
                    rewardLogger()?.reportRewardLog("${StringDecoder.decrypt("")}${remark?.getSessionIdValue() ?: ""}${StringDecoder.decrypt("")}$remark")
                    response.put(StringDecoder.decrypt(""), true)
                    response.put(StringDecoder.decrypt(""), 6)
                    callback.callback(response)
                }

                override fun onAdSuccess(rewardInfo: RewardInfo) {
                    EventLogger.instance.info("${StringDecoder.decrypt("")}$alias${StringDecoder.decrypt("")}")
                    LoadingDialogManager.dismiss()
                    rewardInfo.getRewardVerified()?.let {
                        response.put(StringDecoder.decrypt(""), it)
                    }
                    response.put(StringDecoder.decrypt(""), 4)
                    callback.callback(response)
                }

                // 广告展示失败
                override fun onAdShowFailed(msg: String?) {
                    rewardLogger()?.reportRewardLog("${StringDecoder.decrypt("")}${alias}${StringDecoder.decrypt("")}${msg ?: ""}")
                    LoadingDialogManager.dismiss()
                    showShortToast(activity, StringDecoder.decrypt(""))
                    response.put(StringDecoder.decrypt(""), msg ?: "")
                    response.put(StringDecoder.decrypt(""), 2)
                    callback.callback(response)
                }

                override fun onAdLoaded() {}

                override fun onAdPlayError(rewardInfo: RewardInfo?, adEvent: AdEvent?) {
                    super.onAdPlayError(rewardInfo, adEvent)
                    rewardLogger()?.reportRewardLog("${StringDecoder.decrypt("")}${alias}${StringDecoder.decrypt("")}${adEvent?.getCode()} ${adEvent?.getMessage()}")
                    LoadingDialogManager.dismiss()
                    showShortToast(activity, StringDecoder.decrypt(""))
                    response.put(StringDecoder.decrypt(""), adEvent?.getMessage() ?: "")
                    response.put(StringDecoder.decrypt(""), 5)
                    callback.callback(response)
                }

                override fun onLoadTimeout() {
                    super.onLoadTimeout()
                    rewardLogger()?.reportRewardLog("${StringDecoder.decrypt("")}${alias}${StringDecoder.decrypt("")}")
                    LoadingDialogManager.dismiss()
                    showShortToast(activity, StringDecoder.decrypt(""))
                    response.put(StringDecoder.decrypt(""), 101)
                    callback.callback(response)
                }

            }
            LoadingDialogManager.show()
            oasasSupport.loadAd(activity, realAlias, gameInfo.getGameBaseId(), gameInfo.getAuthToken())
        }
    }

    override fun onDestroyInternal() {
        super.onDestroyInternal()

    }
}
