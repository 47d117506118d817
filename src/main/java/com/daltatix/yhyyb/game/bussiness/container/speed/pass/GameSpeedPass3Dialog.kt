/*
 * Shows a centered pop-up for a speed-pass run whose message depends on a rank offset, and reports
 * the user's choice to a ConfirmDialogListener. The companion tracks the latest instance through a
 * weak reference. show first dismisses any earlier one, then builds the popup with back-press and
 * outside-touch dismissal turned off, then records it. Both buttons call the listener before
 * dismissDialog, so the callback runs while the pop-up is still on screen.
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
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass3Binding
import com.lxj.xpopup.XPopup
import java.lang.ref.WeakReference

/** Speed-pass result when the run did not reach the ranking (rank offset 2 or 3); confirm leaves the game. */
@SuppressLint("ViewConstructor")
class GameSpeedPass3Dialog(
    context: Context,
    private val gameRequest: GameInfo,
    private val rankOffset: Int,
    private val callback: ConfirmDialogListener,
) : CenterPopupView(context) {

    companion object {
        /**
         * Weak, so this static field does not keep a popup or its context alive; it is null after
         * dismissDialog.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissDialog() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun show(context: Context, gameRequest: GameInfo, rankOffset: Int, callback: ConfirmDialogListener) {
            dismissDialog()
            val dialog = GameSpeedPass3Dialog(context, gameRequest, rankOffset, callback)
            XPopup.Builder(context)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(dialog)
                .show()
            weakDialog = WeakReference(dialog)
        }
    }

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_speed_pass_3

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogSpeedPass3Binding.bind(contentView)
        binding.tvTitle.text = gameRequest.authToken
        // Only offset 2 gets the slower text; 3 and every other value get the unranked text.
        binding.tvInfo.setText(if (rankOffset == 2) R.string.wan_game_speed_pass_3_slower else R.string.wan_game_speed_pass_3_unranked)
        binding.tvCancel.setOnClickListener {
            callback.onCancel()
            dismissDialog()
        }
        // Debounced so a quick double tap runs onConfirm once; the cancel button has no such
        // guard.
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            callback.onConfirm()
            dismissDialog()
        }
    }
}
