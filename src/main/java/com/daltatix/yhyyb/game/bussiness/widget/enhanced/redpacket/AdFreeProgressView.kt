/*
 * Draws a 4 px yellow stroked arc that starts at the top and sweeps clockwise in proportion to a
 * clamped percentage.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** Ring showing the remaining ad-free time of [EnhancedRedPacketAdFreeTimeTips], progress 0..100. */
class AdFreeProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var progress = 0F
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4F; color = Color.parseColor("#FFDB2F") }
    private val rect = RectF()

    fun setProgress(value: Float) {
        // Clamped: -5 becomes 0 and 150 becomes 100; invalidate schedules a redraw.
        progress = value.coerceIn(0F, 100F)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Inset by 2 px, half the stroke width, so the ring is not cut off at the view's edges.
        rect.set(2F, 2F, width - 2F, height - 2F)
        // -90 degrees is the top; each percent is 3.6 degrees, so 25 sweeps 90 degrees and 100
        // draws the full circle.
        canvas.drawArc(rect, -90F, progress * 3.6F, false, paint)
    }
}
