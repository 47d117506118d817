/*
 * Shows a centered popup with a background image, a QR code image, and save and close buttons. The
 * same qrcode string is both displayed and handed to MediaSaver when saving. Callers go through
 * show, which wraps a new instance in an XPopup that ignores back presses and outside touches, so
 * the close icon is the only way to dismiss it. XPopup inflates the layout from getImplLayoutId
 * before onCreate binds it and wires up the listeners.
 */
package com.daltatix.yhyyb.game.bussiness.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.biz.base.utils.MediaSaveError
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.biz.base.model.ImageLoader
import com.biz.base.model.MediaSaveCallback
import com.biz.base.model.MediaSaver
import com.biz.base.model.StringDecoder
import com.biz.base.model.showShortToast
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnterpriseWxBinding
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class EnterpriseWxDialog(context: Context, private val qrcode: String) : CenterPopupView(context) {

    companion object {

        /**
         * Each call builds a fresh dialog, so no state carries over from one showing to the next.
         */
        fun show(context: Context, qrcode: String) {
            val dialog = EnterpriseWxDialog(context, qrcode)
            val popup = XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decrypt("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(dialog)
            popup.show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enterprise_wx
    }

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogEnterpriseWxBinding.bind(contentView)
        ImageLoader.loadImage(binding.ivBg, StringDecoder.decrypt(""))
        // 加载二维码
        ImageLoader.loadImage(binding.ivQRCode, qrcode)
        // 保存
        ClickUtils.applySingleDebouncing(binding.tvSave) {
            // Runs inside applySingleDebouncing, so repeated quick taps are ignored rather than
            // starting several saves of the same image.
            MediaSaver.saveImage(context, qrcode, object : MediaSaveCallback {
                override fun onSuccess() {
                    context.showShortToast(StringDecoder.decrypt(""))
                }

                override fun onError(error: MediaSaveError) {
                    // Failures show the error's own description instead of a fixed message, so the
                    // user sees why the save did not happen.
                    context.showShortToast(error.getDes())
                }
            })
        }
        // 关闭
        binding.ivClose.setOnClickListener {
            // This is the only exit, because show turned off dismissal by back press and by
            // outside touch.
            dismiss()
        }
    }

}
