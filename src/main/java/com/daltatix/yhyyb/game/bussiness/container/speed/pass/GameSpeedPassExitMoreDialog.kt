/*
 * Shows a centered two-button popup: confirm notifies a ConfirmDialogListener, and cancel only
 * closes the popup. The companion keeps a weak reference to the one open instance. show() closes
 * any earlier instance, displays a new one that back press and outside taps cannot close, and
 * records it. dismissDialog() closes and forgets that instance.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameInfo
import com.biz.base.model.StringDecoder
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPassExitGameBinding
import com.lxj.xpopup.XPopup
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameSpeedPassExitMoreDialog(
    context: Context,
    private val gameRequest: GameInfo,
    private val callback: ConfirmDialogListener
) : CenterPopupView(context) {

    companion object {
        /**
         * Separate from the speed-pass dialog's reference, so showing one of the two dialogs does
         * not close the other.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissDialog() {
            if (weakDialog == null) return
            weakDialog?.get()?.dismiss()

            weakDialog = null
        }

        fun show(
            context: Context,
            gameRequest: GameInfo,
            callback: ConfirmDialogListener
        ) {
            // Opening again closes the earlier popup first, so at most one of these popups is
            // tracked at a time.
            if (weakDialog != null) {
                dismissDialog()
            }
            val dialog = GameSpeedPassExitMoreDialog(context, gameRequest, callback)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decrypt("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(dialog)
                .show()
            weakDialog = WeakReference(dialog)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_speed_pass_exit_game
    }


    override fun onCreate() {
        super.onCreate()

        val dataBinding = WanGameBusinessDialogSpeedPassExitGameBinding.bind(contentView)

        // Cancel uses a plain, undebounced listener and calls neither callback method, so the
        // listener is never told about a cancel.
        dataBinding.tvCancel.setOnClickListener {
            dismissDialog()
        }
        // onConfirm runs before the popup closes, and the debounce keeps a double tap from
        // confirming twice.
        ClickUtils.applySingleDebouncing(dataBinding.tvConfirm) {
            callback?.onConfirm()
            dismissDialog()
        }

    }

}
