/*
 * Shows a full-screen result popup after a speed-pass run, with the run's time, the best recorded
 * time and the rank, a spinning background and a staged scale-in of the result views. onCreate
 * fills in the texts, starts the endless background spin and the Lottie animation, and chains four
 * scale animators so that each group appears after the previous one. The companion keeps one
 * WeakReference to the shown instance and closes any earlier one before showing a new popup. The
 * exit button calls onConfirm, then closes the popup through that reference, and an analytics
 * event is logged once the popup has shown.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.animation.LinearInterpolator
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameInfo
import com.biz.base.model.TaskConfig.RankInfo
import com.biz.base.model.TaskConfig.TaskInfo
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass2Binding
import com.lxj.xpopup.XPopup
import java.lang.ref.WeakReference
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GameSpeedPass2Dialog(
    context: Context,
    private val gameRequest: GameInfo,
    private val bestSpeedPass: RankInfo,
    private val currSpeedPass: TaskInfo,
    private val callback: ConfirmDialogListener
) : FullScreenPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_speed_pass_2
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogSpeedPass2Binding.bind(contentView)
        // The time text joins two formattings of the same currSpeedPass.time with different
        // decoded patterns; each is drawn at 32sp bold and followed by a decoded label at 14sp
        // bold.
        SpanUtils.with(binding.tvTime)
            .append(TimeUtils.millis2String(currSpeedPass.time, StringDecoder.decrypt(""))).setFontSize(32, true).setBold().append(StringDecoder.decrypt("")).setFontSize(14, true)
            .setBold().append(TimeUtils.millis2String(currSpeedPass.time, StringDecoder.decrypt(""))).setFontSize(32, true).setBold().append(StringDecoder.decrypt("")).setFontSize(14, true)
            .setBold().create()
        // The best time formats bestSpeedPass.time with a decoded pattern, and the rank line
        // appends bestSpeedPass.rank to a decoded prefix.
        binding.tvBest.text = StringDecoder.decrypt("") + TimeUtils.millis2String(bestSpeedPass.time, StringDecoder.decrypt(""))
        binding.tvRank.text = StringDecoder.decrypt(
            "") + bestSpeedPass.rank
        // Debounced; onConfirm is the only callback this dialog sends, since it does not override
        // doAfterDismiss to call onDismiss.
        ClickUtils.applySingleDebouncing(binding.tvExit) {
            callback.onConfirm()
            dismissDialog()
        }
        // Animates ivBg from 0 to 360 on a decoded property name, one pass every 3000 ms at
        // constant speed, restarting with no end.
        val animator = ObjectAnimator.ofFloat(binding.ivBg, StringDecoder.decrypt(""), 0f, 360f)
        animator.duration = 3000
        animator.interpolator = LinearInterpolator()
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()

        // Hide the result views, then scale them in one after another
        binding.clResult.scaleX = 0f
        binding.clResult.scaleY = 0f
        // Zeroing every scale first keeps later groups invisible until their turn; without it they
        // would sit at full size while earlier groups animate.
        binding.tvTitle.scaleX = 0f
        binding.tvTitle.scaleY = 0f
        binding.tvTime.scaleX = 0f
        binding.tvTime.scaleY = 0f
        binding.ll1.scaleX = 0f
        binding.ll1.scaleY = 0f
        binding.tvExit.scaleX = 0f
        binding.tvExit.scaleY = 0f

        // Each step overshoots to 1.1, then settles at 1 over 800 ms; a value that is not a Float
        // falls back to full scale.
        val scaleClResult = ValueAnimator.ofFloat(0f, 1.1f, 1f)
        scaleClResult.addUpdateListener { animation -> binding.clResult.scaleX = animation.animatedValue as? Float ?: 1f; binding.clResult.scaleY = animation.animatedValue as? Float ?: 1f }
        scaleClResult.duration = 800

        val scaleTvTitle = ValueAnimator.ofFloat(0f, 1.1f, 1f)
        // The title and the time share one animator, so they grow together as the second step.
        scaleTvTitle.addUpdateListener { animation -> binding.tvTitle.scaleX = animation.animatedValue as? Float ?: 1f; binding.tvTitle.scaleY = animation.animatedValue as? Float ?: 1f; binding.tvTime.scaleX = animation.animatedValue as? Float ?: 1f; binding.tvTime.scaleY = animation.animatedValue as? Float ?: 1f }
        scaleTvTitle.duration = 800

        val scaleLL1 = ValueAnimator.ofFloat(0f, 1.1f, 1f)
        scaleLL1.addUpdateListener { animation -> binding.ll1.scaleX = animation.animatedValue as? Float ?: 1f; binding.ll1.scaleY = animation.animatedValue as? Float ?: 1f }
        scaleLL1.duration = 800

        val scaleTvExit = ValueAnimator.ofFloat(0f, 1.1f, 1f)
        scaleTvExit.addUpdateListener { animation -> binding.tvExit.scaleX = animation.animatedValue as? Float ?: 1f; binding.tvExit.scaleY = animation.animatedValue as? Float ?: 1f }
        scaleTvExit.duration = 800
        // The Lottie animation starts at once, alongside the first scale step rather than after
        // the whole set.
        binding.lottieAnimView.playAnimation()

        // Played one after another, the four 800 ms steps end at 3200 ms: result box 0–800, title
        // and time 800–1600, ll1 1600–2400, exit button 2400–3200.
        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(scaleClResult, scaleTvTitle, scaleLL1, scaleTvExit)
        animatorSet.start()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""),
            JSONObject().apply {
                put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                put(StringDecoder.decrypt(""), gameRequest.rawName)
                put(StringDecoder.decrypt(""), gameRequest.authToken)
            })
    }


    companion object {
        private var weakDialog: WeakReference<BasePopupView?>? = null

        /**
         * Clears the reference even if the popup was already collected; with nothing stored it
         * returns at once.
         */
        fun dismissDialog() {
            if (weakDialog == null) return
            val dialog = weakDialog?.get()
            dialog?.dismiss()
            weakDialog = null
        }

        /**
         * Any popup still referenced is dismissed first, so at most one of these popups is held at
         * a time.
         */
        fun show(context: Context, req: GameInfo, bestSpeedPass: RankInfo, currSpeedPass: TaskInfo, callback: ConfirmDialogListener) {
            if (weakDialog != null) {
                dismissDialog()
            }
            val dialog = GameSpeedPass2Dialog(
                context, req, bestSpeedPass, currSpeedPass, callback
            )
            // Back presses and outside touches are turned off, so the exit button is the only way
            // the popup itself offers to leave.
            XPopup.Builder(context)
                .navigationBarColor(Color.parseColor(StringDecoder.decrypt("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(dialog).show()
            // The instance itself is referenced, which is the view show() displayed, so the exit
            // button's dismissDialog closes it.
            weakDialog = WeakReference(dialog)
        }

    }

}
