/*
 * Draws a blue rectangle from the left edge across the given percentage of the view's width.
 */
package com.daltatix.yhyyb.game.bussiness.widget.loading

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Loading bar of the game's splash views: fills [progress] (0..100) percent of its width. */
class GameLoadingProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x33, 0x66, 0xCC) }

    /**
     * Not clamped here, so the filled width follows whatever value is set; every set triggers a
     * redraw.
     */
    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // For example, width 300 and progress 40 fill 120 px of the full height.
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }
}
