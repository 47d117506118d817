/*
 * Shows a centered, non-cancellable pop-up offering to start a speed-pass run, with a message
 * chosen by type, and reports the choice to a ConfirmDialogListener. The companion keeps a weak
 * reference to the latest instance. show dismisses the previous instance before building and
 * recording the new one, so two of these pop-ups are not tracked at once. Each button calls the
 * listener first and dismisses afterwards.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameInfo
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass5Binding
import com.lxj.xpopup.XPopup
import java.lang.ref.WeakReference

/**
 * Speed-pass offer to start a run: type 1 after a finished run with the unlimited-time ad open,
 * 2 from the time tips, 3 from the time tips with unlimited time open.
 */
@SuppressLint("ViewConstructor")
class GameSpeedPass5Dialog(
    context: Context,
    private val gameRequest: GameInfo,
    private val type: Int,
    private val callback: ConfirmDialogListener,
) : CenterPopupView(context) {

    companion object {
        /**
         * Weak so a closed screen's popup can be collected; reset to null whenever dismissDialog
         * runs.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissDialog() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * Back press and outside taps are disabled, so only the two buttons can end this pop-up.
         */
        fun show(context: Context, gameRequest: GameInfo, type: Int, callback: ConfirmDialogListener) {
            dismissDialog()
            val dialog = GameSpeedPass5Dialog(context, gameRequest, type, callback)
            XPopup.Builder(context)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(dialog)
                .show()
            weakDialog = WeakReference(dialog)
        }
    }

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_speed_pass_5

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogSpeedPass5Binding.bind(contentView)
        binding.tvTitle.text = gameRequest.authToken
        // Type 1 gives the again text, 3 the unlimited text, and 2 or any unknown value the start
        // text.
        binding.tvInfo.setText(
            when (type) {
                1 -> R.string.wan_game_speed_pass_5_again
                3 -> R.string.wan_game_speed_pass_5_unlimited
                else -> R.string.wan_game_speed_pass_5_start
            }
        )
        binding.tvCancel.setOnClickListener {
            callback.onCancel()
            dismissDialog()
        }
        // Single debouncing ignores repeat taps within the debounce window, so onConfirm cannot
        // fire twice from one double tap.
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            callback.onConfirm()
            dismissDialog()
        }
    }
}
