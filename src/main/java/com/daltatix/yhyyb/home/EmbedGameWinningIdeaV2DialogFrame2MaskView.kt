/*
 * Draws a mask overlay: the whole view is filled with a solid colour, a round hole is cut at the
 * centre of rect, and a soft white glow bitmap is centred on the same point. setRect moves the
 * target and triggers a redraw. The init block switches the view to a software layer, and the XOR
 * cut depends on that layer.
 */
package com.daltatix.yhyyb.home

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.biz.base.model.StringDecoder
import com.biz.base.model.getPixelSize
import com.daltatix.yhyyb.R

import kotlin.jvm.JvmOverloads

class EmbedGameWinningIdeaV2DialogFrame2MaskView
@JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = -1
) : View(context, attributeSet, defStyleAttr) {

    // Under the XOR transfer mode, the parts of this circle that overlap the fill already drawn
    // are cleared, which leaves a transparent hole.
    private val targetPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor(StringDecoder.decrypt(""))
            xfermode = PorterDuffXfermode(PorterDuff.Mode.XOR)
        }
    }

    private val highlightPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val highlightBitmap: Bitmap by lazy {
        // soft round glow drawn around the highlighted target
        val size = context.getPixelSize(R.dimen.wan_dp_116)
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also { bitmap ->
            val half = size / 2F
            val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = RadialGradient(half, half, half, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP)
            }
            Canvas(bitmap).drawCircle(half, half, half, glowPaint)
        }
    }
    val rect: RectF = RectF()

    // The first two arguments become the left and top edges, not the centre. For example,
    // setRect(100, 200, 50, 40) gives a rect from (100,200) to (150,240), whose centre (125,220)
    // is what onDraw uses.
    fun setRect(centerX: Int, centerY: Int, width: Int, height: Int) {
        rect.set(
            centerX.toFloat(),
            centerY.toFloat(),
            (centerX + width).toFloat(),
            (centerY + height).toFloat()
        )
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return

        canvas.drawColor(Color.parseColor(StringDecoder.decrypt("")))

        // The hole's diameter is wan_dp_78, which gives a radius of r1/2.
        val r1 = context.getPixelSize(R.dimen.wan_dp_78).toFloat()
        canvas.drawCircle(rect.centerX(), rect.centerY(), r1 / 2F, targetPaint)

        // Offsetting by half the bitmap size centres the glow on the hole.
        val size = context.getPixelSize(R.dimen.wan_dp_116).toFloat()
        canvas.drawBitmap(
            highlightBitmap,
            rect.centerX() - size / 2F,
            rect.centerY() - size / 2F,
            highlightPaint
        )
    }

    init {
        // software layer so the XOR paint cuts the target out of the mask
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }
}
