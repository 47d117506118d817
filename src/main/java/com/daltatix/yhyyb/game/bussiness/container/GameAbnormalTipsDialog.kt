/*
 * Shows a full-screen popup with a tip message and one confirm button. The companion's show builds
 * a new instance and displays it through XPopup, scaling and fading in from the center, with no
 * shadow background and not destroyed on dismiss. A tap on confirm calls the listener's onConfirm
 * first and then dismisses the popup.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogGameAbnormalBinding
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class GameAbnormalTipsDialog(
    context: Context,
    private val tips: String,
    private val callback: ConfirmDialogListener
) : FullScreenPopupView(context) {
    public override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_game_abnormal
    public override fun onCreate() {
        super.onCreate()
        // Binds to contentView, the view XPopup inflated from getImplLayoutId, so it must run
        // after super.onCreate.
        val binding = WanGameBusinessDialogGameAbnormalBinding.bind(contentView)
        binding.tvTitle2.text = tips
        // Debouncing means several quick taps trigger onConfirm only once.
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            callback.onConfirm()
            dismiss()
        }
    }

    companion object {
        fun show(
            context: Context,
            tips: String,
            callback: ConfirmDialogListener
        ) {
            // Each call builds a fresh dialog, so keeping it alive after dismiss never reuses it
            // across calls.
            val delegate = GameAbnormalTipsDialog(context, tips, callback)
            XPopup.Builder(context)
                .statusBarBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .run {
                    this.isDestroyOnDismiss(false)
                    this.hasShadowBg(false)
                    this.asCustom(delegate)
                }.show()
        }
    }
}
