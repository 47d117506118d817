/*
 * Full-screen overlay that marks screen regions given as fractions. Each row of tipsRateArray
 * places one GamePropsHighlightTipsItem over its region, and onDraw erases a rounded rectangle
 * with the same bounds. Setting the array rebuilds the children and redraws, and measuring always
 * takes the exact screen size.
 */
package com.daltatix.yhyyb.game.bussiness.widget.props

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.widget.FrameLayout
import com.blankj.utilcode.util.ScreenUtils
import com.daltatix.yhyyb.game.bussiness.R

class GamePropsHighlightTips @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * CLEAR mode makes each shape drawn with this paint erase pixels instead of painting them.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * Each row is left, top, right and bottom as fractions of the screen width and height, and it
     * needs at least four values.
     */
    var tipsRateArray = arrayOf<Array<Double>>()
        set(value) {
            field = value
            buildHighlightItems()
        }

    init {
        // FrameLayout skips onDraw by default, so without this the erased rectangles would never
        // be drawn.
        setWillNotDraw(false)
    }

    private fun buildHighlightItems() {
        removeAllViews()
        val screenWidth = ScreenUtils.getScreenWidth().toDouble()
        val screenHeight = ScreenUtils.getScreenHeight().toDouble()
        tipsRateArray.forEach { rateArray ->
            val startX = screenWidth * rateArray[0]
            val startY = screenHeight * rateArray[1]
            val endX = screenWidth * rateArray[2]
            val endY = screenHeight * rateArray[3]
            addView(GamePropsHighlightTipsItem(context).apply {
                // On a 1080×2340 screen, the row [0.1, 0.2, 0.5, 0.3] gives a 432×234 item with a
                // left margin of 108 and a top margin of 468.
                val params = LayoutParams(
                    (endX - startX).toInt(),
                    (endY - startY).toInt()
                )
                params.leftMargin = startX.toInt()
                params.topMargin = startY.toInt()
                layoutParams =
                    params
            })
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val screenWidth = ScreenUtils.getScreenWidth().toDouble()
        val screenHeight = ScreenUtils.getScreenHeight().toDouble()
        tipsRateArray.forEach { rateArray ->
            val startX = screenWidth * rateArray[0]
            val startY = screenHeight * rateArray[1]
            val endX = screenWidth * rateArray[2]
            val endY = screenHeight * rateArray[3]
            // The corner radius is the wan_dp_7 dimension converted to pixels.
            val radius = context.resources.getDimension(R.dimen.wan_dp_7)
            canvas?.let {
                it.drawRoundRect(
                    startX.toFloat(),
                    startY.toFloat(),
                    endX.toFloat(),
                    endY.toFloat(),
                    radius,
                    radius,
                    paint
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight(), MeasureSpec.EXACTLY)
        )
    }
}
