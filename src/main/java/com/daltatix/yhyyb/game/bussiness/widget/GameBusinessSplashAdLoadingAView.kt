/*
 * Drives a game loading screen. onRunningGame starts a staged progress-bar animation scaled by a
 * settings value, fills in the game icon and name, and can start a splash ad. showAndLoading
 * separately starts a looping tips text. The splash ad races a three-second coroutine timer: if
 * the ad loads first it is shown at once, otherwise the timer sets splashHasOverTime and calls
 * showWithTimeout, and later load or fail callbacks are only logged. dispose cancels the coroutine
 * scope and both animators, and hide also hides the view.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.biz.base.model.AdContainer
import com.biz.base.model.AdController
import com.biz.base.model.AdError
import com.biz.base.model.AdListener
import com.biz.base.model.AdRequest
import com.biz.base.model.GameLog
import com.biz.base.model.SessionInfo
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutLoadingMotionABinding
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GameBusinessSplashAdLoadingAView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Receives onSplashClosed from closeSplashAd and may stay null.
     */
    var callback: GameBusinessSplashAdLoadingView.SplashAdCallback? = null

    private val binding: WanGameBusinessLayoutLoadingMotionABinding =
        WanGameBusinessLayoutLoadingMotionABinding.bind(
            LayoutInflater.from(context).inflate(
                R.layout.wan_game_business_layout_loading_motion_a, this
            )
        )

    /**
     * Runs on the main dispatcher for the splash timeout. dispose cancels it and nothing recreates
     * it, so the timer cannot be rearmed afterwards.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private var loadingAnimatorSet: AnimatorSet? = null
    private var tipsAnimator: ValueAnimator? = null

    /**
     * Set by showSplashAd and cleared by closeSplashAd. Because closeSplashAd acts only while this
     * is set, repeated dismiss, close or error events notify callback once per ad.
     */
    private var splashAdHolder: AdController? = null
    private var splashAdJob: Job? = null
    /**
     * Once the timer sets this, onAdLoaded and onAdFailed skip their handling and only log.
     */
    private var splashHasOverTime: Boolean = false

    /**
     * Prefix of the tips text, read on every tips frame and replaced when the progress animation
     * ends.
     */
    private var tips: String = StringDecoder.decode("")

    private fun closeSplashAd() {
        splashAdHolder?.let {
            binding.flSplash4Ad.removeAllViews()
            splashAdHolder = null
            callback?.onSplashClosed()
        }
    }

    /**
     * Plays four stages in sequence: 0 to 50, 50 to 75, 75 to 90 and 90 to 95. Base durations of
     * 2000, 3000, 1000 and 500 ms are each scaled by multiple, so 1.5 gives 6500 × 1.5 = 9750 ms
     * in total. The bar stops at 95.
     */
    private fun loadingAnimatorSet(multiple: Float) {
        val target = binding.progressBar
        val loadingAnimator = AnimatorSet()
        val loadingAnimator0To50 = ObjectAnimator.ofFloat(target, StringDecoder.decode(""), 0f, 50f).apply {
            duration = (2000 * multiple).toLong()
            interpolator = AccelerateDecelerateInterpolator()
        }
        val loadingAnimator50To75 = ObjectAnimator.ofFloat(target, StringDecoder.decode(""), 50f, 75f).apply {
            duration = (3000 * multiple).toLong()
            interpolator = LinearInterpolator()
        }
        val loadingAnimator75To90 = ObjectAnimator.ofFloat(target, StringDecoder.decode(""), 75f, 90f).apply {
            duration = (1000 * multiple).toLong()
            interpolator = LinearInterpolator()
        }
        val loadingAnimator90To95 = ObjectAnimator.ofFloat(target, StringDecoder.decode(""), 90f, 95f).apply {
            duration = (500 * multiple).toLong()
            interpolator = LinearInterpolator()
        }
        loadingAnimator.playSequentially(
            loadingAnimator0To50,
            loadingAnimator50To75,
            loadingAnimator75To90,
            loadingAnimator90To95
        )
        loadingAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // The running tips animator picks up the new prefix on its next frame.
                tips = StringDecoder.decode("")
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        loadingAnimator.start()
        loadingAnimatorSet = loadingAnimator
    }

    private fun showSplashAd(sessionInfo: SessionInfo) {
        val container = AdContainer().apply {
            setContainer(binding.flSplash4Ad)
        }
        splashAdHolder = AdController(context, AdRequest(StringDecoder.decode("")), container,
                                      object : AdListener {
                                          override fun onAdLoaded() {
                                              super.onAdLoaded()
                                              GameLog.trackEvent("${StringDecoder.decode("")}${splashHasOverTime}")
                                              // Acts only if the timer has not fired yet. It
                                              // cancels the timer so the timer cannot also show
                                              // the ad.
                                              if (!splashHasOverTime) {
                                                  GameLog.info(StringDecoder.decode(""))
                                                  splashAdJob?.cancel()
                                                  splashAdHolder?.let {
                                                      updateShow()
                                                      // Showing needs an Activity; with any other context
                                                      // the callback returns here.
                                                      it.show(context as? Activity ?: return)
                                                  }
                                              }
                                          }

                                          override fun onAdFailed(msg: String?) {
                                              super.onAdFailed(msg)
                                              GameLog.trackEvent("${StringDecoder.decode("")}${msg}${StringDecoder.decode("")}${splashHasOverTime}")
                                              // Before the timeout, a failure cancels the timer
                                              // and closes, so callback gets onSplashClosed. After
                                              // the timeout it is only logged.
                                              if (!splashHasOverTime) {
                                                  GameLog.info(StringDecoder.decode(""))
                                                  splashAdJob?.cancel()
                                                  closeSplashAd()
                                              }
                                          }

                                          override fun onAdDismissed() {
                                              super.onAdDismissed()
                                              GameLog.info(StringDecoder.decode(""))
                                              // Dismiss, error and close all go through
                                              // closeSplashAd.
                                              closeSplashAd()
                                          }

                                          override fun onAdError(error: AdError?) {
                                              super.onAdError(error)
                                              GameLog.trackEvent("${StringDecoder.decode("")}${error?.message}")
                                              closeSplashAd()
                                          }

                                          override fun onAdShown() {
                                              super.onAdShown()
                                              GameLog.info(StringDecoder.decode(""))
                                          }

                                          override fun onAdClosed() {
                                              super.onAdClosed()
                                              GameLog.info(StringDecoder.decode(""))
                                              closeSplashAd()
                                          }
                                      })
        // Reads the same settings fields that onRunningGame uses for the game icon and name.
        Glide.with(context).load(sessionInfo.settings?.themeName ?: "").into(binding.ivSplashAdLogo)
        binding.tvSplashAdName.setText(sessionInfo.settings?.bgColor ?: "")

        // Resetting the flag and cancelling any earlier timer stops a stale timer from marking the
        // new ad as overtime.
        splashHasOverTime = false
        splashAdJob?.cancel()
        // After 3000 ms without a load or failure, the timeout is marked and the ad is shown with
        // showWithTimeout and -1. If the ad was already closed, splashAdHolder is null and nothing
        // is shown.
        splashAdJob = scope.launch {
            delay(3000)
            GameLog.trackEvent(StringDecoder.decode(""))
            splashHasOverTime = true
            splashAdHolder?.let {
                val activity = context as? Activity ?: return@launch
                updateShow()
                if (GameBusinessSdk.isVideoReady()) {
                    ToastUtils.showShort(StringDecoder.decode(""))
                }
                it.showWithTimeout(activity, -1)
            }
        }
        // The timer is launched before loadAd, so even an immediate load or fail callback finds
        // splashAdJob set and can cancel it.
        splashAdHolder?.loadAd()
    }

    @SuppressLint("")
    private fun tipsAnimatorSet() {
        // Cycles an int from 0 to 4 every 1500 ms, forever. Each frame sets the text to tips plus
        // that many copies of one decoded piece; a missing value counts as 4.
        val anim = ValueAnimator.ofInt(0, 4)
        anim.duration = 3000 / 2
        anim.repeatCount = ValueAnimator.INFINITE
        anim.repeatMode = ValueAnimator.RESTART
        anim.addUpdateListener {
            val mLoadingNum = (it?.animatedValue as? Int) ?: 4
            val str = Collections.nCopies(mLoadingNum, StringDecoder.decode("")).joinToString("")
            binding.tvLoading.setText(tips + str)
        }
        anim.start()
        tipsAnimator = anim
    }

    /**
     * Reveals the ad area and is called just before either show path.
     */
    private fun updateShow() {
        binding.clSplash4Ad.visibility = View.VISIBLE
    }

    fun dispose() {
        // Leaves splashAdHolder and the ad views in place; only the timer and the animations stop.
        scope.cancel()
        loadingAnimatorSet?.cancel()
        tipsAnimator?.cancel()
    }

    fun hide() {
        visibility = View.GONE
        dispose()
    }

    fun onRunningGame(sessionInfo: SessionInfo, showSplash: Boolean) {
        // Maps brightness to a duration multiple: 21–40 gives 1.25, 41–60 gives 1.5, 61–80 gives
        // 1.75, 81–100 gives 1.9. Anything at or below 20, including a missing value read as 0,
        // gives 1.0, and anything above 100 gives 2.0. For example, 50 gives 1.5.
        val multiple = when (sessionInfo.settings?.brightness ?: 0) {
            in 21..40 -> 1.25f
            in 41..60 -> 1.5f
            in 61..80 -> 1.75f
            in 81..100 -> 1.9f
            in Int.MIN_VALUE..100 -> 1.0f
            else -> 2.0f
        }
        loadingAnimatorSet(multiple)

        Glide.with(context).load(sessionInfo.settings?.themeName ?: "").into(binding.ivGameIcon)
        binding.tvGameName.setText(sessionInfo.settings?.bgColor ?: "")

        // 展示开屏广告
        if (showSplash) {
            // The ad fills binding.flSplash4Ad over the loading screen and reports its end through
            // callback.
            showSplashAd(sessionInfo)
        }
    }

    /**
     * Starts only the tips text loop; the progress bar is started by onRunningGame.
     */
    fun showAndLoading() {
        tipsAnimatorSet()
    }

}
