/*
 * A TextView with font padding turned off that wraps every text passed to setText in a
 * SpannableStringBuilder covered by a LineHeightSpan. The span trims each line's ascent and
 * descent toward the measured pixel bounds of the glyphs, so the line box fits the visible text
 * instead of the font's full metrics. Null text is passed through as null.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class ExcludeFontPaddingTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    init {
        // 关键：关闭字体 padding
        includeFontPadding = false
    }

    private fun getCustomText(text: CharSequence?): SpannableStringBuilder? {
        if (text == null) {
            return null
        }
        val ssb = text.let {
            val span = SpannableStringBuilder(it)
            // 将文本行高的逻辑放到 span 中
            span.setSpan(object : LineHeightSpan {
                override fun chooseHeight(
                    text: CharSequence,
                    start: Int,
                    end: Int,
                    spanstartv: Int,
                    lineHeight: Int,
                    fm: Paint.FontMetricsInt
                ) {
                    // 重新计算字体的上升和下降空间
                    val rect = Rect()
                    // 获取文本实际的像素边界
                    paint.getTextBounds(text.toString(), 0, text.length, rect)

                    // fm 中字体的高度
                    val verticalOffsetPx = fm.descent - fm.ascent

                    val fontContentPadding = Math.max(textSize.toInt(), rect.bottom-rect.top) //字号与文本实际高度中的较大者

                    // 字体高度与内容高度之差
                    val fontContentOffset = verticalOffsetPx - fontContentPadding

                    // 上下两部分的多余空间
                    val topDiff = Math.abs(fm.ascent-rect.top)
                    // Not wrapped in abs, unlike topDiff; descent normally lies below the glyph
                    // bottom, so the value is usually positive.
                    val bottomDiff = (fm.descent-rect.bottom)

                    // 上下多余空间中较小者
                    val minDiff = Math.min(topDiff, bottomDiff)

                    val topContentOffset = fontContentOffset / 2

                    // First case: if half the extra space fits inside both margins, it is trimmed
                    // evenly from top and bottom. Otherwise the box is pinned to the side with the
                    // smaller gap. Example: ascent -40, descent 10, textSize 36, bounds -30..6
                    // give padding 36, offset 14, topDiff 10, bottomDiff 4 and half-offset 7 ≥ 4.
                    // Since 10 > 4 the last branch runs, setting descent 6 and ascent -30.
                    if (topContentOffset < minDiff) {
                        fm.ascent += topContentOffset
                        fm.descent -= topContentOffset
                    } else if (topDiff < bottomDiff) {
                        // 下方多余空间更大时，以文本顶部为准
                        fm.ascent = rect.top
                        fm.descent = rect.top + fontContentPadding
                    } else {
                        fm.descent = rect.bottom
                        fm.ascent = rect.bottom - fontContentPadding
                    }
                }
            }, 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span
        }
        return ssb
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(getCustomText(text), type)
    }
}
