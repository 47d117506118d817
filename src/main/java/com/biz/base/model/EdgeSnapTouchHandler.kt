/*
 * Turns touch events into a click, a drag or a drag end for a floating view, then snaps it to the
 * nearer horizontal screen edge. handleTouch records the press and keeps the latest raw pointer
 * position. A subclass reacts in onDragMove, onDragEnd and onClick, and can call
 * updateLayoutParams to place the view under the finger and snapToEdge to slide it to a side. Both
 * push changes through applyLayout. Gesture state lives in shared fields, so events must arrive in
 * down, move, up order.
 */
package com.biz.base.model

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * 可吸附到边缘的触摸事件处理
 */
abstract class EdgeSnapTouchHandler(
    context: Context,
    private val dragDirections: MutableList<String> = mutableListOf(
        StringDecoder.decrypt(""),
        StringDecoder.decrypt(""),
    ),
    private val canClick: Boolean = true,
) {
    /**
     * Read once when the handler is built; the snap target and the vertical clamp both use these
     * sizes.
     */
    val screenWidth = context.resources.displayMetrics.widthPixels
    val screenHeight = context.resources.displayMetrics.heightPixels
    private var hasMoved = false
    private var lastRawX = 0
    private var lastRawY = 0
    private var downOffsetX = 0f
    private var downOffsetY = 0f
    private var rawX = 0f
    private var rawY = 0f
    private val touchSlop =
        ViewConfiguration.get(context).scaledTouchSlop // 松手时移动距离小于该值才视为点击
    private var moveThreshold = touchSlop

    var bounds = Rect()

    /**
     * 处理触摸事件
     */
    fun handleTouch(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!bounds.contains(event.x.toInt(), event.y.toInt())) return false
                lastRawX = event.rawX.toInt()
                lastRawY = event.rawY.toInt()
                downOffsetX = event.x
                downOffsetY = event.y
                rawX = event.rawX
                rawY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // Distance is measured from the press point, not the previous move, because
                // lastRawX/Y are set only on ACTION_DOWN. Once it passes touchSlop, hasMoved stays
                // true for the rest of the gesture.
                val dx = event.rawX.toInt() - lastRawX
                val dy = event.rawY.toInt() - lastRawY
                if (abs(dx) > moveThreshold || abs(dy) > moveThreshold) {
                    hasMoved = true
                }

                rawX = event.rawX
                rawY = event.rawY

                onDragMove()
            }

            MotionEvent.ACTION_UP -> {
                val deltaX = event.rawX - lastRawX
                val deltaY = event.rawY - lastRawY
                // A release within touchSlop of the press is a click. A gesture already counted as
                // moved still ends as a drag, even if the finger came back.
                val isClick =
                    canClick && abs(deltaX) < touchSlop && abs(deltaY) < touchSlop // 判断是否是点击
                EventLogger.info("${StringDecoder.decrypt("")}$isClick${StringDecoder.decrypt("")}$hasMoved")
                if (hasMoved) {
                    hasMoved = false
                    onDragEnd()
                } else if (isClick) {
                    onClick()
                }
            }
        }
        return true
    }

    abstract fun onClick()
    abstract fun onDragMove()
    abstract fun onDragEnd()
    abstract fun applyLayout(params: FrameLayout.LayoutParams)

    /**
     * 松手后吸附到最近的边缘（左侧或右侧）
     */
    fun snapToEdge(viewWidth: Int, layoutParams: ViewGroup.LayoutParams) {
        val params = layoutParams as? FrameLayout.LayoutParams ?: return

        val currentLeft = params.leftMargin
        val screenMiddle = screenWidth / 2

        // 离最近边缘
        val targetLeft = if (currentLeft < screenMiddle) {
            0
        } else {
            screenWidth - viewWidth
        }
        // 使用属性动画平滑移动
        ValueAnimator.ofInt(currentLeft, targetLeft).apply {
            duration = 200

            addUpdateListener { animation ->
                params.leftMargin = animation.animatedValue as Int
                applyLayout(params)
            }
            start()
        }
    }

    /**
     * 根据处理的拖拽结果更新LayoutParams
     */
    fun updateLayoutParams(
        viewWidth: Int,
        viewHeight: Int,
        layoutParams: ViewGroup.LayoutParams
    ): FrameLayout.LayoutParams? {
        val params = layoutParams as? FrameLayout.LayoutParams ?: return null

        dragDirections.forEach { key ->
            when (key) {
                StringDecoder.decrypt("") -> {
                    // Keeps the grab offset: pressed 30 px into the view with the finger at raw x
                    // 500, the left margin becomes 470; no horizontal clamp is applied.
                    params.leftMargin = (rawX - downOffsetX).toInt()
                }

                StringDecoder.decrypt("") -> {
                    var top = (rawY - downOffsetY).toInt()
                    // Keeps the view on screen vertically, e.g. a 200 px view on a 2000 px screen
                    // gets a top between 0 and 1800.
                    if (top < 0) top = 0
                    if (top > (screenHeight - viewHeight)) top = screenHeight - viewHeight
                    params.topMargin = top
                }
            }
        }
        return params
    }
}
