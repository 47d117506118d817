/*
 * Clips its child views to a rounded rectangle and, while the view is selected, strokes that same
 * outline in black. The outline is one Path rebuilt from the measured size and the radius, both
 * when the size changes and when setRadius is called. dispatchDraw clips to the path before the
 * children draw, then strokes it on top.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.daltatix.yhyyb.R

class CornerLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = -1
) : RelativeLayout(context, attr, defStyle) {

    /**
     * Corner radius in pixels, read from the first CornerLayout attribute, and 0 when absent,
     * which makes the path a plain rectangle.
     */
    private var radius = 0
    private val path = Path()
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = context.resources.getDimension(R.dimen.wan_dp_4)
    }

    init {
        if (attr != null) {
            val typeArray = context.obtainStyledAttributes(attr, R.styleable.CornerLayout)

            radius = typeArray.getDimensionPixelOffset(0, 0)

            typeArray.recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        path.reset()
        val rect = RectF(
            0.0f,
            0.0f, 1.0f * measuredWidth, 1.0f * measuredHeight
        )
        path.addRoundRect(
            rect,
            radius.toFloat(),
            radius.toFloat(),
            Path.Direction.CW
        )
    }

    /**
     * The rebuild uses the current measured size, so a call before the first measure gives a
     * zero-sized path until onSizeChanged rebuilds it with this radius.
     */
    fun setRadius(r: Int) {
        radius = r
        path.reset()
        val rect = RectF(
            0.0f,
            0.0f, 1.0f * measuredWidth, 1.0f * measuredHeight
        )
        path.addRoundRect(
            rect,
            radius.toFloat(),
            radius.toFloat(),
            Path.Direction.CW
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas?.clipPath(path)
        super.dispatchDraw(canvas)
        if (isSelected) {
            // The clip set above still applies here, so only the inner half of the stroke width
            // shows.
            canvas?.drawPath(path, paint)
        }
    }
}
