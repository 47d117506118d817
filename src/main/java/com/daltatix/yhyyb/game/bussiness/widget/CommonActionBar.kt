/*
 * A reusable title bar: it inflates its layout into itself, keeps the back button and title view,
 * and offers setters for the click action and the title text.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.daltatix.yhyyb.game.bussiness.R

/**
 * 功能：通用导航栏
 */
class CommonActionBar : FrameLayout {


    /**
     * Both stay null if the layout lacks these ids, and then the setters do nothing.
     */
    private var backButton: ImageView? = null
    private var titleView: TextView? = null

    constructor(context: Context): this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): super(context, attributeSet, defStyleAttr){
        initViews()
    }

    private fun initViews(){
        val root = LayoutInflater.from(context).inflate(
            R.layout.wan_game_business_layout_common_actionbar,
            null
        )
        // Inflated with a null root, so the bar's size comes from this FrameLayout's default
        // params, not the XML root.
        addView(root)
        backButton = root.findViewById(R.id.btn_back)
        titleView  = root.findViewById(R.id.tv_title)
    }

    fun setBackClickListener(onClickListener: View.OnClickListener){
        // Replaces any earlier listener, because a view holds only one click listener.
        backButton?.setOnClickListener(onClickListener)
    }

    /**
     * Taking a CharSequence lets styled text pass through unchanged.
     */
    fun setTitle(title: CharSequence){
        titleView?.text = title
    }
}
