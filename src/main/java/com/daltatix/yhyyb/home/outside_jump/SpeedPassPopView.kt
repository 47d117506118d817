/*
 * Shows a one-time Lottie promo overlay inside a FrameLayout the caller supplies, and removes it
 * when the user taps the animation or the close icon. show sets up the click handlers and attaches
 * the view. It then records the daily reward for the banner's activity and sends an analytics
 * event. dismiss hides the view and detaches it from its parent. Call show only once per instance,
 * because Android throws if a view that already has a parent is added again.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ClickUtils
import com.biz.base.model.ActivityBanner
import com.biz.base.model.AccountManager
import com.biz.base.model.Analytics
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.databinding.DialogOutsideJumpSpeedPassBinding
import com.daltatix.yhyyb.utils.WanUtil

class SpeedPassPopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1,
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding = DialogOutsideJumpSpeedPassBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Sets GONE before detaching. Once detached, the parent is null, so calling this again only
     * changes visibility.
     */
    fun dismiss() {
        visibility = View.GONE
        val parent = parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    fun show(layout: FrameLayout, banner: ActivityBanner) {
        binding.lottieAnimView.setAnimationFromUrl(StringDecoder.decrypt(""))
        // A repeat count of 0 plays the animation once and then stops.
        binding.lottieAnimView.repeatCount = 0
        binding.lottieAnimView.playAnimation()
        // A tap opens the target page, closes the overlay, then sends a click event. Debouncing
        // ignores quick repeat taps.
        ClickUtils.applySingleDebouncing(binding.lottieAnimView){
            WanUtil.openPageByStringE(context, StringDecoder.decrypt(""))
            dismiss()
            Analytics.newEvent(StringDecoder.decrypt(""))
                .dispatch(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .dispatch(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .send()
        }
        ClickUtils.applySingleDebouncing(binding.ivClose){
            dismiss()
        }
        // The empty listener consumes taps on the background so they never reach the views
        // underneath.
        binding.root.setOnClickListener {}
        layout.addView(this)
        binding.lottieAnimView.playAnimation()
        // The reward update is keyed by the banner's activityId and runs on every call to show,
        // before the exposure event is sent.
        AccountManager.getInstance().updateDailyReward(banner.activityId)
        Analytics.newEvent(StringDecoder.decrypt(""))
            .dispatch(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .send()
    }

}
