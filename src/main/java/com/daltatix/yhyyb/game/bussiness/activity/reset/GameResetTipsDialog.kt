/*
 * Shows a full-screen confirmation popup for a game reset and reports the user's choice to a
 * ConfirmDialogListener. The companion show method builds an XPopup that ignores back presses and
 * outside touches, so the popup closes only through its two buttons. Each button calls the
 * listener first and then dismisses the popup.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.StringDecoder
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogGameReset3Binding
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
internal class GameResetTipsDialog(context: Context, private val callback: ConfirmDialogListener) :
    FullScreenPopupView(context) {

    companion object {
        fun show(context: Context, callback: ConfirmDialogListener) {
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decrypt("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(GameResetTipsDialog(context, callback))
                .show()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_game_reset_3

    override fun onCreate() {
        super.onCreate()
        // The binding attaches to the content view the popup has already inflated from
        // getImplLayoutId, rather than inflating a second copy.
        val binding = WanGameBusinessDialogGameReset3Binding.bind(contentView)
        binding.tvCancel.setOnClickListener {
            callback.onCancel()
            dismiss()
        }

        // Debouncing means a burst of taps on confirm triggers onConfirm once, while the cancel
        // button above has no such guard.
        ClickUtils.applySingleDebouncing(binding.tvConfirm, {
            callback.onConfirm()
            dismiss()
        })
    }
}
