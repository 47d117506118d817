/*
 * Image view that clips what it draws to a rounded rectangle. The radius is read once from XML,
 * the path is rebuilt on every size change, and onDraw applies it.
 */
package com.biz.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.biz.base.R
import kotlin.jvm.JvmOverloads

class CornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1,
) : AppCompatImageView(context, attrs, defStyle) {

    private val roundPath = Path()

    /**
     * In pixels; it stays 0, giving square corners, when no attributes or radius are supplied.
     */
    private var radius = 0

    init {
        attrs?.let {
            val typeArray = context.obtainStyledAttributes(it, R.styleable.CornerImageView)
            radius = typeArray.getDimensionPixelOffset(R.styleable.CornerImageView_radius, 0)
            typeArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Clipping has to happen before super.onDraw, so the image itself is cut to the rounded
        // shape.
        canvas.clipPath(roundPath)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundPath.reset()
        roundPath.addRoundRect(
            RectF(0F, 0F, measuredWidth * 1F, measuredHeight * 1F),
            radius.toFloat(),
            radius.toFloat(),
            Path.Direction.CW
        )
    }
}
