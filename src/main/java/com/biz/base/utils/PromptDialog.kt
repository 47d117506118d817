/*
 * Centered two-button confirmation popup whose title, optional subtitle and button labels come
 * from the constructor. onCreate binds the layout, fills in the texts and wires each button to run
 * its own callback and then dismiss the popup.
 */
package com.biz.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.biz.base.R
import com.biz.base.databinding.DialogPromptBinding
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class PromptDialog(
    context: Context,
    private val title: String,
    private val subTitle: String,
    private val confirmText: String,
    private val cancelText: String,
    private val confirmCallback: () -> Unit,
    private val cancelCallback: () -> Unit
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_prompt
    }

    override fun onCreate() {
        super.onCreate()
        val binding = DialogPromptBinding.bind(contentView)
        binding.tvTitle.text = title
        binding.tvSubTitle.text = subTitle
        // An empty subtitle uses GONE, so its row takes no space instead of leaving a blank line.
        binding.tvSubTitle.visibility = if (subTitle.isEmpty()) View.GONE else View.VISIBLE
        binding.tvConfirm.text = confirmText
        binding.tvCancel.text = cancelText

        // Single debouncing drops rapid repeat taps, so a double tap does not run the callback
        // twice. The callback runs before the popup is dismissed.
        ClickUtils.applySingleDebouncing(binding.tvCancel) {
            cancelCallback()
            dismiss()
        }

        ClickUtils.applySingleDebouncing(binding.tvConfirm) {
            confirmCallback()
            dismiss()
        }
    }
}
