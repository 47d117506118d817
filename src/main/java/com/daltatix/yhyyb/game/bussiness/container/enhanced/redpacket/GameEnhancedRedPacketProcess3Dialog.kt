/*
 * A full-screen popup offers a cash reward in exchange for watching a rewarded video ad. The
 * companion show() opens it through XPopup with back press and outside touch disabled. onCreate
 * fills the reward item, hides the action buttons and plays a Lottie intro. A tap on the request
 * button loads the ad through OnceVideoAdSupport, and a rewarded report then claims the reward
 * through GameHttpApi and passes the new balance to the callback. Each ad stage is logged through
 * the scoped RedPacketTipsManager, and the analytics events carry the game name and auth token.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.biz.base.model.AdError
import com.biz.base.model.AdReport
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameHttpApi
import com.biz.base.model.GameInfo
import com.biz.base.model.LoadingDialogManager
import com.biz.base.model.Progress
import com.biz.base.model.RedPacketTipsManager
import com.biz.base.model.RewardData2
import com.biz.base.model.RewardInfo
import com.biz.base.model.ScopeLocator
import com.biz.base.model.ScopeResolver
import com.biz.base.model.StringDecoder
import com.biz.base.model.showShortToast
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess3Binding
import com.lxj.xpopup.XPopup
import org.json.JSONObject

/**
 * Keeps the game info and current task progress for the popup's whole life, and reports reward,
 * cancel and dismiss events to the callback.
 */
