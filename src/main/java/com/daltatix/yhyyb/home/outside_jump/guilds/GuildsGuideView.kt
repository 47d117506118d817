/*
 * Guide overlay added to a caller's FrameLayout and removed when the user taps one image. show
 * attaches it and mutes sound through AccountManager. dismiss hides it and detaches it, but does
 * not turn sound back on.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.blankj.utilcode.util.ClickUtils
import com.biz.base.model.AccountManager
import com.daltatix.yhyyb.databinding.DialogOutsideGameGuildsGuideBinding

class GuildsGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1,
) : FrameLayout(context, attrs, defStyle) {

    private val binding = DialogOutsideGameGuildsGuideBinding.inflate(LayoutInflater.from(context), this, true)

    fun dismiss() {
        visibility = View.GONE
        val parent = parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    fun show(layout: FrameLayout) {
        // The empty listener stops taps from passing through to the views below the overlay.
        binding.root.setOnClickListener {}
        ClickUtils.applySingleDebouncing(binding.iv1) {
            dismiss()
        }
        layout.addView(this)
        // Sound is disabled on every call to show, right after the view is attached.
        AccountManager.getInstance().disableSound()
    }

}
