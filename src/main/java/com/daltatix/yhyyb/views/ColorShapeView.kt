package com.daltatix.yhyyb.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

/** Rounded background whose fill colour the page sets (the search bar of the game list). */
class ColorShapeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val shape = GradientDrawable().apply { cornerRadius = resources.displayMetrics.density * 18 }

    init {
        background = shape
    }

    fun setColor(color: Int) = shape.setColor(color)
}
