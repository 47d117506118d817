/*
 * Loads and then shows a single reward or full-screen video ad. loadAd builds a RewardAd with the
 * task extras and attaches a listener. It can also start a main-thread timeout coroutine before it
 * loads and requests the ad. The listener turns SDK events into the abstract and open hooks that
 * subclasses implement, and shows or hides the tip views, the VIP cover and the ecpm label around
 * playback. The timeout coroutine and the load callbacks share timedOut and loadJob, so whichever
 * side happens first decides the outcome, and showInActivity has an effect only after loadAd has
 * set adView.
 */
package com.daltatix.yhyyb.game.bussiness.ad

import android.app.Activity
import androidx.annotation.MainThread
import com.biz.base.model.AdContainer
import com.biz.base.model.AdError
import com.biz.base.model.AdListener
import com.biz.base.model.AdReport
import com.biz.base.model.AdRequest
import com.biz.base.model.AdResult
import com.biz.base.model.AdTipsManager
import com.biz.base.model.GameLog
import com.biz.base.model.RewardAd
import com.biz.base.model.RewardInfo
import com.biz.base.model.ScopeLocator
import com.biz.base.model.StatisticianLocator
import com.biz.base.model.StringDecoder
import com.biz.base.model.showShortToast
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.widget.AdBigTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdVipCover
import com.daltatix.yhyyb.game.bussiness.widget.EcpmTipsView
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 封装单次激励视频以及全屏视频播放
 */
