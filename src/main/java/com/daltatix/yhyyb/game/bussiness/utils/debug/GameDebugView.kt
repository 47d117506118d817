/*
 * Floating image button that hands touch input to an EdgeSnapTouchHandler, whose callbacks route
 * taps to onClick, push each new layout during a drag and call snapToEdge on release. onLayout
 * keeps the handler's bounds equal to the view size, and locate sets the first position once the
 * view sits in a FrameLayout.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.biz.base.model.EdgeSnapTouchHandler
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import kotlin.jvm.JvmOverloads

class GameDebugView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    private val dragViewHelper: EdgeSnapTouchHandler

    var onClick: View.OnClickListener? = null

    init {
        setBackgroundResource(R.mipmap.wan_game_business_debug_1)
        dragViewHelper = object : EdgeSnapTouchHandler(
            context,
            mutableListOf(StringDecoder.decode(""), StringDecoder.decode("")),
            true
        ) {
            override fun onClick() {
                onClick?.onClick(this@GameDebugView)
            }

            override fun onDragMove() {
                updateLayoutParams(width, height, layoutParams)?.let {
                    this@GameDebugView.layoutParams = it
                }
            }

            override fun onDragEnd() {
                snapToEdge(width, layoutParams)
            }

            override fun applyLayout(params: FrameLayout.LayoutParams) {
                layoutParams = params
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.dispatchTouchEvent(ev)
        // Each non-null event goes to the handler and its result is returned, so the default
        // dispatch and any listener from setOnClickListener never run.
        return dragViewHelper.handleTouch(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        dragViewHelper.bounds.set(0, 0, width, height)
    }

    fun locate() {
        // Posting defers placement until the parent has given the view its params; params of any
        // other type make the cast null and nothing moves.
        post {
            val params = layoutParams as? FrameLayout.LayoutParams
            // Start at the left edge, about a quarter down the screen
            params?.apply {
                this.leftMargin = 0
                // For a screenHeight of 1950 this gives 1950 × 0.25641027 ≈ 500.00003, truncated
                // to a topMargin of 500.
                this.topMargin = (dragViewHelper.screenHeight * .25641027f).toInt()
                this@GameDebugView.layoutParams = this
            }
        }
    }
}
