/*
 * Centered XPopup dialog that shows guild explanation text as HTML and reports Create and Join
 * taps through a callback. The companion show builds the dialog and displays it with a tinted
 * background and a scale-and-fade animation. XPopup first gets the layout from getImplLayoutId,
 * then calls onCreate once contentView exists, and that is where binding and click wiring happen.
 * Both action buttons call the callback before dismissing, while the close icon only dismisses.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.method.ScrollingMovementMethod

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogGuildsExplanationsTipsBinding
import com.lxj.xpopup.XPopup

/**
 * 公会说明弹窗
 */
@SuppressLint("ViewConstructor")
class GuildsExplanationsTipsDialog(
    context: Context, private val info: String, private val callback: GuildsExplanationsTipsCallback,
): CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_guilds_explanations_tips
    }

    /**
     * Caps the dialog at the full screen size, so the layout's own dimensions decide its size up
     * to that limit.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()

        // Uses bind rather than inflate because XPopup has already inflated the layout into
        // contentView.
        val binding = DialogGuildsExplanationsTipsBinding.bind(contentView)
        // info is parsed as HTML markup. The movement method lets text taller than the view scroll
        // inside it.
        binding.tvInfo.text = Html.fromHtml(info)
        binding.tvInfo.movementMethod = ScrollingMovementMethod.getInstance()

        // Create and Join each notify the callback first and then close. Debouncing drops repeated
        // taps.
        ClickUtils.applySingleDebouncing(binding.tvCreate) {
            callback.onCreateClick()
            dismiss()
        }
        ClickUtils.applySingleDebouncing(binding.tvJoin) {
            callback.onJoinClick()
            dismiss()
        }
        // Closing this way calls neither callback method.
        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Implemented by the caller to react to the two action buttons.
     */
    interface GuildsExplanationsTipsCallback {
        fun onCreateClick()

        fun onJoinClick()
    }

    companion object {
        fun show(context: Context, info: String, callback: GuildsExplanationsTipsCallback) {
            val dialog = GuildsExplanationsTipsDialog(context, info, callback)
            // Color.parseColor throws IllegalArgumentException if the decoded string is not a
            // recognised color.
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decrypt("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog).show()
        }
    }
}
