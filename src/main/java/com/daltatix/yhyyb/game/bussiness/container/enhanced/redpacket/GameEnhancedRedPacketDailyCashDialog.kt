/*
 * Shows a full-screen, centered popup that offers one of three reward kinds, chosen by whichever
 * reward argument is non-null, and reports when it is shown and when its button is tapped. Each
 * `when` chain checks the arguments in the same order: dailyCashReward, then signInReward, then
 * dailyCashRespNew. That order picks the storage flag, the analytics dialog id, the amount text
 * and the confirm label. The companion's show functions first dismiss any earlier popup, then
 * build this one through XPopup and keep a weak reference to it. onCreate binds the views and
 * starts the button pulse, doAfterShow records the impression, and doAfterDismiss stops the pulse
 * and notifies the listener.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameInfo
import com.biz.base.model.GameStorage
import com.biz.base.model.RewardConfig
import com.biz.base.model.StringDecoder
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketDailyCashBinding
import com.lxj.xpopup.XPopup

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * Callers are expected to pass one reward. If several are non-null, the earliest in the check
 * order wins for text, flags and analytics.
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketDailyCashDialog(
    context: Context,
    private val gameRequest: GameInfo,
    private val dailyCashReward: RewardConfig.MaxAmount? = null,
    private val signInReward: RewardConfig.MaxLimit? = null,
    private val dailyCashRespNew: RewardConfig.MaxCap? = null,
    private val callback: ConfirmDialogListener
) : CenterPopupView(context) {

    /**
     * Stays null until onCreate runs, which is why it is reached through safe calls.
     */
    private var pulseAnimator: ValueAnimator? = null

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Cancelling stops the infinite animator from updating ivGo's scale after the popup is
        // gone.
        pulseAnimator?.cancel()
        // Both close and confirm call dismiss() after their own callback, so onDismiss comes after
        // onCancel or onConfirm.
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Marks only the first non-null kind as shown. If all three are null, nothing is marked.
        if (dailyCashReward != null)
            GameStorage.markDailyCashRewardShown()
        else if (signInReward != null)
            GameStorage.markSignInRewardShown()
        else if (dailyCashRespNew != null)
            GameStorage.markDailyCashRespNewShown()
        val dialogId = when {
            dailyCashReward != null -> StringDecoder.decrypt("")
            signInReward != null -> StringDecoder.decrypt("")
            dailyCashRespNew != null -> StringDecoder.decrypt("")
            else -> StringDecoder.decrypt("")
        }
        val params =
            JSONObject().apply {
                // The event carries the dialog id plus the game's rawName and authToken, under
                // keys taken from StringDecoder.
                put(StringDecoder.decrypt(""), dialogId)
                put(StringDecoder.decrypt(""), gameRequest.rawName)
                put(StringDecoder.decrypt(""), gameRequest.authToken)
            }
        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), params)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_daily_cash
    }

    /**
     * Capping at the screen size lets the layout span the whole screen.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()
        // contentView holds the layout inflated from getImplLayoutId, so binding happens here
        // rather than in the constructor.
        val binding = WanGameBusinessDialogEnhancedRedpacketDailyCashBinding.bind(contentView)
        // Example: if only signInReward is passed, signInReward.maxAmount is shown.
        binding.tvCash.text = when {
            dailyCashReward != null -> dailyCashReward.maxAmount
            signInReward != null -> signInReward.maxAmount
            dailyCashRespNew != null -> dailyCashRespNew.maxAmount
            else -> ""
        }
        // Only dailyCashRespNew switches to its own image pair. Every other case uses the default
        // daily-cash images.
        if (dailyCashRespNew != null) {
            binding.iv.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_6)
            binding.ivGo.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_7)
        } else {
            binding.iv.setImageResource(R.mipmap.wan_game_business_daliy_cash_1)
            binding.ivGo.setImageResource(R.mipmap.wan_game_business_daliy_cash_2)
        }
        // Endless pulse on the confirm button, cancelled when the dialog is dismissed
        pulseAnimator = ValueAnimator.ofFloat(1.0f, 1.05f).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 500L
            // The scale goes 1.0 to 1.05 and back, 500 ms each way. If the animated value is not a
            // Float, it falls back to 1.0.
            addUpdateListener { animation ->
                val value = animation.animatedValue as? Float ?: 1.0f
                binding.ivGo.scaleX = value
                binding.ivGo.scaleY = value
            }
        }
        pulseAnimator?.start()

        // Cancels before dismissing, so the listener sees onCancel and then onDismiss.
        binding.ivClose.setOnClickListener {
            callback.onCancel()
            dismiss()
        }

        // Single debouncing drops rapid repeat taps, so one press gives one onConfirm.
        ClickUtils.applySingleDebouncing(binding.ivGo) {
            callback.onConfirm()
            dismiss()
            // The CTA label follows the same precedence. With no reward, it is an empty string.
            val cta = when {
                dailyCashReward != null -> StringDecoder.decrypt("")
                signInReward != null -> StringDecoder.decrypt("")
                dailyCashRespNew != null -> StringDecoder.decrypt("")
                else -> ""
            }
            val params =
                JSONObject().apply {
                    put(StringDecoder.decrypt(""), cta)
                    put(StringDecoder.decrypt(""), gameRequest.rawName)
                    put(StringDecoder.decrypt(""), gameRequest.authToken)
                }
            AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), params)
        }
    }

    companion object {
        // The dialog currently shown, so a new one replaces it
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * get() may return null once the popup has been collected. The reference is cleared either
         * way.
         */
        fun dismissCurrent() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * Replaces any earlier popup, then shows this one with outside touches and the back key
         * disabled, so only the close or confirm buttons end it.
         */
        fun showDailyCashReward(context: Context, gameInfo: GameInfo, dailyCashReward: RewardConfig.MaxAmount, callback: ConfirmDialogListener) {
            if (weakDialog != null)
                dismissCurrent()
            val dialog = GameEnhancedRedPacketDailyCashDialog(
                context,
                gameInfo,
                dailyCashReward,
                callback = callback
            )
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decrypt("")))
                .asCustom(dialog)
                .show()
            // Stored after show() so that a later show call or dismissCurrent can close this
            // popup.
            weakDialog = WeakReference(dialog)
        }

        /**
         * Same flow as showDailyCashReward, but it fills only dailyCashRespNew, which also selects
         * the resp-new images.
         */
        fun showDailyCashRespNew(context: Context, gameInfo: GameInfo, dailyCashRespNew: RewardConfig.MaxCap, callback: ConfirmDialogListener) {
            if (weakDialog != null)
                dismissCurrent()
            val dialog = GameEnhancedRedPacketDailyCashDialog(
                context,
                gameInfo,
                dailyCashRespNew = dailyCashRespNew,
                callback = callback
            )
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decrypt("")))
                .asCustom(dialog)
                .show()
            weakDialog = WeakReference(dialog)
        }

        /**
         * Same flow, filling only signInReward. A null argument leaves all three rewards null, so
         * the amount text is empty.
         */
        fun showSignInReward(context: Context, gameInfo: GameInfo, signInReward: RewardConfig.MaxLimit?, callback: ConfirmDialogListener) {
            if (weakDialog != null)
                dismissCurrent()
            val dialog = GameEnhancedRedPacketDailyCashDialog(
                context,
                gameInfo,
                signInReward = signInReward,
                callback = callback
            )
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decrypt("")))
                .asCustom(dialog)
                .show()
            // The weak reference does not keep the popup alive after XPopup lets go of it.
            weakDialog = WeakReference(dialog)
        }
    }
}
