/*
 * Renders a home-screen entry widget that stays hidden until show picks one of three looks. A
 * positive remaining time starts a one-second countdown, a switched-on status gets a pulsing
 * style, and anything else gets the plain style. During the countdown, each tick lowers
 * remainIntervalMillis by INTERVAL_PERIOD and redraws the label, and the finish callback switches
 * to the plain style. The pulse animator is stopped on window detach and started again on attach.
 * Clicks open a page and log whether the status was on.
 */
package com.daltatix.yhyyb.home

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.biz.base.utils.interval.Interval
import com.blankj.utilcode.util.ClickUtils
import com.biz.base.model.Analytics
import com.biz.base.model.StringDecoder
import com.biz.base.model.WelfareStatus
import com.biz.base.model.getPixelSize
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutWelfareCenterEnterUiBinding
import com.daltatix.yhyyb.utils.WanUtil
import java.util.concurrent.TimeUnit

class WelfareCenterEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {
    private val binding: LayoutWelfareCenterEnterUiBinding
    private var interval: Interval? = null
    /**
     * A local copy of the remaining time, lowered on each tick rather than read again from the
     * status; zero means no countdown is running.
     */
    private var remainIntervalMillis = 0L
    /**
     * Non-null only while the switched-on style is shown; every other style and hide cancel it and
     * set it to null.
     */
    private var status1ScaleAnim: ValueAnimator? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_welfare_center_enter_ui, this, true)
        binding = LayoutWelfareCenterEnterUiBinding.bind(this)
        // Starts hidden; only show makes it visible.
        visibility = View.GONE
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes the pulse that onDetachedFromWindow cancelled, if the switched-on style is still
        // active.
        status1ScaleAnim?.start()
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        status1ScaleAnim?.cancel()
    }
    fun hide() {
        cancelInterval()
        status1ScaleAnim?.cancel()
        status1ScaleAnim = null
        visibility = View.GONE
    }
    fun show(status: WelfareStatus) {
        // Stops any earlier countdown so repeated show calls never leave two timers updating the
        // label.
        cancelInterval()
        visibility = View.VISIBLE
        // The listener is replaced on each call, so a click reports the status from the latest
        // show.
        ClickUtils.applySingleDebouncing(this) {
            WanUtil.openPageByStringL(context, "")
            Analytics.newEvent(StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putInt(StringDecoder.decrypt(""), if (status.isStatusOn()) 1 else 0)
                .send()
        }
        // The countdown takes priority over the on/off status. For example, 90_500 ms passes 90 to
        // Interval, because integer division drops the partial second.
        if (status.welfareRemainTime > 0L) {
            remainIntervalMillis = status.welfareRemainTime //毫秒
            interval = Interval(0,1,
                TimeUnit.SECONDS, status.welfareRemainTime / INTERVAL_PERIOD)
                .subscribe{ _, _ -> intervalUpdateTime()} //更新
                .apply {
                    (context as? FragmentActivity)?.let { life(it) }
                }
                .finish { _, _ -> intervalFinishTime()} //结束
                .start()
        } else if (status.isStatusOn()) {
            status1Style()
        } else {
            status0Style()
        }
    }
    private fun status0Style() {
        status1ScaleAnim?.cancel()
        status1ScaleAnim = null
        binding.tvOpen.text = StringDecoder.decrypt("")
        binding.tvOpen.textSize = 12f
        binding.tvOpen.setTextColor(-1)
        binding.ivOpen.layoutParams = binding.ivOpen.layoutParams.apply {
            width = context.getPixelSize(R.dimen.wan_dp_68)
        }
        binding.ivOpen.setBackgroundResource(R.mipmap.img_welfare_center_3)
        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_1)
    }
    /**
     * Besides the styling, starts a scale pulse on flOpen from 1 to 1.08 and back, 500 ms each
     * way, repeating until cancelled.
     */
    private fun status1Style() {
        status1ScaleAnim?.cancel()
        status1ScaleAnim = null
        binding.tvOpen.text = StringDecoder.decrypt("")
        binding.tvOpen.textSize = 12f
        binding.tvOpen.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
        binding.ivOpen.layoutParams = binding.ivOpen.layoutParams.apply {
            width = context.getPixelSize(R.dimen.wan_dp_68)
        }
        binding.ivOpen.setBackgroundResource(R.mipmap.img_welfare_center_4)
        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_1)
        val anim = ValueAnimator.ofFloat(1f, 1.08f)
        anim.repeatMode = ValueAnimator.REVERSE //倒序自循环
        anim.repeatCount = ValueAnimator.INFINITE //无限循环
        anim.duration = 500
        anim.addUpdateListener {
            // Falls back to 1f, which is the unscaled size, if the animated value is not a Float.
            val scale = (it.animatedValue as? Float) ?: 1f
            binding.flOpen.scaleX = scale
            binding.flOpen.scaleY = scale
        }
        status1ScaleAnim = anim
        anim.start()
    }
    /**
     * Called on every tick, so it rewrites the whole look each second. It uses smaller text and
     * the 85dp width so the label and time fit.
     */
    private fun intervalStyle() {
        status1ScaleAnim?.cancel()
        status1ScaleAnim = null
        binding.tvOpen.text = StringDecoder.decrypt("") + formatDuration()
        binding.tvOpen.textSize = 10f
        binding.tvOpen.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
        binding.ivOpen.layoutParams = binding.ivOpen.layoutParams.apply {
            width = context.getPixelSize(R.dimen.wan_dp_85)
        }
        binding.ivOpen.setBackgroundResource(R.mipmap.img_welfare_center_4)
        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_2)
    }
    private fun cancelInterval() {
        remainIntervalMillis = 0L
        interval?.cancel()
        interval = null
    }
    /**
     * For example, 3_725_000 ms gives hour 1, minute 2, second 5 and uses the three-field format.
     * 125_000 ms gives hour 0, so only minute 2 and second 5 are formatted.
     */
    private fun formatDuration(): String {
        val second = remainIntervalMillis / 1000 % 60
        val minute = remainIntervalMillis / (1000 * 60) % 60
        val hour = remainIntervalMillis / (1000 * 60 * 60)
        if (hour > 0) {
            return String.format(StringDecoder.decrypt(""), hour, minute, second)
        } else {
            return String.format(StringDecoder.decrypt(""), minute, second)
        }
    }
    private fun intervalUpdateTime() {
        // Clamped at zero so the label never shows a negative time if more ticks arrive than the
        // remaining time allows.
        remainIntervalMillis = (remainIntervalMillis - INTERVAL_PERIOD).let {
            if (it <= 0L) 0L else it
        }
        intervalStyle()
    }
    /**
     * Leaves the widget in the plain style whatever status.isStatusOn returned. interval is only
     * set to null here, not cancelled, because the timer has already finished.
     */
    private fun intervalFinishTime() {
        remainIntervalMillis = 0L
        interval = null
        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_1)
        status0Style()
    }
    companion object {
        /**
         * One tick in milliseconds; used both to work out the tick count and as the amount
         * subtracted on each tick.
         */
        private const val INTERVAL_PERIOD = 1000L
    }
}