@SuppressLint("ViewConstructor")
internal class GameEnhancedRedPacketProcess3Dialog(
    context: Context,
    private val gameRequest: GameInfo,
    private val curGameTaskReward: Progress,
    private val callback: DialogCallback
) : FullScreenPopupView(context) {

    /**
     * Stays null until onCreate binds the content view; onCreate itself works on a local copy.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess3Binding? = null

    /**
     * Looked up again on every access using context.toString() as the key, so it can be null;
     * every use is null-safe, and logging is simply skipped then.
     */
    private val gRController: RedPacketTipsManager?
        get() = ScopeLocator.findScopedService(context.toString())

    /**
     * Returns at once when the context is not an Activity, because the ad must be shown in an
     * Activity. Otherwise it shows the loading dialog before starting the load; the success,
     * play-error, load-failure and timeout paths dismiss that dialog again.
     */
    private fun loadVideoAd4LuckyReward() {
        val activity = context as? Activity ?: return
        val adKey = StringDecoder.decrypt("")
        val videoAdSupport = object : OnceVideoAdSupport(5000) {
            override fun onAdSuccess(rewardInfo: RewardInfo) {
                LoadingDialogManager.dismiss()
            }

            // Shows the ad in the Activity captured above, using the same key the load used.
            override fun onVideoAdLoaded() {
                gRController?.reportRewardLog(StringDecoder.decrypt(""))
                showInActivity(
                    activity,
                    adKey
                )
            }

            // Handles three cases: a null report is only logged; a report without reward is logged
            // with its session id; a rewarded report starts the server claim.
            override fun onAdFinished(report: AdReport?, rewarded: Boolean) {
                super.onAdFinished(report, rewarded)
                if (null != report) {
                    if (rewarded) {
                        gRController?.reportRewardLog(StringDecoder.decrypt("") + report.sessionId)
                        // The red bag id falls back to -1 when the reward or its redBag is null.
                        GameHttpApi.requestSlotRecords(gameRequest.rawName, report, curGameTaskReward.reward?.redBag?.id ?: -1, object : GameHttpApi.Callback2<RewardData2> {
                            override fun onResult(
                                success: Boolean,
                                data: RewardData2?,
                                message: String?,
                                detail: String?
                            ) {
                                if (success && null != data) {
                                    // The balance goes to the callback before the analytics event
                                    // is built; in that event the amount falls back to 0 when the
                                    // balance or its amount is null.
                                    callback.onRewardReceived(data.balance)
                                    val jsonObj = JSONObject()
                                    jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                                    jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                                    jsonObj.put(StringDecoder.decrypt(""), data.balance?.amount ?: 0)
                                    jsonObj.put(StringDecoder.decrypt(""), gameRequest.rawName)
                                    jsonObj.put(StringDecoder.decrypt(""), gameRequest.authToken)
                                    AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObj)
                                } else {
                                    // A failed or empty claim is only logged with the session id;
                                    // the user is not told.
                                    gRController?.reportRewardLog(StringDecoder.decrypt("") + report.sessionId)
                                }
                            }
                        })
                    } else {
                        gRController?.reportRewardLog(StringDecoder.decrypt("") + report.sessionId)
                    }
                }
                if (null == report) {
                    gRController?.reportRewardLog(StringDecoder.decrypt(""))
                }
            }

            override fun onAdPlayError(rewardInfo: RewardInfo?, event: AdError?) {
                super.onAdPlayError(rewardInfo, event)
                gRController?.reportRewardLog(StringDecoder.decrypt("") + event?.code + ' ' + event?.message)
                LoadingDialogManager.dismiss()
                showShortToast(context, StringDecoder.decrypt(""))
            }

            // Closing without a reward shows a toast and leaves the popup open so the user can try
            // again. A rewarded close dismisses it whatever the outcome of the server claim.
            override fun onAdClosed(report: AdReport?, rewarded: Boolean) {
                if (!rewarded) {
                    showShortToast(context, StringDecoder.decrypt(""))
                } else {
                    dismiss()
                }
            }

            // The VIP cover is used exactly when the callback reports that ads are not allowed.
            override fun shouldShowVipCover() = !callback.isAdAllowed()

            override fun onVideoAdFailed(message: String?) {
                // A null message is appended as an empty string.
                gRController?.reportRewardLog(StringDecoder.decrypt("") + (message ?: ""))
                LoadingDialogManager.dismiss()
                showShortToast(context, StringDecoder.decrypt(""))
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                gRController?.reportRewardLog(StringDecoder.decrypt(""))
                LoadingDialogManager.dismiss()
                showShortToast(context, StringDecoder.decrypt(""))
            }
        }
        LoadingDialogManager.show()
        videoAdSupport.loadAd(activity, adKey, gameRequest.rawName, gameRequest.authToken)
    }

    /**
     * Runs on every dismissal path, including give up and a rewarded ad close, so
     * callback.onDismiss fires once per close.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Starts whatever ScopeResolver returns for this context key, if it returns anything.
        ScopeResolver.resolve(context.toString())?.start()
        val jsonObj = JSONObject()
        jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        // The amount defaults to 0.0 when the progress has no reward.
        jsonObj.put(StringDecoder.decrypt(""), curGameTaskReward.reward?.amount ?: 0.0)
        jsonObj.put(StringDecoder.decrypt(""), curGameTaskReward.level)
        jsonObj.put(StringDecoder.decrypt(""), gameRequest.rawName)
        jsonObj.put(StringDecoder.decrypt(""), gameRequest.authToken)
        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObj)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_process_3
    }

    override fun getMaxHeight() = ScreenUtils.getScreenHeight()

    override fun getMaxWidth() = ScreenUtils.getScreenWidth()

    override fun onCreate() {
        super.onCreate()
        // Binds the view that XPopup inflated from getImplLayoutId.
        val binding = WanGameBusinessDialogEnhancedRedpacketProcess3Binding.bind(contentView)
        this.binding = binding

        val cashReceiveItem = binding.cashReceiveItem
        cashReceiveItem.setPicture(StringDecoder.decrypt(""))
        cashReceiveItem.setTitle("+${curGameTaskReward.reward?.redBag?.cashAmount ?: 0}\u5143")
        cashReceiveItem.setSubTitle(StringDecoder.decrypt(""))
        cashReceiveItem.showHighest()

        // Single debouncing stops repeated taps from starting overlapping ad loads. The load
        // starts before the click event is tracked.
        ClickUtils.applySingleDebouncing(binding.ivRequestBtn) {
            loadVideoAd4LuckyReward()
            val jsonObj = JSONObject()
            jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            jsonObj.put(StringDecoder.decrypt(""), curGameTaskReward.reward?.amount ?: 0.0)
            jsonObj.put(StringDecoder.decrypt(""), curGameTaskReward.level)
            jsonObj.put(StringDecoder.decrypt(""), gameRequest.rawName)
            jsonObj.put(StringDecoder.decrypt(""), gameRequest.authToken)
            AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObj)
        }

        SpanUtils.with(binding.tvGiveUp)
            .append(StringDecoder.decrypt(""))
            .setUnderline()
            .create()
        // onCancel is called before dismiss, so the callback sees onCancel first and then
        // onDismiss from doAfterDismiss.
        ClickUtils.applySingleDebouncing(binding.tvGiveUp) {
            callback.onCancel()
            dismiss()
        }
        // INVISIBLE rather than GONE keeps each button's layout space, so nothing shifts when they
        // appear.
        binding.ivRequestBtn.setVisibility(View.INVISIBLE)
        binding.ivRequestAd.setVisibility(View.INVISIBLE)
        binding.tvRequestBtn.setVisibility(View.INVISIBLE)
        binding.tvGiveUp.setVisibility(View.INVISIBLE)

        // Replaces the text of two animation layers with fixed strings before playback.
        binding.lottieAnimView.addValueCallback(KeyPath(StringDecoder.decrypt("")), LottieProperty.TEXT) { StringDecoder.decrypt("") }
        binding.lottieAnimView.addValueCallback(KeyPath(StringDecoder.decrypt("")), LottieProperty.TEXT) { StringDecoder.decrypt("") }
        // The action buttons stay hidden until the intro animation has finished
        binding.lottieAnimView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
            }

            override fun onAnimationEnd(p0: Animator) {
                binding.ivRequestBtn.setVisibility(View.VISIBLE)
                binding.ivRequestAd.setVisibility(View.VISIBLE)
                binding.tvRequestBtn.setVisibility(View.VISIBLE)
                binding.tvGiveUp.setVisibility(View.VISIBLE)
            }

            // A cancelled animation leaves the buttons hidden, because only onAnimationEnd reveals
            // them.
            override fun onAnimationCancel(p0: Animator) {
            }

            override fun onAnimationRepeat(p0: Animator) {
            }
        })
        binding.lottieAnimView.playAnimation()
    }

    internal companion object {

        /**
         * The popup can be closed only by its own buttons or by a rewarded ad close. It is
         * destroyed on dismiss, so each call builds a new instance.
         */
        fun show(
            context: Context,
            gameRequest: GameInfo,
            curGameTaskReward: Progress,
            callback: DialogCallback
        ) {
            val dialog = GameEnhancedRedPacketProcess3Dialog(context, gameRequest, curGameTaskReward, callback)
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .shadowBgColor(Color.parseColor(StringDecoder.decrypt("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }

    /**
     * The onCancel and onDismiss used above are not declared here and come from
     * ConfirmDialogListener.
     */
    interface DialogCallback : ConfirmDialogListener {

        /**
         * A false value makes the ad show its VIP cover.
         */
        fun isAdAllowed(): Boolean

        /**
         * Called only after a successful claim with data; the balance itself may still be null.
         */
        fun onRewardReceived(balance: RewardData2.Balance?)
    }
}
