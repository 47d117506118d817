/*
 * A second reward card layout that works the same way as the first style but measures to
 * wan_dp_120 × wan_dp_137 and has no tag or highest badge. The picture is loaded with Glide, the
 * title is set directly, and the subtitle is made visible when it is set. The background spins
 * without stopping from attach to detach, and a new animator is created each time the card is
 * attached.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.biz.base.model.StringDecoder
import com.biz.base.model.getPixelSize
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketRewardItem2Binding

/**
 * 增强红包奖励项样式2
 */
class EnhancedRedPacketRewardItem2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflation must come before the binding initializer below so that the bind call can find
        // the child views.
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_enhanced_redpacket_reward_item_2, this)
    }

    // 视图绑定（需在布局填充之后）
    private val binding = WanGameBusinessLayoutEnhancedRedpacketRewardItem2Binding.bind(this)

    // 背景旋转动画
    private var bgRotateAnimation: ObjectAnimator? = null

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // 背景旋转动画
        ObjectAnimator.ofFloat(binding.ivBg, StringDecoder.decrypt(""), 0F, 360F).apply {
            // A linear interpolator with 1500 ms per 360° gives a constant 240° per second,
            // repeating without end.
            duration = 1500L
            interpolator = LinearInterpolator()
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            start()
        }.also { bgRotateAnimation = it }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        bgRotateAnimation?.cancel()
        // Clearing the reference after cancel means a later reattach does not reuse the stopped
        // animator.
        bgRotateAnimation = null
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both measure specs from the parent are replaced, so the card always takes these exact
        // sizes.
        super.onMeasure(MeasureSpec.makeMeasureSpec(context.getPixelSize(R.dimen.wan_dp_120), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(context.getPixelSize(R.dimen.wan_dp_137), MeasureSpec.EXACTLY))
    }

    fun setPicture(url: String) {
        Glide.with(context).load(url).into(binding.ivReward)
    }

    fun setSubTitle(title: String) {
        // The subtitle view becomes visible when a title is set, and no method in this class hides
        // it again.
        binding.tvName2.visibility = VISIBLE
        binding.tvName2.text = title
    }

    fun setTitle(title: String) {
        binding.tvName1.text = title
    }
}
