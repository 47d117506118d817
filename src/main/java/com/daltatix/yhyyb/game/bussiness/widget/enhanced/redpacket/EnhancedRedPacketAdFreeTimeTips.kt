/*
 * Shows a countdown of the remaining ad-free time inside a draggable panel that stays hidden
 * unless a countdown is running. show() first clears any running timer, then stores the total and
 * remaining milliseconds, renders the text and a full progress bar, and starts an Interval. Each
 * Interval tick calls intervalUpdateTime, which subtracts one period, reformats the text and
 * shrinks the bar; the finish callback hides the view. Every touch goes to an
 * EdgeSnapTouchHandler, which moves the view by rewriting its layout params and snaps it to an
 * edge when a drag ends. locate() sets a starting position once layout has run.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.biz.base.model.EdgeSnapTouchHandler
import com.biz.base.model.StringDecoder
import com.biz.base.utils.interval.Interval
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketFreeAdTipsBinding
import java.util.concurrent.TimeUnit

/**
 * 增强红包广告免广提示
 */
class EnhancedRedPacketAdFreeTimeTips @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * INTERVAL_PERIOD is subtracted on every tick, so it has to match the 1L, TimeUnit.SECONDS
     * passed to Interval in show().
     */
    companion object {
        // 间隔周期（单位：毫秒）
        private const val INTERVAL_PERIOD = 1000L
    }

    // 定时器
    private var interval: Interval? = null

    init {
        // The view starts hidden, and only show() with a positive duration makes it visible.
        visibility = GONE

        setBackgroundResource(R.drawable.wan_game_business_bg_66000000_c39)
        // Init blocks and property initializers run in declaration order, so inflating here lets
        // the binding initializer below find the child views.
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_enhanced_redpacket_free_ad_tips, this)
    }

    // 视图绑定（需在布局填充之后）
    private val binding = WanGameBusinessLayoutEnhancedRedpacketFreeAdTipsBinding.bind(this)

    // 用于处理拖动
    private val dragViewHelper = object : EdgeSnapTouchHandler(context, canClick = false) {
        override fun onDragEnd() {
            snapToEdge(width, layoutParams)
        }

        override fun onDragMove() {
            // When updateLayoutParams returns null, the view keeps its current params for this
            // move.
            val params = updateLayoutParams(width, height, layoutParams)
            if (params != null) layoutParams = params
        }

        override fun applyLayout(params: FrameLayout.LayoutParams) {
            layoutParams = params
        }

        // The handler is built with canClick = false and this override is empty, so a tap does
        // nothing.
        override fun onClick() {}
    }

    // 当前剩余间隔
    private var remainSkipAdMillis = 0L
    // 原始间隔时长
    private var totalRemainSkipAdMillis = 0L

    /**
     * 清理定时器
     */
    private fun cancelInterval() {
        // Both counters are reset here so that a leftover total from an earlier countdown cannot
        // affect the progress of the next one.
        remainSkipAdMillis = 0L
        totalRemainSkipAdMillis = 0L
        interval?.cancel()
        interval = null

        visibility = GONE
    }

    /**
     * 格式化时间
     */
    private fun formatDuration() {
        // For example, 3,725,000 ms gives h = 1, m = 2, s = 5 and takes the hour branch at 10F.
        // 125,000 ms gives h = 0, m = 2, s = 5 and takes the minute branch at 12F.
        val remainSkipAdMillis = this.remainSkipAdMillis
        // 秒
        val s = remainSkipAdMillis / 1000 % 60
        // 分
        val m = remainSkipAdMillis / (1000 * 60) % 60
        // 小时
        val h = remainSkipAdMillis / (1000 * 60 * 60)
        if (h > 0) {
            binding.tvTips.text = String.format(StringDecoder.decrypt(""), h,m,s)
            binding.tvTips.textSize = 10F
        } else {
            binding.tvTips.text = String.format(StringDecoder.decrypt(""), m,s)
            binding.tvTips.textSize = 12F
        }
    }

    /**
     * 间隔完毕
     */
    private fun intervalFinishTime() {
        // totalRemainSkipAdMillis is left as it is here; the next show() clears it through
        // cancelInterval().
        remainSkipAdMillis = 0L
        interval = null

        visibility = GONE
    }

    /**
     * 间隔更新
     */
    private fun intervalUpdateTime() {
        remainSkipAdMillis -= INTERVAL_PERIOD
        // The value is clamped so the text never shows a negative time. With 30,000 ms left of
        // 60,000 ms, the progress becomes 50F.
        if (remainSkipAdMillis <= 0) remainSkipAdMillis = 0L
        // 格式化时间
        formatDuration()
        // 更新进度
        binding.pbTimes.setProgress(if (totalRemainSkipAdMillis > 0) remainSkipAdMillis * 100F / totalRemainSkipAdMillis else 0F)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.dispatchTouchEvent(ev)
        // Each non-null event goes only to the drag handler, and super is not called, so child
        // views never receive it.
        return dragViewHelper.handleTouch(ev)
    }

    fun locate() {
        // The work is posted so that it runs after the view has been attached and laid out. Only
        // FrameLayout params are changed; any other type leaves the position untouched.
        post {
            val lp = layoutParams as? FrameLayout.LayoutParams
            if (lp != null) {
                // This puts the left edge the wan_dp_52 dimension in from the right side of the
                // screen.
                lp.leftMargin = dragViewHelper.screenWidth - context.resources.getDimensionPixelSize(R.dimen.wan_dp_52)
                lp.topMargin = (dragViewHelper.screenHeight * 0.36923078F).toInt()
                layoutParams = lp
            }
        }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The handler's bounds are kept equal to the view's current size.
        dragViewHelper.bounds.set(0, 0, w, h)
    }

    fun show(remainSkipAdMillis: Long) {
        // 清理定时器，准备启动新的
        cancelInterval()
        // 剩余免广时长
        if (remainSkipAdMillis <= 0) return

        // A non-positive duration returns before this line, after cancelInterval() has already
        // hidden the view.
        visibility = VISIBLE

        totalRemainSkipAdMillis = remainSkipAdMillis
        this.remainSkipAdMillis = remainSkipAdMillis
        // 格式化时间
        formatDuration()
        // 更新进度
        binding.pbTimes.setProgress(100F)

        // 开始倒计时
        interval = Interval(0L, 1L, TimeUnit.SECONDS, remainSkipAdMillis / 1000)
            .subscribe { _, _ -> intervalUpdateTime() }.apply {
                // The tick count passed to Interval is remainSkipAdMillis / 1000, so 90,500 ms
                // gives 90. life() is called only when the context is a FragmentActivity.
                val activity = context as? FragmentActivity
                if (activity != null) life(activity)
            }.finish { _, _ -> intervalFinishTime() }.start()
    }
}
