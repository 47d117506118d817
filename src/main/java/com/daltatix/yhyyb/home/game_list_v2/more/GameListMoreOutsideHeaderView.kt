/*
 * Header view that shows the user's accumulated amount and passes taps on its withdraw button to a
 * callback. The layout is inflated into the view itself, and the button is debounced so that rapid
 * taps send a single callback.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutGameListV2MoreOutsideJumpHeaderBinding

/**
 *  @Desc: 更多页面外部跳转包的头部布局
 * **/
class GameListMoreOutsideHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {

    // 提现按钮点击回调
    interface ClickCallback {
        fun onClick()
    }


    /**
     * Set once in init, after the layout has been inflated into this view.
     */
    private val binding: LayoutGameListV2MoreOutsideJumpHeaderBinding

    /**
     * When this is null, taps do nothing. It is read at tap time, so it can be set after the view
     * is built.
     */
    var callback: ClickCallback? = null


    init {
        // Attaching the layout to this view is what lets bind(this) find its child views.
        LayoutInflater.from(context).inflate(R.layout.layout_game_list_v2_more_outside_jump_header, this)
        binding = LayoutGameListV2MoreOutsideJumpHeaderBinding.bind(this)


        ClickUtils.applySingleDebouncing(binding.tvWithdraw) {
            callback?.onClick()
        }

    }


    /**
     *  更新用户累计金额
     */
    fun updateMoney(money: Float) {
        // Uses Float.toString, so 12.5f shows as "12.5" and 3f shows as "3.0".
        binding.tvMoney.text = money.toString()
    }
}
