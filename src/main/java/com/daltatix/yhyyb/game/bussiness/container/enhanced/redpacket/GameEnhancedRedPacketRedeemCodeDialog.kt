/*
 * Shows a full-screen popup where the user types a code, sends it to the server and, once it is
 * accepted, swaps the input panel for a result panel with up to two reward rows. onCreate binds
 * the views and wires submission, then redeemClick, execRedeem and execRedeemSuccess run in that
 * order. When the server offers a video reward, the main button plays a rewarded video through
 * loadVideoAd, and the report from that video is exchanged for a second reward that
 * afterVideoAdReward displays. Both result methods replay the animation, and only when it ends do
 * they reveal the result card and load a feed ad, which loadFeedAd and closeFeedAd keep to one
 * controller in currentFeedAdHolder. binding is null until onCreate, so every method that touches
 * views returns early before then.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.biz.base.model.AdCallback
import com.biz.base.model.AdContainer
import com.biz.base.model.AdController
import com.biz.base.model.AdError
import com.biz.base.model.AdReport
import com.biz.base.model.AdRequest
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.DeviceIdProvider
import com.biz.base.model.GameHttpApi
import com.biz.base.model.GameLog
import com.biz.base.model.LoadingDialogManager
import com.biz.base.model.RewardData2
import com.biz.base.model.RewardInfo
import com.biz.base.model.StringDecoder
import com.biz.base.model.TaskInfo
import com.biz.base.model.getPixelSize
import com.biz.base.model.showShortToast
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketRedeemCodeBinding
import com.daltatix.yhyyb.game.bussiness.utils.EnterpriseWxDialog
import com.lxj.xpopup.XPopup
import org.json.JSONObject

/**
 * Instances are created by show() below. callback is notified once per accepted code, right after
 * the result panel is filled, and is not notified for the later video reward.
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketRedeemCodeDialog(
    context: Context,
    private val redeemQqDeeplink: String,
    private val callback: RedeemCallback,
) : FullScreenPopupView(context) {

    /**
     * Null until onCreate binds the inflated layout. Each method that touches views copies it to a
     * local and returns early while it is null.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketRedeemCodeBinding? = null
    /**
     * Holds at most one feed ad controller, because loadFeedAd clears the previous one through
     * closeFeedAd before storing a new one.
     */
    private var currentFeedAdHolder: AdController? = null

    /**
     * This is a single-method interface, so callers of show() can pass a lambda.
     */
    fun interface RedeemCallback {
        fun onRedeemSuccess()
    }

    /**
     * Shows the second reward granted after a rewarded video: redBag fills the first row and
     * balance fills the second, and a null side hides its row. Unlike execRedeemSuccess, it hides
     * clResult first, so the card already revealed by the first animation disappears and returns
     * only when this replayed animation ends.
     */
    @SuppressLint("SetTextI18n")
    fun afterVideoAdReward(result: RewardData2) {
        val binding = binding ?: return
        binding.clRedeem.isVisible = false
        binding.flResult.isVisible = true
        binding.clResult.isVisible = false
        // 红包奖励
        val redBag = result.redBag
        if (redBag == null) {
            binding.redBagRequestItem.visibility = View.GONE
        } else {
            binding.redBagRequestItem.run {
                setPicture(StringDecoder.decrypt(""))
                setTitle("${redBag.amount}")
                setSubTitle(StringDecoder.decrypt(""))
            }
        }
        // 余额奖励
        val balance = result.balance
        if (balance == null) {
            binding.cashRequestItem.visibility = View.GONE
        } else {
            binding.cashRequestItem.run {
                setPicture(StringDecoder.decrypt(""))
                setTitle("${balance.amount}")
                setSubTitle(StringDecoder.decrypt(""))
            }
        }
        // Puts the main button in its plain form, which only closes the dialog, matching the
        // no-video branch of execRedeemSuccess.
        binding.ivRequestBtn.run {
            val layoutParams = this.layoutParams
            // The qualified this reaches the dialog's context, because inside run the bare
            // receiver is the button view.
            layoutParams.width = this@GameEnhancedRedPacketRedeemCodeDialog.context.getPixelSize(R.dimen.wan_dp_226)
            // Assigning layoutParams back makes the view request a new layout. Changing the width
            // on the fetched object alone would not be applied on screen.
            this.layoutParams = layoutParams
        }
        binding.tvRequestBtn.run {
            val layoutParams = this.layoutParams
            // The margin is changed only when the params are ConstraintLayout ones. Otherwise they
            // are left untouched, and only the text size and text change.
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.marginStart = 0
                this.layoutParams = layoutParams
            }
            this.textSize = 24f
            this.text = StringDecoder.decrypt("")
        }
        binding.ivRequestVideo.visibility = View.GONE
        binding.tvJust.visibility = View.GONE
        // tvJust is hidden, and its earlier handler is replaced by one that does nothing, so the
        // dismiss handler set by the video branch no longer fires.
        ClickUtils.applySingleDebouncing(binding.tvJust) { }
        ClickUtils.applySingleDebouncing(binding.ivRequestBtn) { dismiss() }
        // Progress is reset to 0 so the animation replays from the start, even when a previous
        // result already drove it to 1.
        binding.lottieAnimView.progress = 0f
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        // The sweep from 0 to 1 uses the view's own duration, so at half that duration the
        // progress is set to 0.5.
        valueAnimator.duration = binding.lottieAnimView.duration
        valueAnimator.addUpdateListener {
            // Falls back to 0 if the animated value is not a Float.
            val f = (it.animatedValue as? Float) ?: 0f
            binding.lottieAnimView.progress = f
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit
            // The result card and the feed ad wait for the end of the animation, so neither
            // appears while it is still playing.
            override fun onAnimationEnd(animation: Animator) {
                binding.clResult.visibility = View.VISIBLE
                loadFeedAd()
            }

            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        valueAnimator.start()
    }

    /**
     * Releases the current feed ad: its container is emptied and hidden before destroy, and the
     * field is cleared. A second call then finds null and does nothing further.
     */
    fun closeFeedAd() {
        val currentFeedAdHolder = this.currentFeedAdHolder
        if (currentFeedAdHolder != null) {
            val group = currentFeedAdHolder.container.view
            group?.removeAllViews()
            group?.visibility = View.GONE
            currentFeedAdHolder.destroy()
        }
        this.currentFeedAdHolder = null
    }

    companion object {
        /**
         * Shows the dialog with no shadow background and with outside taps not dismissing it. It
         * scales and fades in from the centre.
         */
        fun show(
            context: Context,
            redeemQqDeeplink: String,
            callback: RedeemCallback,
        ) {
            XPopup.Builder(context)
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decrypt("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(GameEnhancedRedPacketRedeemCodeDialog(context, redeemQqDeeplink, callback))
                .show()
        }
    }

    /**
     * Sends the code with DeviceIdProvider.secondaryRate to GameHttpApi.fetchPrice. A failed call
     * or a null body shows a toast. A TaskInfo with taskId 0 counts as accepted, while any other
     * taskId, say 3, leaves the input panel in place and toasts value.title.
     */
    private fun execRedeem(code: String) {
        GameHttpApi.fetchPrice(code, DeviceIdProvider.secondaryRate,
            object : GameHttpApi.Callback2<TaskInfo> {
                override fun onResult(
                    success: Boolean,
                    value: TaskInfo?,
                    code: String?,
                    msg: String?,
                ) {
                    if (!success || value == null) {
                        context.showShortToast(StringDecoder.decrypt(""))
                    } else {
                        // 兑换成功
                        if (value.taskId == 0) {
                            // The result panel is filled before the callback runs, so the caller
                            // sees the dialog already switched.
                            execRedeemSuccess(value)
                            callback.onRedeemSuccess()
                        } else {
                            // 兑换失败，弹出提示
                            context.showShortToast(value.title)
                        }

                    }
                }
            }
        )
    }

    /**
     * Turns the panel into the result view for an accepted code: value.progress feeds the first
     * reward row and value.display the second, and a null one hides its row. The button layout and
     * handlers then depend on whether reward reports a video reward.
     */
    @SuppressLint("SetTextI18n")
    private fun execRedeemSuccess(value: TaskInfo) {
        val binding = binding ?: return
        binding.clRedeem.isVisible = false
        binding.flResult.isVisible = true
        // 红包奖励
        val info = value.progress
        if (info == null) {
            binding.redBagRequestItem.visibility = View.GONE
        } else {
            binding.redBagRequestItem.run {
                setPicture(StringDecoder.decrypt(""))
                setTitle("${info.amount}")
                setSubTitle(StringDecoder.decrypt(""))
            }
        }
        // 余额奖励
        val r = value.display
        if (r == null) {
            binding.cashRequestItem.visibility = View.GONE
        } else {
            binding.cashRequestItem.run {
                setPicture(StringDecoder.decrypt(""))
                setTitle("${r.amount}")
                setSubTitle(StringDecoder.decrypt(""))
            }
        }
        val reward = value.reward
        // When a video is offered, the main button grows, gains a start margin and smaller text
        // beside the video icon, and plays the rewarded video when tapped. tvJust becomes the way
        // to close without watching.
        if (reward != null && reward.hasVideoReward) {
            binding.ivRequestBtn.run {
                val layoutParams = this.layoutParams
                layoutParams.width = this@GameEnhancedRedPacketRedeemCodeDialog.context.getPixelSize(R.dimen.wan_dp_264)
                this.layoutParams = layoutParams
            }
            binding.tvRequestBtn.run {
                val layoutParams = this.layoutParams
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    layoutParams.marginStart = this@GameEnhancedRedPacketRedeemCodeDialog.context.getPixelSize(R.dimen.wan_dp_8)
                    this.layoutParams = layoutParams
                }
                this.textSize = 20f
                this.text = StringDecoder.decrypt("")
            }
            binding.ivRequestVideo.visibility = View.VISIBLE
            binding.tvJust.visibility = View.VISIBLE
            ClickUtils.applySingleDebouncing(binding.tvJust) { dismiss() }
            ClickUtils.applySingleDebouncing(binding.ivRequestBtn) {
                loadVideoAd(value)
                AnalyticsTracker.trackJsonEvent(
                    StringDecoder.decrypt(""),
                    JSONObject().apply {
                        put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    })
            }
            // Logged when the video offer is displayed, separately from the click event above.
            AnalyticsTracker.trackJsonEvent(
                StringDecoder.decrypt(""),
                JSONObject().apply {
                    put(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("")
                    )
                })
        } else {
            // With no reward, or no video reward, the button gets the same plain closing form as
            // in afterVideoAdReward.
            binding.ivRequestBtn.run {
                val layoutParams = this.layoutParams
                layoutParams.width = this@GameEnhancedRedPacketRedeemCodeDialog.context.getPixelSize(R.dimen.wan_dp_226)
                this.layoutParams = layoutParams
            }
            binding.tvRequestBtn.run {
                val layoutParams = this.layoutParams
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    layoutParams.marginStart = 0
                    this.layoutParams = layoutParams
                }
                this.textSize = 24f
                this.text = StringDecoder.decrypt("")
            }
            binding.ivRequestVideo.visibility = View.GONE
            binding.tvJust.visibility = View.GONE
            ClickUtils.applySingleDebouncing(binding.tvJust) { }
            ClickUtils.applySingleDebouncing(binding.ivRequestBtn) { dismiss() }
        }
        // This replays the animation the same way as afterVideoAdReward. clResult is not hidden
        // first here, so it keeps whatever state it had until the animation ends.
        binding.lottieAnimView.progress = 0f
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = binding.lottieAnimView.duration
        valueAnimator.addUpdateListener {
            val f = (it.animatedValue as? Float) ?: 0f
            binding.lottieAnimView.progress = f
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) {
                binding.clResult.visibility = View.VISIBLE
                loadFeedAd()
            }

            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        valueAnimator.start()
    }


    /**
     * Shows one feed ad inside bannerContainer. It first drops any existing ad. It then returns
     * without loading when the view is not bound, when the binding has no bannerContainer, or when
     * the context is not an Activity, which show needs.
     */
    fun loadFeedAd() {
        closeFeedAd()
        val binding = binding ?: return
        val bannerContainer = binding.bannerContainer ?: return
        val activity = context as? Activity ?: return
        val container = AdContainer()
        container.view = bannerContainer
        val feedAd = AdController(
            this.context, AdRequest(StringDecoder.decrypt("")), container
        )
        feedAd.setCallback(object : AdCallback {
            override fun onAdShow() {
                super.onAdShow()
                GameLog.info(StringDecoder.decrypt(""))
            }

            override fun onAdClosed() {
                super.onAdClosed()
                GameLog.info(StringDecoder.decrypt(""))
                // A closed feed ad is torn down through closeFeedAd, which also empties and hides
                // its container.
                closeFeedAd()
            }

            override fun onAdFailed(msg: String?) {
                super.onAdFailed(msg)
                GameLog.info(StringDecoder.decrypt("") + (msg ?: ""))
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                GameLog.info(StringDecoder.decrypt(""))
                // The ad is shown only if it is still ready at load time. The container is made
                // visible after show, because closeFeedAd may have left it hidden.
                if (feedAd.isReady) {
                    feedAd.show(activity)
                    bannerContainer.isVisible = true
                }
            }
        })
        // The controller is stored before load, so a closeFeedAd call during loading destroys this
        // controller too.
        this.currentFeedAdHolder = feedAd
        feedAd.load()
    }

    /**
     * Plays the rewarded video for an accepted code. It returns silently unless reward exists with
     * hasVideoReward and the context is an Activity.
     */
    private fun loadVideoAd(taskInfo: TaskInfo) {
        val reward = taskInfo.reward ?: return
        if (!reward.hasVideoReward) {
            return
        }
        val activity = context as? Activity ?: return
        val positionId = StringDecoder.decrypt("")
        // OnceVideoAdSupport is constructed with 5000. The timeout, success, play-error and
        // failure overrides below each dismiss the loading indicator shown before loadAd.
        val support = object : OnceVideoAdSupport(5000) {

            override fun shouldShowVipCover(): Boolean = false

            override fun onVideoAdLoaded() {
                GameLog.trackEvent(StringDecoder.decrypt(""))
                // The ad is shown as soon as it loads, in the same activity and under the same
                // positionId that was passed to loadAd.
                showInActivity(activity, positionId)
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                GameLog.trackEvent(StringDecoder.decrypt(""))
                LoadingDialogManager.dismiss()
                context.showShortToast(StringDecoder.decrypt(""))
            }

            override fun onAdSuccess(rewardInfo: RewardInfo) {
                LoadingDialogManager.dismiss()
            }

            override fun onAdPlayError(rewardInfo: RewardInfo?, event: AdError?) {
                super.onAdPlayError(rewardInfo, event)
                GameLog.trackEvent("${StringDecoder.decrypt("")}${event?.code} ${event?.message}")
                LoadingDialogManager.dismiss()
                context.showShortToast(StringDecoder.decrypt(""))
            }

            override fun onVideoAdFailed(msg: String?) {
                GameLog.trackEvent("${StringDecoder.decrypt("")}${msg ?: ""}")
                LoadingDialogManager.dismiss()
                context.showShortToast(StringDecoder.decrypt(""))
            }

            // With no report nothing can be claimed, so only a log entry is written. A rewarded
            // close sends the report and reward.taskRewardId to fetchRecords. A close without
            // reward keeps the dialog open and shows a toast.
            override fun onAdClosed(report: AdReport?, rewarded: Boolean) {
                if (report == null) {
                    GameLog.trackEvent(StringDecoder.decrypt(""))
                    return
                }
                if (rewarded) {
                    GameLog.trackEvent(StringDecoder.decrypt("") + report.sessionId)

                    GameHttpApi.fetchRecords(
                        report,
                        reward.taskRewardId,
                        object : GameHttpApi.Callback2<RewardData2> {
                            override fun onResult(
                                success: Boolean,
                                rewardResult: RewardData2?,
                                code: String?,
                                msg: String?,
                            ) {
                                // A failed claim closes the whole dialog. A successful claim swaps
                                // in the new rewards through afterVideoAdReward.
                                if (!success || rewardResult == null) {
                                    GameLog.trackEvent(StringDecoder.decrypt("") + report.sessionId)
                                    dismiss()
                                } else {
                                    afterVideoAdReward(rewardResult)
                                }
                            }
                        }
                    )

                } else {
                    GameLog.trackEvent(StringDecoder.decrypt("") + report.sessionId)
                    context.showShortToast(StringDecoder.decrypt(""))
                }
            }
        }
        // The loading indicator is shown before loadAd so that it covers the whole load until one
        // of the callbacks above dismisses it.
        LoadingDialogManager.show()
        support.loadAd(activity, positionId, "", "")
    }

    /**
     * Logs an exposure event each time the popup finishes showing.
     */
    public override fun doAfterShow() {
        super.doAfterShow()
        AnalyticsTracker.trackJsonEvent(
            StringDecoder.decrypt(""),
            JSONObject().apply {
                put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            })
    }

    /**
     * onCreate binds this layout, so its generated binding class must match this id.
     */
    public override fun getImplLayoutId(): Int =
        R.layout.wan_game_business_dialog_enhanced_redpacket_redeem_code

    /**
     * Binds the content view and wires the input-panel controls. The result-panel buttons are
     * wired later by the result methods.
     */
    public override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogEnhancedRedpacketRedeemCodeBinding.bind(contentView)
        this.binding = binding
        // 关闭按钮
        binding.ivClose.setOnClickListener { dismiss() }
        // 兑换按钮
        ClickUtils.applySingleDebouncing(binding.tvConfirm) { redeemClick() }
        // 输入框事件
        binding.etRedeem.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                // GO and DONE from the keyboard submit like the confirm button and return true to
                // consume the action. Other actions return false, so the default handling still
                // runs.
                redeemClick()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        SpanUtils.with(binding.go2QQ)
            .append(StringDecoder.decrypt(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decrypt("")))
            .setUnderline().create()
        // Requests a value from fetchToken. Only when that succeeds with a non-empty result does
        // it open EnterpriseWxDialog with the result and close this dialog. The tracking call
        // after it runs whatever the outcome.
        ClickUtils.applySingleDebouncing(binding.go2QQ) {
            GameHttpApi.fetchToken(object : GameHttpApi.Callback2<String> {
                override fun onResult(success: Boolean, result: String?, code: String?, msg: String?) {
                    if (success && !result.isNullOrEmpty()) {
                        EnterpriseWxDialog.show(context, result)
                        dismiss()
                    }
                }
            })
            AnalyticsTracker.trackJsonEvent(
                StringDecoder.decrypt(""),
                JSONObject().apply {
                    put(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("")
                    )
                    put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                })
        }
        // The underlined text for tvJust is set once here. Its visibility and handler are set
        // later by the result methods.
        SpanUtils.with(binding.tvJust)
            .append(StringDecoder.decrypt(""))
            .setUnderline().create()
    }


    /**
     * Shared by the confirm button and the keyboard action: it hides the keyboard, trims spaces
     * from the input, submits the code and logs the click. A blank entry is still submitted, as an
     * empty code.
     */
    private fun redeemClick() {
        val binding = binding ?: return
        KeyboardUtils.hideSoftInput(this)
        val redeemCode = binding.etRedeem.text.toString().trim()
        execRedeem(redeemCode)
        AnalyticsTracker.trackJsonEvent(
            StringDecoder.decrypt(""),
            JSONObject().apply {
                put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            })
    }

}
