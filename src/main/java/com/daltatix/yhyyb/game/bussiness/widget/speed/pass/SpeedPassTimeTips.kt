/*
 * Shows a draggable tip view with a pass time and an optional switch label, driven by data from a
 * GameInfo. Every non-null touch event goes to an EdgeSnapTouchHandler. It calls back into this
 * view to move it while dragging, to snap it to an edge on release, and to report a click.
 * onSizeChanged keeps the handler's bounds equal to the view's size. locate sets the starting
 * position, and update fills the three text views from the game settings and a stored time.
 */
package com.daltatix.yhyyb.game.bussiness.widget.speed.pass

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.TimeUtils
import com.biz.base.model.EdgeSnapTouchHandler
import com.biz.base.model.GameInfo
import com.biz.base.model.GameStorage
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutSpeedPassTimeTipsBinding

//通关时间提示
class SpeedPassTimeTips @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
) {

    /**
     * Called from the handler's click callback, with this view as the argument, but only once
     * debouncing lets the click through.
     */
    var onClick: OnClickListener? = null
    private val binding: WanGameBusinessLayoutSpeedPassTimeTipsBinding
    private val dragViewHelper: EdgeSnapTouchHandler

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.wan_game_business_layout_speed_pass_time_tips, this)
        binding = WanGameBusinessLayoutSpeedPassTimeTipsBinding.bind(this)
        // canClick = true lets the handler report taps as well as drags; its overrides write any
        // new layout params back to this view.
        dragViewHelper = object : EdgeSnapTouchHandler(context = context, canClick = true) {

            override fun applyLayout(params: FrameLayout.LayoutParams) {
                this@SpeedPassTimeTips.layoutParams = params
            }

            override fun onDragMove() {
                val width = this@SpeedPassTimeTips.width
                val height = this@SpeedPassTimeTips.height
                val layoutParams =
                    this@SpeedPassTimeTips.layoutParams

                // updateLayoutParams can return null, and then the view keeps its current position
                // for this move.
                val params = updateLayoutParams(width, height, layoutParams)
                if (params != null) {
                    this@SpeedPassTimeTips.layoutParams = params
                }
            }

            override fun onDragEnd() {
                val width = this@SpeedPassTimeTips.width
                val layoutParams =
                    this@SpeedPassTimeTips.layoutParams
                snapToEdge(width, layoutParams)
            }

            override fun onClick() {
                // isValid returns false when this same view passed within the last 800 ms, so a
                // double tap gives one callback.
                if (!DebouncingUtils.isValid(this@SpeedPassTimeTips, 800)) {
                    return
                }
                onClick?.onClick(this@SpeedPassTimeTips)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        // super.dispatchTouchEvent is skipped for real events, so child views get no normal touch
        // dispatch and the handler's return value decides consumption.
        return dragViewHelper.handleTouch(ev)
    }

    //贴左边，靠上方定位
    fun locate() {
        // Posting defers the work until the view is attached and has layout params; if the
        // parent's params are not FrameLayout.LayoutParams, nothing changes.
        post {
            val layoutPrams = layoutParams as? FrameLayout.LayoutParams
            layoutPrams?.apply {
                leftMargin = 0
                // For example, a screenHeight of 2000 gives a top margin of (2000 *
                // 0.0775).toInt() = 155 px.
                topMargin = (dragViewHelper.screenHeight * 0.0775f).toInt()
                layoutParams = this@apply
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The handler uses these bounds, which go from 0,0 to the view's current width and height.
        dragViewHelper.bounds.set(0, 0, w, h)
    }

    /**
     * 更新时间
     */
    fun update(info: GameInfo) {
        info.run {
            val key = rawName
            // When settings or adConfig is missing, taskId becomes 0 and both flags become false,
            // so the else branch runs.
            val taskId = info.settings?.adConfig?.taskInfo?.id ?: 0L
            val noLimitTime = info.settings?.adConfig?.isActive ?: false
            val noLimitTimeOpen = info.settings?.adConfig?.isEnabled ?: false
            if (noLimitTime) {
                binding.tvSwitch.visibility = VISIBLE
                binding.tvSwitch.text =
                    StringDecoder.decrypt(if (noLimitTimeOpen) "" else "")
                binding.tvTips.text =
                    StringDecoder.decrypt(if (noLimitTimeOpen) "" else "")
                // The stored time is shown only when the feature is active but not enabled; once
                // it is enabled the time row is hidden.
                if (!noLimitTimeOpen) {
                    val time =
                        GameStorage.loadLongForKey(key, taskId)
                    binding.tvTime.text =
                        TimeUtils.millis2String(
                            time,
                            StringDecoder.decrypt("")
                        )
                    binding.tvTime.visibility = VISIBLE
                } else {
                    binding.tvTime.visibility = GONE
                }
            } else {
                binding.tvSwitch.visibility = GONE
                binding.tvTips.text =
                    StringDecoder.decrypt("")
                // The stored time is read with rawName and taskId as the key and formatted with
                // millis2String, which treats it as epoch milliseconds.
                val time = GameStorage.loadLongForKey(key, taskId)
                binding.tvTime.text =
                    TimeUtils.millis2String(
                        time,
                        StringDecoder.decrypt("")
                    )
            }
        }
    }
}
