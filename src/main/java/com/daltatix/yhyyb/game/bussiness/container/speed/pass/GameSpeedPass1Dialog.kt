/*
 * First speed-pass prompt: the title uses the speed pass task value or else the game's authToken,
 * and the rule text is rendered as HTML. Cancel and confirm each call the callback and then close
 * the popup through the companion, which keeps a weak reference so that a new show first dismisses
 * any earlier prompt. Back and outside taps cannot close it, so one of the two buttons must be
 * used.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameInfo
import com.biz.base.model.TaskConfig
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass1Binding
import com.lxj.xpopup.XPopup
import java.lang.ref.WeakReference

/** First speed-pass prompt before the game loads: confirm starts the run afresh, cancel plays on as saved. */
@SuppressLint("ViewConstructor")
class GameSpeedPass1Dialog(
    context: Context,
    private val gameRequest: GameInfo,
    private val adConfig: TaskConfig,
    private val callback: ConfirmDialogListener,
) : CenterPopupView(context) {

    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissDialog() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun show(context: Context, gameRequest: GameInfo, adConfig: TaskConfig, callback: ConfirmDialogListener) {
            dismissDialog()
            val dialog = GameSpeedPass1Dialog(context, gameRequest, adConfig, callback)
            XPopup.Builder(context)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(dialog)
                .show()
            weakDialog = WeakReference(dialog)
        }
    }

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_speed_pass_1

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogSpeedPass1Binding.bind(contentView)
        binding.tvTitle.text = adConfig.speedPass?.speedPassTaskValue ?: gameRequest.authToken
        // With no speed pass config the rule text is empty.
        binding.tvInfo.text = Html.fromHtml(adConfig.speedPass?.rule ?: "")
        binding.tvCancel.setOnClickListener {
            callback.onCancel()
            dismissDialog()
        }
        // Confirm is debounced so repeat taps do not call onConfirm twice; cancel is not.
        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            callback.onConfirm()
            dismissDialog()
        }
    }
}
