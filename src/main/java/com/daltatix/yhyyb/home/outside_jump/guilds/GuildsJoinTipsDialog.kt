/*
 * An XPopup center dialog that shows a given tip with join and cancel actions; show builds and
 * displays it in one call. Both actions report to the callback and then dismiss.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogGuildsJoinTipsBinding

/** Tells why a guild can't be created (the server's message) and offers to join one instead. */
@SuppressLint("ViewConstructor")
class GuildsJoinTipsDialog(
    context: Context, private val tip: String, private val callback: GuildsJoinTipsCallback,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_guilds_join_tips

    override fun onCreate() {
        super.onCreate()
        // The binding is local: the views are set once here and not touched afterwards.
        val binding = DialogGuildsJoinTipsBinding.bind(contentView)
        binding.tvTips.text = tip
        // Join is debounced against repeated taps, while cancel uses a plain listener.
        ClickUtils.applySingleDebouncing(binding.tvJoin) {
            callback.onJoinClick()
            dismiss()
        }
        binding.tvCancel.setOnClickListener {
            callback.onCancelClick()
            dismiss()
        }
    }

    interface GuildsJoinTipsCallback {
        fun onJoinClick()
        fun onCancelClick()
    }

    companion object {
        /**
         * A new dialog is built on every call.
         */
        fun show(context: Context, tip: String, callback: GuildsJoinTipsCallback) {
            XPopup.Builder(context).asCustom(GuildsJoinTipsDialog(context, tip, callback)).show()
        }
    }
}
