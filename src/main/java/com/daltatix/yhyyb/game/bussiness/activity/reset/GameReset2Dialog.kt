/*
 * Shows a centred popup that cannot be closed by tapping outside and that closes itself one second
 * after it appears. The companion show builds it through XPopup with a scale-and-fade animation.
 * GameResetActivity calls it after a confirmed reset.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.game.bussiness.R
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class GameReset2Dialog(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_game_reset_2

    private val adapter: GameResetDialogListAdapter by lazy { GameResetDialogListAdapter() }

    override fun doAfterShow() {
        super.doAfterShow()

        // Closes itself one second after being shown
        ThreadUtils.runOnUiThreadDelayed({
            dismiss()
        }, 1000)
    }

    public companion object {
        public fun show(context: Context) {
            // Because tapping outside does nothing, the delayed dismiss in doAfterShow is the only
            // thing that closes it.
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(
                    GameReset2Dialog(context)
                )
                .show()
        }
    }
}
