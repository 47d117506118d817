/*
 * Shows a centred, long-duration toast built from a custom layout whose tvMoney text is the
 * formatted reward amount. The nested RelativeLayout overrides measuring to cap its own width at
 * the app screen width minus 125dp. A layout that uses it as a container therefore stays narrower
 * than the screen while still wrapping shorter content.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ViewUtils
import com.biz.base.model.DisplayFormatter
import com.daltatix.yhyyb.game.bussiness.R

@SuppressLint("ViewConstructor")
class GameDoubleRewardToast(
    private val context: Context,
) {

    fun showToast(amount: Double) {
        val view = ViewUtils.layoutId2View(R.layout.wan_game_business_toast_double_reward_2)
        // The ?. skips setting the text when the inflated layout has no tvMoney view, and the
        // toast still shows.
        view.findViewById<TextView>(R.id.tvMoney)?.text = DisplayFormatter.formatAmount(amount)
        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.view = view
        toast.duration = Toast.LENGTH_LONG
        toast.show()
    }

    class GameDoubleRewardToastRelativeLayout : RelativeLayout {
        companion object {
            // 125dp
            private val sideMarginPx = ConvertUtils.dp2px(125f)
        }

        constructor(context: Context?) : super(context)
        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
        constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
        )

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val screenWidth = ScreenUtils.getAppScreenWidth()
            // For example, a 1080px-wide screen at density 3 gives 1080 - 375 = 705px as the cap.
            val maxWidth = screenWidth - sideMarginPx

            // 重新构造 widthSpec 限制最大宽度
            val widthSpec = MeasureSpec.makeMeasureSpec(
                maxWidth,
                MeasureSpec.AT_MOST
            )

            super.onMeasure(widthSpec, heightMeasureSpec)
        }
    }
}
