/*
 * Wraps a single ad load for subclasses. loadAd builds an AdController, attaches a callback that
 * turns SDK events into the hooks below, optionally starts a main-thread timeout, then preloads
 * and loads. showAd later displays the controller stored by the last loadAd. The callback and the
 * timeout share timedOut and timeoutJob. Whichever of load success, load failure or timeout
 * happens first decides the outcome, and load results that arrive after a fired timeout are
 * ignored. A report built when the ad shows is passed to the click and close hooks.
 */
package com.daltatix.yhyyb.web

import android.app.Activity
import androidx.annotation.MainThread
import com.biz.base.model.AdCallback
import com.biz.base.model.AdController
import com.biz.base.model.AdError
import com.biz.base.model.AdEvent
import com.biz.base.model.AdReport
import com.biz.base.model.AdRequest
import com.biz.base.model.AdTipsManager
import com.biz.base.model.AdUnitId
import com.biz.base.model.EventLogger
import com.biz.base.model.RewardInfo
import com.biz.base.model.StringDecoder
import com.biz.base.model.showShortToast
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.widget.EcpmTipsView
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * loadOverTime is a timeout in milliseconds, passed to delay. Zero or a negative value disables
 * the timeout entirely.
 */
abstract class OnceVideoAdSupport(private val loadOverTime: Long = 0) {//描述：广告封装
    private var adLoader: AdController? = null

    private val scope = CoroutineScope(Dispatchers.Main)

    private var timeoutJob: Job? = null

    /**
     * Set only by the timeout coroutine and reset at the start of each timed load. While it is
     * true, onAdLoaded and onAdFailed return early.
     */
    private var timedOut = false

    private var tipsView: EcpmTipsView? = null

    fun loadAd(activity: Activity, ad: String) {
        val adRequest = AdRequest()
        val adLoader = AdController(activity, AdUnitId(ad), adRequest)
        this.adLoader = adLoader
        adLoader.adCallback = object : AdCallback {
            // Stays null until onAdShow finds rewardInfo, so the click and close hooks can receive
            // null if the ad never showed.
            private var report: AdReport? = null

            override fun onSkippedVideo() {
            }

            override fun onAdClicked() {
                onAdClicked2(report)
            }

            override fun onAdShowFailed(p0: AdError?) {
            }

            override fun onAdShow() {
                if (adLoader.rewardInfo?.adSourceType == AdSourceType.REWARD_VIDEO) {
                    AdTipsManager.showTipsForSource(adLoader.rewardInfo?.adCodeId ?: "")
                }
                val info = adLoader.rewardInfo ?: return
                report = AdReport.createFrom(
                    info,
                    ad,
                    ad,
                    adLoader.sourceInfo?.sourceType ?: ""
                )
                report?.let { onAdReady(it) }
                // The ecpm tips view is created and updated only when
                // GameBusinessSdk.isVideoReady() is true. It is stored in the outer field, so it
                // is created once on the first show and reused on later shows.
                if (!GameBusinessSdk.isVideoReady()) {
                    return
                }
                tipsView ?: {
                    tipsView = EcpmTipsView(activity)
                }.invoke()
                val ecpm = StringDecoder.decrypt("") + info.ecpm
                tipsView?.showText(ecpm, info.adSourceType)
            }

            override fun onAdStart() {
            }

            override fun onAdEvent(p0: AdEvent?) {
                super.onAdEvent(p0)
                // Every ad event, whatever its kind, is forwarded to onAdError along with the
                // current rewardInfo.
                onAdError(adLoader.rewardInfo, p0)
            }

            override fun onAdComplete() {
            }

            override fun onAdClosed() {
                // Missing rewardInfo counts as not rewarded.
                val rewarded = adLoader.rewardInfo?.rewarded ?: false
                onAdClosed2(report, rewarded)
                AdTipsManager.clearSource()
                if (!GameBusinessSdk.isVideoReady()) {
                    return
                }
                tipsView?.dismiss()
                // The reward toast appears only for REWARD_VIDEO sources, and only after passing
                // the isVideoReady check above.
                if (adLoader.rewardInfo?.adSourceType == AdSourceType.REWARD_VIDEO) {
                    val str =
                        if (rewarded) StringDecoder.decrypt("") else StringDecoder.decrypt(
                            "")
                    showShortToast(activity, StringDecoder.decrypt("") + str)
                }
            }

            override fun onPlayed(p0: AdEvent?) {
            }

            override fun onAdReward() {
            }

            override fun onAdFailed(p0: String?) {
                // A failure that arrives after the timeout has fired is dropped, so the subclass
                // sees only one outcome.
                if (timedOut) {
                    return
                }
                timeoutJob?.cancel()
                onAdFailed2(p0)
            }

            override fun onAdLoaded() {
                if (timedOut) {
                    return
                }
                // Cancelling the timer here stops onLoadTimeout from firing after a successful
                // load.
                timeoutJob?.cancel()
                // When the controller lacks the information, this falls back to a decoded default
                // source name, type -1 and ecpm 0.0.
                onAdRevenue(
                    adLoader.sourceInfo?.realSourceType ?: StringDecoder.decrypt(""),
                    adLoader.rewardInfo?.adSourceType?.type ?: -1,
                    adLoader.rewardInfo?.ecpm ?: 0.0,
                )
            }
        }
        // The timer is started only for a positive loadOverTime. Any timer left from an earlier
        // loadAd is cancelled first, so it cannot set timedOut for this load.
        if (loadOverTime > 0) {
            timedOut = false
            timeoutJob?.cancel()
            EventLogger.e(StringDecoder.decrypt("") + ad + " " + loadOverTime)
            timeoutJob = scope.launch {
                delay(loadOverTime)
                timedOut = true
                onLoadTimeout()
            }
        }
        adLoader.preload()
        adLoader.load()
    }

    @MainThread
    abstract fun onAdFailed2(rewardInfo: String?)

    @MainThread
    abstract fun onAdClosed2(report: AdReport?, rewarded: Boolean)

    @MainThread
    open fun onAdClicked2(report: AdReport?) {
    }

    @MainThread
    open fun onLoadTimeout() {
    }

    @MainThread
    open fun onAdReady(report: AdReport) {
    }

    @MainThread
    open fun onAdError(rewardInfo: RewardInfo?, it: AdEvent?) {
    }

    @MainThread
    open fun onAdRevenue(sourceType: String, type: Int, ecpm: Double) {
    }

    /**
     * Shows the controller from the most recent loadAd, or does nothing if loadAd was never
     * called.
     */
    fun showAd(activity: Activity, ad: String) {
        adLoader?.show(activity)
    }
}
