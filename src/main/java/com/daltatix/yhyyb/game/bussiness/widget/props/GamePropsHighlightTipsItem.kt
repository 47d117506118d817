/*
 * A single highlight marker: a looping Lottie animation inside a FrameLayout that is resized
 * whenever the item's own layout params are set.
 */
package com.daltatix.yhyyb.game.bussiness.widget.props

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.biz.base.model.StringDecoder

class GamePropsHighlightTipsItem  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs){

    private val animationView : LottieAnimationView = LottieAnimationView(context).apply {
        setAnimation(StringDecoder.decrypt(""))
        repeatCount = LottieDrawable.INFINITE
        playAnimation()
    }

    init {
        addView(animationView)
    }

    /**
     * Runs when GamePropsHighlightTips assigns layoutParams, so the animation follows the item's
     * box; a 432×234 item gets a 281×152 animation. Null params leave the animation at its current
     * size.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        params?.run {

            // 动画视图按提示框尺寸等比缩小，靠右下对齐
            val rSize = 56f / 86f
            val width = (this.width * rSize).toInt()
            val height = (this.height * rSize).toInt()
            animationView.layoutParams = LayoutParams(
                width,
                height
            ).apply {
                gravity = Gravity.END or Gravity.BOTTOM
            }
        }
    }
}
