/*
 * Shows a centered XPopup confirmation before all search history is cleared. Cancel and close only
 * dismiss it; confirm runs the caller's ConfirmCallback and then dismisses.
 */
package com.daltatix.yhyyb.home.search

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogSearchAllDeleteBinding
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class GameSearchAllDeleteDialog(context: Context, private val callback: ConfirmCallback) :
    CenterPopupView(context) {

    /**
     * Bound in onCreate from the inflated content view, so it is null until XPopup creates the
     * popup.
     */
    private var binding: DialogSearchAllDeleteBinding? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_search_all_delete
    }

    override fun onCreate() {
        super.onCreate()
        binding = DialogSearchAllDeleteBinding.bind(contentView)
        binding?.tvCancel?.setOnClickListener {
            dismiss()
        }
        binding?.tvClose?.setOnClickListener {
            dismiss()
        }
        binding?.tvConfirm?.let { confirmView ->
            ClickUtils.applySingleDebouncing(confirmView) {
                callback.onConfirm()
                dismiss()
            }
        }
    }

    fun interface ConfirmCallback {
        fun onConfirm()
    }

    companion object DialogLauncher {

        /**
         * Builds a new dialog on every call; the callback is its only link back to the caller.
         */
        fun show(context: Context, callback: ConfirmCallback) {
            val popup = GameSearchAllDeleteDialog(context, callback)
            XPopup.Builder(context)
                .asCustom(popup)
                .show()
        }
    }
}
