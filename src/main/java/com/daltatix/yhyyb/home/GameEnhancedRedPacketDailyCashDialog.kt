/*
 * Shows a centred popup with a cash amount and a pulsing "go" button. Confirming calls the
 * callback and then closes the popup. The companion's show() dismisses any tracked popup, opens
 * the new one, and keeps a weak reference to the view itself. When the popup is shown, push is
 * disabled and an event is reported. After any dismissal, the pulse animator is cancelled and
 * callback.onDismiss runs.
 */
package com.daltatix.yhyyb.home

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.biz.base.model.AccountManager
import com.biz.base.model.Analytics
import com.biz.base.model.ShowConfig
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogEnhanceRedPacketDailyCashBinding
import com.lxj.xpopup.XPopup

import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketDailyCashDialog(
    context: Context,
    private val signInPopBean: ShowConfig,
    private val callback: DailyCashCallback,
) : CenterPopupView(context) {

    interface DailyCashCallback {

        fun onConfirm()

        fun onDismiss()

    }

    companion object {

        /**
         * Refers directly to the dialog instance that show() created.
         */
        private var weakDialog: WeakReference<BasePopupView?>? = null

        fun dismiss() {
            // Safe to call with nothing tracked; it always clears the reference.
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun show(
            context: Context,
            signInPopBean: ShowConfig,
            callback: DailyCashCallback
        ) {
            weakDialog?.let { dismiss() }
            val con = GameEnhancedRedPacketDailyCashDialog(
                context = context,
                signInPopBean = signInPopBean,
                callback = callback
            )
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .navigationBarColor(Color.parseColor(StringDecoder.decrypt("")))
                .asCustom(con)
                .show()
            weakDialog = WeakReference(con)
        }

    }

    /**
     * Kept so that doAfterDismiss can stop the endlessly repeating pulse.
     */
    private var valueAnimator: ValueAnimator? = null

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Without this cancel, the infinite animator would keep rescaling ivGo after the popup has
        // closed.
        valueAnimator?.cancel()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        AccountManager.getInstance().disablePush()
        Analytics.newEvent(StringDecoder.decrypt("")).dispatch(
            StringDecoder.decrypt(""),
            StringDecoder.decrypt("")
        ).report()
    }

    /**
     * Both maximum sizes equal the screen, so the content may grow to fill the whole screen.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()
        val dialog = this
        val binding = DialogEnhanceRedPacketDailyCashBinding.bind(contentView)
        binding.tvCash.text = signInPopBean.maxAmount
        // Each cycle takes 500 ms to scale from 1.0 to 1.05 and, with REVERSE mode, another 500 ms
        // to scale back, so one full pulse lasts 1000 ms and repeats forever.
        val valueAnimator = ValueAnimator.ofFloat(1.0f, 1.05f)
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE)
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE)
        valueAnimator.setDuration(500)
        valueAnimator.addUpdateListener {
            (it.animatedValue as? Float ?: 1f).let {
                binding.ivGo.scaleX = it
                binding.ivGo.scaleY = it
            }
        }
        valueAnimator.start()
        this.valueAnimator = valueAnimator
        // The close button only dismisses, so the callback sees onDismiss without onConfirm.
        binding.ivClose.setOnClickListener {
            Companion.dismiss()
        }
        // Here onConfirm fires first, and onDismiss follows later from doAfterDismiss once the
        // popup has closed.
        ClickUtils.applySingleDebouncing(binding.ivGo) {
            dialog.callback.onConfirm()
            Companion.dismiss()
            Analytics.newEvent(StringDecoder.decrypt("")).dispatch(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            ).report()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_enhance_red_packet_daily_cash
    }

}
