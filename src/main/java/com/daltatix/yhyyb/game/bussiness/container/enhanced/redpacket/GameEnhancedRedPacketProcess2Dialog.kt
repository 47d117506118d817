/*
 * Shows a full-screen reward popup for the current task progress, with a level row and a cash row
 * that are each hidden when their value is zero. The companion show builds the view and hands it
 * to XPopup, which calls onCreate to bind the layout, then doAfterShow once the popup is visible
 * and doAfterDismiss after it closes. A debounced tap on the request button confirms, dismisses
 * and logs an analytics event. The breathing animator is kept in a field so that dismissal can
 * stop it.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.annotation.SuppressLint
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameInfo
import com.biz.base.model.Progress
import com.biz.base.model.ScopeResolver
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess2Binding
import com.lxj.xpopup.XPopup
import org.json.JSONObject

/**
 * The view needs the reward data, so it can only be built in code, as show does, and not from XML.
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess2Dialog(
    context: Context,
    private val gameRequest: GameInfo,
    private val curGameTaskReward: Progress,
    private val preGameTaskReward: Progress,
    private val curTaskValue: String,
    private val callback: ConfirmDialogListener
) : FullScreenPopupView(context) {

    /**
     * Stays null until onCreate binds the content view, so the animator's update listener reads it
     * through safe calls.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess2Binding? = null

    companion object {
        /**
         * Back presses and outside touches are turned off, so the popup closes only through its
         * own dismiss call.
         */
        fun show(
            context: Context,
            gameRequest: GameInfo,
            curGameTaskReward: Progress,
            preGameTaskReward: Progress,
            curTaskValue: String,
            callback: ConfirmDialogListener
        ) {
            val view = GameEnhancedRedPacketProcess2Dialog(
                context = context,
                gameRequest = gameRequest,
                curGameTaskReward = curGameTaskReward,
                preGameTaskReward = preGameTaskReward,
                curTaskValue = curTaskValue,
                callback = callback
            )
            // Because of isDestroyOnDismiss(true), the popup is torn down when it closes, so every
            // call builds a fresh instance.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .shadowBgColor(Color.parseColor(StringDecoder.decrypt("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(view)
                .show()
        }
    }

    /**
     * Keeps the latest breathing animator so that doAfterDismiss can cancel it, since its infinite
     * repeat would otherwise keep running.
     */
    private var breatheAnimator: ValueAnimator? = null

    /**
     * Pulses the request button's scale between 1 and 1.08. With REVERSE and 500 ms, one
     * grow-and-shrink cycle takes 1 second, and each call replaces the stored animator.
     */
    internal fun showRequestBtnBreathe() {
        val animator = ValueAnimator.ofFloat(1F, 1.08F).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 500L
            addUpdateListener { animation ->
                val value = animation.animatedValue as? Float ?: 1F
                binding?.flRequestBtn?.scaleX = value
                binding?.flRequestBtn?.scaleY = value
            }
        }
        breatheAnimator = animator
        animator.start()
    }

    /**
     * Runs on every dismissal, whatever caused it. It stops the pulsing first and then reports
     * onDismiss.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        breatheAnimator?.cancel()
        this.callback.onDismiss()
    }

    /**
     * Activates the scope resolved from the context's string form, if one is found. It then logs a
     * display event with the same properties the click event sends, using 0 and 0.0 when the
     * reward is null.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        ScopeResolver.resolve(context.toString())?.activate()
        val properties = JSONObject()
        properties.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        properties.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        properties.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        properties.put(StringDecoder.decrypt(""), curGameTaskReward.reward?.level ?: 0)
        properties.put(StringDecoder.decrypt(""), curGameTaskReward.reward?.amount ?: 0.0)
        properties.put(StringDecoder.decrypt(""), curGameTaskReward.level)
        properties.put(StringDecoder.decrypt(""), gameRequest.rawName)
        properties.put(StringDecoder.decrypt(""), gameRequest.authToken)
        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), properties)
    }


    /**
     * XPopup inflates this layout, and onCreate binds the resulting content view.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_process_2
    }

    /**
     * Together with getMaxWidth, this sets the cap to the screen size so the popup can fill the
     * whole screen.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        val itemBinding = WanGameBusinessDialogEnhancedRedpacketProcess2Binding.bind(contentView)
        binding = itemBinding
        // 红包
        val curReward = curGameTaskReward.reward
        val level = curReward?.level ?: 0
        // 现金数
        val amount = curReward?.amount ?: 0.0
        // A null reward gives level 0, which hides the row; level 3, for example, shows "+3".
        if (level == 0) {
            itemBinding.redBagReceiveItem.visibility = View.GONE
        } else {
            itemBinding.redBagReceiveItem.visibility = View.VISIBLE
            itemBinding.redBagReceiveItem.apply {
                setPicture(StringDecoder.decrypt(""))
                setTitle("+${level}")
                setSubTitle(StringDecoder.decrypt(""))
            }
        }
        // The amount is an exact comparison with 0.0, and a null reward hides the row. An amount
        // of 1.5 shows "+1.5".
        if (amount == 0.0) {
            itemBinding.cashReceiveItem.visibility = View.GONE
        } else {
            itemBinding.cashReceiveItem.visibility = View.VISIBLE
            itemBinding.cashReceiveItem.apply {
                setPicture(StringDecoder.decrypt(""))
                setTitle("+$amount")
                setSubTitle(StringDecoder.decrypt(""))
            }
        }

        // Debouncing makes rapid taps fire once. onConfirm runs before dismiss, so it comes before
        // the later onDismiss callback, and the event still reads the values held by the
        // constructor.
        ClickUtils.applySingleDebouncing(itemBinding.flRequestBtn) {
            callback.onConfirm()
            dismiss()
            val properties = JSONObject()
            properties.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            properties.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            properties.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            properties.put(StringDecoder.decrypt(""), curGameTaskReward.reward?.level ?: 0)
            properties.put(StringDecoder.decrypt(""), curGameTaskReward.reward?.amount ?: 0.0)
            properties.put(StringDecoder.decrypt(""), curGameTaskReward.level)
            properties.put(StringDecoder.decrypt(""), gameRequest.rawName)
            properties.put(StringDecoder.decrypt(""), gameRequest.authToken)
            AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), properties)
        }
        // This is true only when adProvider exists and its check returns true; a null provider
        // takes the else branch.
        if (GameBusinessSdk.adProvider?.verifySignature(StringDecoder.decrypt(""), StringDecoder.decrypt("")) == true) {
            // INVISIBLE keeps the button's and tip's space in the layout while the animation
            // plays, and its listener gets the binding and this dialog.
            itemBinding.flRequestBtn.visibility = View.INVISIBLE
            itemBinding.ivRequestTips.visibility = View.INVISIBLE
            itemBinding.laAnimationView.addAnimatorListener(AnimationListener(itemBinding, this))
            itemBinding.laAnimationView.playAnimation()
        } else {
            // GONE removes the animation view and the tip from the layout, and the button keeps
            // whatever visibility the layout gives it.
            itemBinding.laAnimationView.visibility = View.GONE
            itemBinding.ivRequestTips.visibility = View.GONE
        }
    }
}
