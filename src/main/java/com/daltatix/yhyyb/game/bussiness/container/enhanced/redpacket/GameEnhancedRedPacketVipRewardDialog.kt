/*
 * A full-screen popup that shows a VIP reward in steps. In onCreate it starts an endless animation
 * on the background and a 500 ms pop-in of the receive panel, and fills one result row for the
 * red-bag amount and one for the balance, hiding any row whose part of the reward is null. A
 * debounced tap on the receive panel runs playReceiveHide, whose ReceiveHideListener hides the
 * panel and calls playResultShow. When that pop-in ends, delayHide dismisses the popup 1500 ms
 * later, and doAfterDismiss then runs the caller's callback. doAfterShow sends one analytics
 * event, and show builds and displays the popup.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.LinearInterpolator
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.RewardData2
import com.biz.base.model.ScopeResolver
import com.biz.base.model.SessionInfo
import com.biz.base.model.StringDecoder
import com.biz.base.model.Progress
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketVipRewardBinding
import com.lxj.xpopup.XPopup
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketVipRewardDialog(
    context: Context,
    private val gameRequest: SessionInfo,
    private val curGameTaskReward: Progress,
    private val vipReward: RewardData2.Bundle2,
    private val onDismissWindow: () -> Unit
) : FullScreenPopupView(context) {

    /**
     * Holds the view binding so the later animation steps can reach views; it stays null until
     * onCreate binds the content view, and both animation methods return early while it is null.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketVipRewardBinding? = null

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_enhanced_redpacket_vip_reward

    override fun onCreate() {
        super.onCreate()
        WanGameBusinessDialogEnhancedRedpacketVipRewardBinding.bind(contentView).apply {
            // Stored before anything else so that playReceiveHide and playResultShow, started
            // later from taps and listeners, find it set.
            binding = this

            // Rotate background
            ObjectAnimator.ofFloat(
                ivBg, StringDecoder.decrypt(""), 0f, 360f
            ).apply {
                // Each pass animates from 0 to 360 in 3000 ms at a constant rate, and RESTART with
                // INFINITE repeats it with no end.
                duration = 3000
                interpolator = LinearInterpolator()
                repeatMode = ObjectAnimator.RESTART
                repeatCount = ObjectAnimator.INFINITE
            }.start()

            // 播放
            AnimatorSet().apply {
                // Two properties of clReceive go 0 → 1.2 → 1 together over 500 ms, so the panel
                // grows past full size and settles back.
                playTogether(
                    ObjectAnimator.ofFloat(
                        clReceive, StringDecoder.decrypt(""), 0f, 1.2f, 1f
                    ),
                    ObjectAnimator.ofFloat(
                        clReceive, StringDecoder.decrypt(""), 0f, 1.2f, 1f
                    )
                )
                duration = 500
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // At the start of the pop-in, an object is looked up by the context's
                        // string form and trigger() is called only if one is found; the panel is
                        // made visible here so it shows while it grows.
                        ScopeResolver.resolve(context.toString())?.apply {
                            trigger()
                        }
                        clReceive.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }.start()

            // Row 1 shows only when redBag is non-null; an amount of 5 gives "+5" followed by the
            // decoded suffix, and a null redBag sets the row to GONE.
            vipReward.redBag?.run {
                resultItem1.visibility = View.VISIBLE
                tvResult1.text = "+${this.amount}${StringDecoder.decrypt("")}"
            } ?: run {
                resultItem1.visibility = View.GONE
            }

            // balance
            vipReward.balance?.run {
                // Same rule as row 1, but fed from the balance part of the reward.
                resultItem2.visibility = View.VISIBLE
                tvResult2.text = "+${this.amount}${StringDecoder.decrypt("")}"
            } ?: run {
                resultItem2.visibility = View.GONE
            }

            // Debounced so that quick repeated taps start the hide-then-result chain once and not
            // several overlapping times.
            ClickUtils.applySingleDebouncing(clReceive) {
                playReceiveHide()
            }
        }
    }

    override fun doAfterShow() {
        super.doAfterShow()

        // The payload gets a fixed key/value pair, then the balance and red-bag amounts only when
        // each is present, then the session's rawName and authToken.
        val json = JSONObject()
        json.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        vipReward.balance?.run {
            json.put(StringDecoder.decrypt(""), this.amount)
        }
        vipReward.redBag?.run {
            json.put(StringDecoder.decrypt(""), this.amount)
        }
        json.put(StringDecoder.decrypt(""), gameRequest.rawName)
        json.put(StringDecoder.decrypt(""), gameRequest.authToken)
        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), json)
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // The caller's callback runs after the popup's own dismiss handling has finished.
        onDismissWindow()
    }

    /**
     * 开始播放结果动画
     */
    fun playResultShow() {
        // 播放
        val b = binding ?: return
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    b.clResult, StringDecoder.decrypt(""), 0f, 1.2f, 1f
                ),
                ObjectAnimator.ofFloat(
                    b.clResult, StringDecoder.decrypt(""), 0f, 1.2f, 1f
                )
            )
            duration = 500
            // The first listener shows clResult as its pop-in starts; the second schedules
            // dismissal once it ends.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    ScopeResolver.resolve(context.toString())?.apply {
                        trigger()
                    }
                    b.clResult.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // This is what closes the popup after a receive tap, since back presses and
                    // outside taps are turned off in show.
                    delayHide()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }.start()
    }

    /**
     * 播放领取奖励的隐藏动画，完成后开始播放结果动画
     */
    private fun playReceiveHide() {
        val b = binding ?: return
        AnimatorSet().apply {
            // Both properties of clReceive shrink from 1 to 0 over 500 ms.
            playTogether(
                ObjectAnimator.ofFloat(
                    b.clReceive, StringDecoder.decrypt(""), 1f, 0f
                ),
                ObjectAnimator.ofFloat(
                    b.clReceive, StringDecoder.decrypt(""), 1f, 0f
                )
            )
            duration = 500
            // When this animation ends, the listener sets clReceive to GONE and starts the result
            // pop-in.
            addListener(
                ReceiveHideListener(b, this@GameEnhancedRedPacketVipRewardDialog)
            )
        }.start()
    }

    private fun delayHide() {
        // Posted to the UI thread after 1500 ms, so the result stays on screen that long after its
        // animation ends before dismiss() runs.
        ThreadUtils.runOnUiThreadDelayed({
            // 结果展示一段时间后关闭弹窗
            dismiss()
        }, 1500)
    }

    companion object {

        fun show(
            context: Context,
            gameRequest: SessionInfo,
            curGameTaskReward: Progress,
            vipReward: RewardData2.Bundle2,
            onDismissWindow: () -> Unit
        ) {
            val dialog = GameEnhancedRedPacketVipRewardDialog(
                context, gameRequest, curGameTaskReward, vipReward, onDismissWindow
            )

            // Back presses and outside taps cannot close this popup, so it closes through the
            // receive tap flow; it is destroyed on dismiss and fades and scales in from the center
            // over a shadow color parsed from a decoded string.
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
}
