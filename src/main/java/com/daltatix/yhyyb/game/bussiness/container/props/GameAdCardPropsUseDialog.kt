/*
 * Popup asking whether to use an ad card, showing its name, number and unit. Close and cancel
 * report onCancel and dismiss. Confirm dismisses first, then calls PayBridge.queryOrderById with
 * the card id and reports onConfirm only on success, otherwise toasting the message. onDismiss is
 * reported from doAfterDismiss on every close path, so on confirm it can arrive before the request
 * returns.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.annotation.SuppressLint
import android.content.Context
import com.biz.base.model.CacheEntry
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.PayBridge
import com.biz.base.model.ResultCallback
import com.biz.base.model.showShortToast
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogPropsUseBinding
import com.lxj.xpopup.XPopup

/** Asks whether to use an ad card from the sidebar's props; confirming uses it for VIP time. */
@SuppressLint("ViewConstructor")
class GameAdCardPropsUseDialog(
    context: Context,
    private val gameAppId: String,
    private val gameAppName: String,
    private val entry: CacheEntry,
    private val callback: ConfirmDialogListener,
) : CenterPopupView(context) {

    companion object {
        fun show(context: Context, gameAppId: String, gameAppName: String, entry: CacheEntry, callback: ConfirmDialogListener) {
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(GameAdCardPropsUseDialog(context, gameAppId, gameAppName, entry, callback))
                .show()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_props_use

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogPropsUseBinding.bind(contentView)
        val card = entry.meta
        // A missing meta still renders a subtitle of a space and 0.
        binding.tvSubTitle.text = "${card?.name ?: ""} ${card?.number ?: 0}${card?.unit ?: ""}"
        binding.ivClose.setOnClickListener {
            callback.onCancel()
            dismiss()
        }
        binding.ivCancelBtn.setOnClickListener {
            callback.onCancel()
            dismiss()
        }
        ClickUtils.applySingleDebouncing(binding.ivConfirmBtn) {
            dismiss()
            // -1 is sent as the id when the entry has no meta.
            PayBridge.queryOrderById(card?.id ?: -1, object : ResultCallback<String> {
                override fun onResult(success: Boolean, data: String?, code: String?, message: String?) {
                    // The toast uses the view's context after the popup has already been
                    // dismissed.
                    if (success) callback.onConfirm() else context.showShortToast(message ?: "")
                }
            })
        }
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }
}
