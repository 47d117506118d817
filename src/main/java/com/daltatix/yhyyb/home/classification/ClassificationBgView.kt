/*
 * A plain View whose white background can have any chosen corners rounded by one shared radius,
 * set through applyRoundedCorners.
 */
package com.daltatix.yhyyb.home.classification

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.daltatix.yhyyb.R

class ClassificationBgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : View(context, attrs, defStyle) {

    fun applyRoundedCorners(
        topRight: Boolean,
        bottomRight: Boolean,
        topLeft: Boolean = false,
        bottomLeft: Boolean = false
    ) {
        val cornerRadius = resources.getDimension(R.dimen.wan_dp_12)
        val shape = GradientDrawable()
        shape.setColor(Color.WHITE)
        // cornerRadii takes eight values, an x and a y radius for each corner in the order
        // top-left, top-right, bottom-right, bottom-left. For example, applyRoundedCorners(true,
        // false) gives 0,0,r,r,0,0,0,0 and rounds only the top-right corner.
        shape.cornerRadii = floatArrayOf(
            if (topLeft) cornerRadius else 0f,
            if (topLeft) cornerRadius else 0f,
            if (topRight) cornerRadius else 0f,
            if (topRight) cornerRadius else 0f,
            if (bottomRight) cornerRadius else 0f,
            if (bottomRight) cornerRadius else 0f,
            if (bottomLeft) cornerRadius else 0f,
            if (bottomLeft) cornerRadius else 0f
        )
        // Each call replaces the whole background with a new drawable, so corners set by an
        // earlier call are not kept.
        background = shape
    }

}
