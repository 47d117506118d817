/*
 * Draws a pill-shaped progress bar with a white track, a fill sized by progress as a percentage,
 * and the formatted percentage centred on top. Setting progress re-measures the text and redraws,
 * and onSizeChanged rebuilds the rounded clip path that onDraw applies before painting the track,
 * the fill and then the text.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.R
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Description: 外接跳转下载进度条
 */
class OutsideJumpDownloadProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var progressTemplate: String = StringDecoder.decrypt("")

    var progress: Float = 0f
        set(value) {
            // Values outside 0 to 100, NaN included, are ignored and the previous progress stays.
            if (value in 0f..100f) {
                field = value
                updateTextBounds()
                invalidate()
            }
        }

    private val backgroundPaint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    private val progressPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor(StringDecoder.decrypt(""))
        style = Paint.Style.FILL
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor(StringDecoder.decrypt(""))
        textSize = context.resources.getDimension(R.dimen.font_size_16sp)
    }

    private val textBounds = Rect()
    private val clipPath = Path()

    private fun updateTextBounds() {
        val text = getProgressText()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
    }

    private fun getProgressText(): String {
        // Truncates to two decimals without rounding and drops an all-zero fraction, so 50.0 gives
        // "50", 45.678 gives "45.67" and 12.5 gives "12.50".
        val progressString = BigDecimal(progress.toString()).setScale(2, RoundingMode.DOWN).let {
            if (it.stripTrailingZeros().scale() <= 0) {
                it.toBigInteger().toString()
            } else {
                it.toString()
            }
        }
        return String.format(progressTemplate, progressString)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (canvas == null) return
        canvas.clipPath(clipPath)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)
        // The fill width is the view width scaled by progress, so 300 px at 40 gives 120 px.
        canvas.drawRect(0f, 0f, width * (progress / 100f), height.toFloat(), progressPaint)
        // Centres the text horizontally by its measured width and puts the baseline half the text
        // height below the middle, so the glyph box sits roughly centred.
        canvas.drawText(getProgressText(), (width - textBounds.width()) / 2f, height / 2f + textBounds.height() / 2f, textPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateTextBounds()
        clipPath.reset()
        clipPath.addRoundRect(0f, 0f, w.toFloat(), h.toFloat(), h / 2f, h / 2f, Path.Direction.CW)
    }
}
