/*
 * A single-line text view that scrolls its text in an endless marquee and always reports itself
 * focused.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.jvm.JvmOverloads

class MarqueeTextView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
): AppCompatTextView(context,attrs,defStyle) {
    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        isSelected=true
        // -1 makes the marquee repeat forever.
        marqueeRepeatLimit=-1
    }

    override fun isFocused(): Boolean {
        return true
    }
}
