/*
 * A centred XPopup dialog for feedback. It has a single button, tvKnown, which closes it.
 */
package com.daltatix.yhyyb.home.tiktok

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogTiktokFeedbackBinding
import com.lxj.xpopup.XPopup

/**
 * 反馈弹窗
 */
class TiktokFeedbackDialog(context: Context) : CenterPopupView(context) {

    companion object {

        /**
         * Builds a new dialog on every call, so each tap opens its own instance.
         */
        fun show(context: Context) {
            XPopup.Builder(context).asCustom(TiktokFeedbackDialog(context)).show().show()
        }
    }

    override fun onCreate() {
        super.onCreate()

        // contentView is already inflated from getImplLayoutId by the time onCreate runs, so it is
        // bound here rather than inflated again.
        val binding = DialogTiktokFeedbackBinding.bind(contentView)
        binding.tvKnown.setOnClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_tiktok_feedback
    }
}
