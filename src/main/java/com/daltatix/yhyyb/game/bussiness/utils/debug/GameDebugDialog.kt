/*
 * Centered popup of crash and inspection tools, opened through show with a tinted XPopup backdrop.
 * onCreate binds the inflated layout and wires four actions: throw in this process, crash from a
 * fresh GameCrashTestAct, broadcast the caller's gameProcessTag as an action, or open
 * GameWebActivity with a preset extra. The tag comes from whoever calls show, such as the floating
 * debug button.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.lxj.xpopup.core.CenterPopupView
import com.biz.base.model.BroadcastSender
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.activity.GameWebActivity
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogGameDebugBinding
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class GameDebugDialog(
    ctx: Context,
    private val gameProcessTag: String
) : CenterPopupView(ctx) {

    companion object {

        fun show(context: Context, gameProcessTag: String) {
            val dialog = GameDebugDialog(context, gameProcessTag)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .asCustom(dialog)
                .show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_game_debug
    }

    override fun onCreate() {
        super.onCreate()
        val bind = WanGameBusinessDialogGameDebugBinding.bind(contentView)
        // Returning before any listener is set leaves every entry inert when isVideoReady() is
        // false, though the dialog itself still appears.
        if (!GameBusinessSdk.isVideoReady()) {
            return
        }
        bind.tvMPCrash.setOnClickListener {
            throw IllegalStateException(StringDecoder.decode(""))
        }
        bind.tvMPCrashWithNewPage.setOnClickListener {
            val intent = Intent(context, GameCrashTestAct::class.java)
            context.startActivity(intent)
        }
        bind.tvGPCrash.setOnClickListener {
            // The action name is exactly the tag passed to show, so a receiver must register for
            // that same string to react.
            BroadcastSender.sendAction(gameProcessTag)
            dismiss()
        }
        bind.tvX5Debug.setOnClickListener {
            val intent = Intent(context, GameWebActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            context.startActivity(intent)
            dismiss()
        }
    }
}