abstract class OnceVideoAdSupport(
    private val loadOverTime: Long = 0,
    /** 广告设置顶部大字提示 */
    private val adBigTips: String = "",
    /** 是否显示视频任务进行时的广告提示 */
    private val shouldShowVideoTips: Boolean = true
) {
    /** 显示视频任务进行时的广告提示框 */
    private var adTipsView: AdTipsView? = null
    /**
     * Created on the first onAdShown that needs them, then reused by later ads of this instance
     * and hidden in onAdDismissed.
     */
    private var adBigTipsView: AdBigTipsView? = null
    private var adVipCover: AdVipCover? = null

    /**
     * Holds the RewardAd from the latest loadAd call and stays null until loadAd runs, so
     * showInActivity shows only the most recent ad.
     */
    private var adView: RewardAd? = null
    private var ecpmTipsView: EcpmTipsView? = null
    /** 正在执行的加载广告的任务 */
    private var loadJob: Job? = null

    /**
     * The timeout coroutine sets this to true, and after that onAdFailed and onAdLoaded ignore
     * late results, so a subclass never gets both onLoadTimeout and a load result from the same
     * timed load.
     */
    private var timedOut: Boolean = false

    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Each call makes a new RewardAd and a new listener, so finished and report start fresh for
     * every load.
     */
    fun loadAd(activity: Activity, adUnitID: String, adTaskID: String, taskProbability: String) {
        val param = AdContainer()
        val bundle = JSONObject().apply {
            put(StringDecoder.decrypt(""), adTaskID)
            put(StringDecoder.decrypt(""), taskProbability)
        }
        // The task id and probability travel as extras under keys produced by StringDecoder.
        param.extras = bundle
        param.autoClose = true
        val rewardAd = RewardAd(activity, AdRequest(adUnitID), param)
        rewardAd.setListener(object : AdListener {
            /** 激励视频被关闭 */
            private var finished: Boolean = false
            /** 广告加载的记录*/
            private var report: AdReport? = null
            /**
             * 广告加载失败时执行的回调
             * @param msg 广告加载错误的信息
             */
            override fun onAdFailed(msg: String?) {
                // Cancelling the timer here stops onLoadTimeout from firing after a failure has
                // already been reported; loadJob is null or already finished when no timer was
                // started.
                if (!timedOut) {
                    loadJob?.cancel()
                    onVideoAdFailed(msg)
                }
            }


            /**
             * 广告加载完成后执行的回调
             */
            override fun onAdLoaded() {
                if (!timedOut) {
                    loadJob?.cancel()
                    onVideoAdLoaded()
                    // Missing data falls back to defaults: an ad with no rewardInfo reports ecpm
                    // 0.0 and sourceType -1 to onAdInfo.
                    val ecpm = rewardAd.rewardInfo?.ecpm ?: 0.0
                    val realSourceType = rewardAd.adSource?.realSourceType ?: StringDecoder.decrypt("")
                    val sourceType = rewardAd.rewardInfo?.adSourceType?.type ?: -1
                    onAdInfo(realSourceType, sourceType, ecpm)
                }
            }

            /**
             * 广告加载失败，回调加载失败的错误码和错误信息
             */
            override fun onAdLoadError(result: AdResult?) {
            }

            /**
             * 广告报告
             */
            override fun onAdImpression() {
            }

            /**
             * 广告成功展示时执行的回调
             * @param adInfo 该广告的信息
             */
            override fun onAdShown(adInfo: RewardInfo?) {
                // Tips, the big banner and the optional VIP cover appear only when
                // shouldShowVideoTips is true and the shown ad is a reward or full-screen video.
                if (shouldShowVideoTips && adInfo != null &&
                    (adInfo.adSourceType == AdSourceType.REWARD_VIDEO || adInfo.adSourceType == AdSourceType.FULL_VIDEO)
                ) {
                    AdTipsManager.showTipsForSource(adInfo.sourceId ?: "")

                    if (adBigTipsView == null) {
                        adBigTipsView = AdBigTipsView(activity)
                    }
                    adBigTipsView?.show(adBigTips)

                    if (shouldShowVipCover()) {
                        if (adVipCover == null) {
                            adVipCover = AdVipCover(activity)
                        }
                        adVipCover?.show {
                            GameBusinessSdk.adProvider?.openNativeView(
                                activity,
                                StringDecoder.decrypt("")
                            )
                        }
                    }
                }

                // When adInfo is null, nothing further runs: no report is made, onAdSuccess is not
                // called and no ecpm label appears, so later close callbacks get a null report.
                val info = adInfo ?: return
                // The report is stored on the listener and passed to onAdFinished, onAdClosed and
                // onVideoAdClicked; a click before the ad is shown passes null.
                report = AdReport.createFrom(info,
                    adUnitID, adUnitID, adInfo.sourceId ?: "")
                val statistician = StatisticianLocator.findStatistician(activity.toString())
                statistician?.resumeAdTracking()
                onAdSuccess(info)

                if (report != null) {
                    onAdReady(report!!)
                }

                // 广告显示成功，这里显示Ecpm提示信息
                if (GameBusinessSdk.isVideoReady() && adInfo != null) {
                    // The ecpm label appears only when GameBusinessSdk.isVideoReady() is true; the
                    // same check guards its dismissal in onAdDismissed.
                    if (ecpmTipsView == null) {
                        ecpmTipsView = EcpmTipsView(activity)
                    }
                    val ecpmStr = StringDecoder.decrypt("") + adInfo.ecpm
                    ecpmTipsView?.showText(ecpmStr, adInfo.adSourceType)
                }
            }

            /**
             * 广告视频播放完成
             */
            override fun onAdVideoFinished(result: AdResult?) {
                // The end of playback counts as a completed view.
                finishOnce(true)
            }

            /** 视频被跳过 */
            override fun onSkippedVideo() {
            }

            /**
             * 广告播放失败时回调此方法
             * @param error 广告错误
             */
            override fun onAdPlayError(error: AdError?) {
                super.onAdPlayError(error)
                // Forwards the play error to the subclass hook together with the ad's current
                // reward info.
                this@OnceVideoAdSupport.onAdPlayError(rewardAd.rewardInfo, error)
            }

            /**
             * 广告显示失败
             * @param error [AdError]
             */
            override fun onAdShowError(error: AdError?) {
            }

            // The finished flag makes onAdFinished and the toast fire at most once per load. For
            // example, the video ends and calls finishOnce(true); a later dismiss that reports
            // isCompleted false is then ignored, so onAdFinished keeps true. The toast appears
            // only for REWARD_VIDEO ads.
            private fun finishOnce(isCompleted: Boolean) {
                if (!finished) {
                    finished = true
                    onAdFinished(report, isCompleted)
                    if (GameBusinessSdk.isVideoReady()) {
                        val adSourceType = rewardAd.rewardInfo?.adSourceType
                        if (adSourceType == AdSourceType.REWARD_VIDEO) {
                            val complete =
                                StringDecoder.decrypt(if (isCompleted) "" else "")
                            showShortToast(
                                activity,
                                StringDecoder.decrypt("") + complete
                            )
                        }
                    }
                }
            }
            /**
             * 激励视频广告被关闭时执行的回调
             * @param adInfo 该广告的信息
             */
            override fun onAdDismissed(adInfo: RewardInfo?) {
                // isCompleted defaults to false when adInfo is null; onAdClosed runs on every
                // dismiss, even when finishOnce did nothing.
                val isCompleted = adInfo?.isCompleted ?: false
                finishOnce(isCompleted)
                onAdClosed(report, isCompleted)
                // Pauses the tracking that onAdShown resumed; both look up the statistician by
                // activity.toString().
                val statistician = StatisticianLocator.findStatistician(activity.toString())
                statistician?.pauseAdTracking()
                AdTipsManager.clearSource();
                adBigTipsView?.hide()
                adVipCover?.hide()

                if (GameBusinessSdk.isVideoReady()) {
                    ecpmTipsView?.dismiss()
                }
            }

            /**
             * 激励视频广告被点击时执行的回调
             */
            override fun onAdClicked() {
                onVideoAdClicked(report)
            }

            /** 获得激励 */
            override fun onAdRewardEarned() {
            }
        })

        adView = rewardAd

        // With the default loadOverTime of 0, no timeout job is started.
        if (loadOverTime > 0) {
            // 如果加载广告时实际为设定响应超时,则报加载超时消息
            timedOut = false
            // Cancelling the earlier timer keeps a previous load's timeout from marking this load
            // as timed out.
            loadJob?.cancel()
            GameLog.info(StringDecoder.decrypt("") + adUnitID + " " + loadOverTime)
            // After loadOverTime milliseconds, sets timedOut and calls onLoadTimeout, unless a
            // load callback cancels the job first.
            loadJob = scope.launch {
                delay(loadOverTime)
                timedOut = true
                onLoadTimeout()
            }
        }

        // Runs only after the listener and the timer are in place.
        rewardAd.load()
        rewardAd.startRequest()
    }

    /** 该广告所示被主动关闭 */
    @MainThread
    abstract fun onAdClosed(adInfo: AdReport?, isCompleted: Boolean)

    /** 广告加载成功时执行 */
    @MainThread
    abstract fun onVideoAdLoaded()

    /**
     * 返回广告加载成功时的相关信息
     * 可以统计使用
     */
    @MainThread
    open fun onAdInfo(realSourceType: String, totalSourceType: Int, ecpm: Double) {}

    /** 广告加载失败时执行 */
    @MainThread
    abstract fun onVideoAdFailed(msg: String?)

    /** 广告加载超时 */
    @MainThread
    open fun onLoadTimeout() {}

    /** 广告展示时执行 */
    @MainThread
    abstract fun onAdSuccess(info: RewardInfo)

    /**
     * Called right after onAdSuccess with the report built from the shown ad's info.
     */
    @MainThread
    open fun onAdReady(report: AdReport) {}

    /** 广告被点击 */
    @MainThread
    open fun onVideoAdClicked(report: AdReport?) {}

    /** 广告播放结束 */
    @MainThread
    open fun onAdFinished(report: AdReport?, isCompleted: Boolean) {}

    /** 广告播放失败 */
    @MainThread
    open fun onAdPlayError(adInfo: RewardInfo?, error: AdError?) {}


    /**
     * Returns false by default, so the VIP cover never shows unless a subclass overrides this;
     * when the cover shows, tapping it opens a native view through adProvider.
     */
    @MainThread
    open fun shouldShowVipCover(): Boolean {
        return false
    }

    /**
     * Logs the title plus a decoded suffix to the scoped service, then shows adView; if loadAd
     * never ran, only the log is written.
     */
    fun showInActivity(activity: Activity, title: String) {
        val statistician = ScopeLocator.findScopedService(activity.toString())
        statistician?.reportRewardLog(title + StringDecoder.decrypt(""))
        adView?.show(activity)
    }
}
