/*
 * A draggable floating layout that only moves when its parent is a FrameLayout, because every
 * position change is written to FrameLayout.LayoutParams margins and does nothing otherwise. All
 * touches are consumed in dispatchTouchEvent. Moving the finger sets a drag flag and the view
 * follows it. Releasing after a drag animates the left margin to the nearer screen side, and a
 * two-second main-handler timer then slides the view half off that edge into a hidden state. While
 * hidden, moves are ignored and a quick tap reveals the view and restarts the timer. A quick tap
 * while shown calls onClick.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ThreadUtils
import kotlin.math.abs

/**
 *
 * 包含拖去，自动显示隐藏效果
 *
 */
class DragAutoHideViewLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Raw screen coordinates of the previous event, used to measure each move's distance against
     * mTouchSlop.
     */
    var mLastX = 0// 上一次触摸时的坐标
    var mLastY = 0// 上一次触摸时的坐标
    var mScreenWidth = 0
    var mScreenHeight = 0
    var mWidth = 0
    var mHeight = 0
    var onClick: View.OnClickListener? = null

    private var drag = false
    private var downRawX = 0f
    private var downRawY = 0f
    private var downX = 0f
    var yInView = 0f// 触摸点在控件内的坐标Y

    /**
     * Stays 0 unless set from outside, so by default any movement of one pixel or more counts as a
     * drag.
     */
    var mTouchSlop = 0
    private var hideState = 0 //值为0是可点击，当为8是隐藏
    private var touchDownTime = 0L
    /**
     * A single Runnable instance lets cancelHide's removeCallbacks find and drop the run that
     * scheduleHide posted.
     */
    private val hideRunnable = Runnable {
        hideToEdge()
    }



    init {
        // Screen size in pixels, read once at construction; it bounds the margins used for
        // snapping, hiding and vertical clamping.
        mScreenWidth = context.resources.displayMetrics.widthPixels
        mScreenHeight = context.resources.displayMetrics.heightPixels
    }

    private fun cancelHide() {
        ThreadUtils.getMainHandler().removeCallbacks(hideRunnable)
    }

    private fun scheduleHide() {
        ThreadUtils.getMainHandler().postDelayed(hideRunnable, 2000)
    }

    /**
     * 隐藏到边缘
     */
    private fun hideToEdge() {
        // The side is chosen only by whether leftMargin is exactly 0; any other margin counts as
        // the right side. Example: width 200 on a 1080 screen gives 1080 - 200 + 100 = 980 on the
        // right, leaving half the view visible.
        val lp = layoutParams as? FrameLayout.LayoutParams ?: return
        val hideW = mWidth / 2
        if (lp.leftMargin == 0) {
            // 左半屏：隐藏到左边只露出右半一半
            lp.leftMargin = -hideW
        } else {
            // 右半屏：隐藏到右边只露出左半一半
            lp.leftMargin = mScreenWidth - mWidth + hideW
        }
        layoutParams = lp
        hideState = 8
    }

    /**
     * 显示到完整位置
     */
    private fun showFromEdge() {
        val lp = layoutParams as? FrameLayout.LayoutParams ?: return
        val hideW = mWidth / 2
        // Undoes hideToEdge by matching the exact margin -mWidth/2. Example: with width 200, -100
        // becomes 0, and any other margin becomes 1080 - 200 = 880.
        if (lp.leftMargin == -hideW) {
            // 从左边缘显示
            lp.leftMargin = 0
        } else {
            // 从右边缘显示
            lp.leftMargin = mScreenWidth - mWidth
        }
        layoutParams = lp
        hideState = 0
    }

    private fun snapToEdge() {
        val lp = layoutParams as? FrameLayout.LayoutParams ?: return
        val fromX = lp.leftMargin
        val mid = mScreenWidth / 2
        // The left margin, not the view centre, is compared with half the screen width. On a 1080
        // screen a margin of 500 snaps to 0, while 540 snaps to 1080 - mWidth.
        val anim = if (fromX < mid) {
            ValueAnimator.ofInt(fromX, 0)
        } else {
            ValueAnimator.ofInt(fromX, mScreenWidth - mWidth)
        }
        anim.duration = 200
        anim.addUpdateListener {
            // The same params object is changed on every frame and reassigned so the view requests
            // a new layout.
            lp.leftMargin = it.animatedValue as Int
            layoutParams = lp
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The auto-hide countdown starts only when the snap animation ends, so each drag
                // finishes with the timer running.
                scheduleHide()
            }
        })
        anim.start()
    }


    private fun updatePosition(isSnapToEdge: Boolean = false) {
        // Keeps the finger at the same point inside the view: left is the finger's raw X minus the
        // in-view offset downX, and top is raw Y minus yInView. Example: finger at raw X 300 that
        // grabbed the view 40 px from its left edge gives left 260.
        var left = (downRawX - downX).toInt()
        val top = (downRawY - yInView).toInt()
        if (isSnapToEdge) {
            if (isInRightHalf()) left = mScreenWidth
            else left = 0
        }
        val finalLeft = left
        var finalTop = top
        // Top is clamped to 0 through mScreenHeight - mHeight so the view stays vertically on
        // screen; left is not clamped.
        if (finalTop < 0) finalTop = 0
        if (finalTop > mScreenHeight - mHeight) finalTop = mScreenHeight - mHeight
        val lp = layoutParams as? FrameLayout.LayoutParams ?: return
        lp.leftMargin = finalLeft
        lp.topMargin = finalTop
        layoutParams = lp
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = ev.rawX.toInt()
                mLastY = ev.rawY.toInt()
                yInView = ev.y
                downX = ev.x
                downRawX = ev.rawX
                downRawY = ev.rawY
                touchDownTime = System.currentTimeMillis()
                cancelHide() // 触摸时先取消自动隐藏
            }

            MotionEvent.ACTION_MOVE -> {
                // A hidden view does not follow the finger, so a gesture on it can only reveal it
                // through a quick tap.
                if (hideState == 8) {
                    return true
                }
                val dx: Int = ev.rawX.toInt() - mLastX
                val dy: Int = ev.rawY.toInt() - mLastY
                // Once set, drag stays true for the rest of the gesture, until ACTION_UP clears
                // it.
                if (abs(dx) > mTouchSlop || abs(dy) > mTouchSlop) {
                    drag = true
                }
                downRawX = ev.rawX
                downRawY = ev.rawY
                mLastX = ev.rawX.toInt()
                mLastY = ev.rawY.toInt()
                updatePosition()
            }

            MotionEvent.ACTION_UP -> {
                val upTime = System.currentTimeMillis()
                // A release counts as a click only if the press lasted no longer than the system
                // tap timeout, so a long press without a drag does nothing.
                val isClick = upTime - touchDownTime <= ViewConfiguration.getTapTimeout()
                if (drag) {
                    snapToEdge()
                    drag = false
                } else if (isClick) {
                    if (hideState == 8) {
                        showFromEdge()
                        scheduleHide()
                    } else {
                        onClick?.onClick(this)
                    }
                }
            }
        }
        // super is never called, so child views receive no touch events and this layout claims
        // every gesture.
        return true
    }

    /**
     * 是否拖动状态
     */
    fun isDrag(): Boolean {
        return drag
    }

    fun setDrag(drag: Boolean) {
        this.drag = drag
    }

    /**
     * 判断是否靠右半屏
     */
    fun isInRightHalf(): Boolean {
        // Uses the last raw touch X rather than the view's current position.
        return downRawX > mScreenWidth / 2
    }

    /**
     * 重启自动隐藏计数器
     */
    fun restartHideTimer() {
        scheduleHide()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Size is recorded from the first layout with a non-zero width; later size changes are not
        // picked up.
        if (mWidth == 0) {
            mWidth = width
            mHeight = height
        }
    }


}
