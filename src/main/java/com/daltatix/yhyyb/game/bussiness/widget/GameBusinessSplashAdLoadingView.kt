/*
 * Runs a game loading screen: a progress bar, an animated loading caption, the game's icon and
 * name, and an optional splash ad that fades in over the layout. The host calls loadingBegin to
 * pick a progress strategy, feeds it through updateDownloadProgress, starts the caption with
 * showAndLoading, and calls onRunningGame to fill in the game details and, if asked, start the ad.
 * showSplashAd races the ad's load callback against a 3-second timer, and splashHasOverTime
 * records which side won. Every ad exit goes through closeSplashAd, which resets the motion layout
 * and notifies callback. hide and dispose cancel the coroutine scope and the caption animator.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.base.model.AdContainer
import com.biz.base.model.AdController
import com.biz.base.model.AdError
import com.biz.base.model.AdListener
import com.biz.base.model.AdRequest
import com.biz.base.model.GameInfo
import com.biz.base.model.GameLog
import com.biz.base.model.LoadingCallback
import com.biz.base.model.ProgressAnimator
import com.biz.base.model.ProgressAnimator2
import com.biz.base.model.RedPacketTipsManager
import com.biz.base.model.ScopeLocator
import com.biz.base.model.StringDecoder
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutLoadingMotionBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Collections

/**
 * 游戏中心 启动页加载界面
 *
 * @property scope CoroutineScope
 * @property binding WanGameBusinessLayoutLoadingMotionBinding
 * @property loadingAnimatorSet AnimatorSet?
 * @property tipsAnimator ValueAnimator?
 * @property loadingProgressStrategy LoadingCallback?
 * @property splashAdHolder AdController?
 * @property splashAdJob Job?
 * @property splashHasOverTime Boolean
 * @property callback SplashAdCallback?
 */
class GameBusinessSplashAdLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    interface SplashAdCallback {
        fun onSplashClosed()
    }

    /**
     * Runs on the main thread so launched blocks can touch views directly. Once dispose cancels
     * it, any later launch in this view does not run.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private val binding: WanGameBusinessLayoutLoadingMotionBinding

    private var loadingAnimatorSet: AnimatorSet? = null

    private var tipsAnimator: ValueAnimator? = null

    private var loadingProgressStrategy: LoadingCallback? = null

    private var splashAdHolder: AdController? = null

    /**
     * Reset to false by each showSplashAd and set to true when the 3-second timer fires. After
     * that, onAdLoaded and onAdFailed return early, because the timer path has already taken over
     * showing.
     */
    private var splashHasOverTime = false
    /**
     * Holds the timeout coroutine. It is cancelled when a load result arrives first, so
     * showWithTimeout is not also called.
     */
    private var splashAdJob: Job? = null

    private var downloadOfflineMode = false

    var callback: SplashAdCallback? = null

    /**
     * Prefix of the loading caption that tipsAnimatorSet redraws. onLoadingEnd resets it.
     */
    private var tips: String = StringDecoder.tips("")

    init {
        // Inflates the layout into this view, so the binding below can bind to this.
        LayoutInflater.from(context).inflate(
            R.layout.wan_game_business_layout_loading_motion,
            this
        )
        binding = WanGameBusinessLayoutLoadingMotionBinding.bind(this)

        binding.motionLayout.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
            ) {

            }

            override fun onTransitionChange(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float
            ) {
                // Ties the ad container's opacity to the motion progress. The ad fades in during
                // the transition to end and fades out when the layout goes back to start.
                binding.flSplash4Ad.alpha = progress
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float,
            ) {

            }

        })
        // Starts fully transparent, so the ad container stays unseen until updateShow runs the
        // transition.
        binding.flSplash4Ad.alpha = 0f

        binding.appropriateAgeTips.visibility = View.GONE
    }

    private fun onProgressUpdate(value: Float) {
        binding.progressBar.progress = value
    }

    private fun onLoadingEnd() {
        tips = StringDecoder.tips("")
    }

    private fun showSplashAd(gameInfo: GameInfo) {
        val adContainer = AdContainer().apply {
            container = binding.flSplash4Ad
        }
        splashAdHolder = AdController(
            context,
            AdRequest(StringDecoder.tips("")),
            adContainer,
            object : AdListener {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Appends the timeout flag to the report, so logs show whether the load
                    // arrived before or after the timer.
                    getGRController()?.reportRewardLog(
                        StringDecoder.tips("")
                                + splashHasOverTime
                    )
                    // After a timeout the timer block has already called showWithTimeout, so
                    // showing again is skipped.
                    if (splashHasOverTime) {
                        return
                    }
                    GameLog.info(
                        StringDecoder.tips("")
                    )
                    splashAdJob?.cancel()
                    splashAdHolder?.let { holder ->
                        updateShow()
                        (context as? Activity)
                            ?.let { activity ->
                                holder.show(activity)
                            }
                    }
                }

                override fun onAdShown() {
                    super.onAdShown()
                    getGRController()?.reportRewardLog(StringDecoder.tips(""))
                }

                override fun onAdShowFailed(error: AdError?) {
                    super.onAdShowFailed(error)
                    getGRController()?.reportRewardLog(
                        StringDecoder.tips("") + error?.errorMessage
                    )
                    // Shows a placeholder briefly and then closes, instead of closing at once.
                    updateShowFailed()
                }

                override fun onAdFailed(s: String?) {
                    super.onAdFailed(s)
                    getGRController()?.reportRewardLog(
                        StringDecoder.tips("") + s + StringDecoder.tips("")
                                + splashHasOverTime
                    )
                    if (splashHasOverTime) {
                        return
                    }
                    GameLog.info(
                        StringDecoder.tips("")
                    )
                    splashAdJob?.cancel()
                    // A load failure before the timeout ends the splash right away. After the
                    // timeout, the return above skips this.
                    closeSplashAd()
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    getGRController()?.reportRewardLog(StringDecoder.tips(""))
                    closeSplashAd()
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    getGRController()?.reportRewardLog(StringDecoder.tips(""))
                    closeSplashAd()
                }
            })
        // The flag and timer are reset before a new attempt, so a previous ad's timeout cannot
        // affect this one.
        splashHasOverTime = false
        splashAdJob?.cancel()
        // After 3 seconds without a loaded ad, show it with the timeout mode
        splashAdJob = scope.launch {
            delay(3000L)
            getGRController()
                ?.reportRewardLog(StringDecoder.tips(""))
            splashHasOverTime = true
            splashAdHolder?.let { holder ->
                (context as? Activity)?.let { activity ->
                    updateShow()
                    // The toast is shown only when GameBusinessSdk reports a video ready.
                    if (GameBusinessSdk.isVideoReady()) {
                        ToastUtils.showShort(StringDecoder.tips(""))
                    }
                    holder.showWithTimeout(activity, -1)
                }
            }
        }

        // Load starts only after the timer is running, so the 3 seconds cover the whole load.
        splashAdHolder?.load()
    }

    private fun updateShowFailed() {
        // Runs on the scope, so the 800 ms placeholder delay does not block the main thread.
        // Nothing happens if the scope was already cancelled.
        scope.launch {
            binding.flSplash4Ad.setBackgroundResource(R.mipmap.wan_game_business_splash_ad_placeholder)
            delay(800)
            closeSplashAd()
        }
    }

    private fun closeSplashAd() {
        GameLog
            .info(StringDecoder.tips("") + splashAdHolder)
        // Guarded by splashAdHolder and clearing it afterwards, so repeated closes from
        // onAdClosed, onAdClicked or the failure paths reset the layout and call onSplashClosed
        // only once per ad.
        splashAdHolder?.let {
            binding.flSplash4Ad.removeAllViews()
            binding.motionLayout.transitionToState(R.id.start)
            splashAdHolder = null
            callback?.onSplashClosed()
        }
    }

    private fun getGRController(): RedPacketTipsManager? {
        // Looks up the service keyed by the context's string form. A null result makes every
        // reportRewardLog call above a no-op.
        return ScopeLocator.findScopedService(context.toString())
    }

    private fun updateShow() {
        binding.flSplash4Ad.visibility = View.VISIBLE
        // Transitioning to end drives the listener in init, which raises the container's alpha to
        // 1.
        binding.motionLayout.transitionToState(R.id.end)
    }

    @SuppressLint("")
    private fun tipsAnimatorSet() {
        // Cycles 0 to 4 every 1500 ms without end, appending that many copies of the suffix to
        // tips. For example, a value of 2 shows tips followed by two copies. A non-Int animated
        // value falls back to 4.
        val animator = ValueAnimator.ofInt(0, 4).apply {
            duration = 1500L
            repeatCount = -1
            repeatMode = ValueAnimator.RESTART
            addUpdateListener { va ->
                val value = va.animatedValue as? Int ?: 4
                binding.tvLoading.text =
                    "$tips${Collections.nCopies(value, StringDecoder.tips("")).joinToString("")}"
            }
        }
        animator.start()
        tipsAnimator = animator
    }

    fun loadGame(gameInfo: GameInfo) {
        // Does nothing until loadingBegin has set a strategy.
        loadingProgressStrategy?.onReady(gameInfo)
    }

    fun onRunningGame(gameInfo: GameInfo, showSplash: Boolean) {
        // The icon is loaded from settings.themeName and the name text is taken from
        // settings.bgColor. Both fall back to an empty string when settings or the field is null.
        Glide.with(context)
            .load(gameInfo.settings?.themeName ?: "")
            .into(binding.ivGameIcon)
        binding.tvGameName.text = gameInfo.settings?.bgColor ?: ""
        if (showSplash) {
            showSplashAd(gameInfo)
        }
    }

    fun updateDownloadProgress(progress: Float) {
        loadingProgressStrategy?.onProgress(progress)
    }

    fun showAndLoading() {
        tipsAnimatorSet()
    }

    fun loadingBegin(gameInfo: GameInfo, downloadOfflineMode: Boolean) {
        // Picks ProgressAnimator when downloadOfflineMode is true, otherwise ProgressAnimator2.
        // Both get onProgressUpdate and onLoadingEnd as their callbacks.
        loadingProgressStrategy =
            if (downloadOfflineMode) ProgressAnimator(::onProgressUpdate, ::onLoadingEnd)
            else ProgressAnimator2(::onProgressUpdate, ::onLoadingEnd)
        loadingProgressStrategy?.onError(gameInfo)
        this.downloadOfflineMode = downloadOfflineMode
    }

    fun dispose() {
        // Cancels the timeout and placeholder coroutines, so no ad callbacks driven by them fire
        // after disposal.
        scope.cancel()
        loadingProgressStrategy?.onStart()
        tipsAnimator?.cancel()
    }

    fun hide() {
        visibility = View.GONE
        dispose()
    }
}
