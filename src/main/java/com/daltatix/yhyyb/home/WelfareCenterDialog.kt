/*
 * Shows a full-screen centered popup with a banner image loaded from the BannerItem3, and keeps
 * the last shown instance in a static weak reference. Before building a new dialog, show dismisses
 * whatever dialog that reference still holds. Tapping the image reports onConfirm, closes the
 * dialog and logs an event. The close icon only closes it. Every dismissal ends in onDismiss
 * through doAfterDismiss, and each display records an event stamp and logs an analytics event.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.biz.base.model.AccountManager
import com.biz.base.model.Analytics
import com.biz.base.model.BannerItem3
import com.biz.base.model.ImageLoader
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogWelfareCenterBinding
import com.lxj.xpopup.XPopup
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class WelfareCenterDialog(
    context: Context,
    private val bean: BannerItem3,
    private val callback: Callback2
    ) : CenterPopupView(context) {

    companion object {

        /**
         * Weak, so this static field does not keep a closed dialog or its Context alive; it is
         * cleared only by dismissExisting.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Does nothing if no dialog is tracked or it was already collected, and always leaves the
         * reference null.
         */
        fun dismissExisting() {
            weakDialog?.apply {
                get()?.dismiss()
            }
            weakDialog = null
        }

        fun show(context: Context, bean: BannerItem3, callback: Callback2) {
            if (weakDialog != null) {
                dismissExisting()
            }
            val dialog = WelfareCenterDialog(context, bean, callback)
            // Back press and outside touches are disabled, so the user leaves only through the
            // close icon or the image.
            XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .shadowBgColor(Color.parseColor(StringDecoder.decrypt("")))
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(dialog)
                    .show()
            // Set after show, so the next call to show or dismissExisting can close this instance.
            weakDialog = WeakReference(dialog)
        }
    }

    interface Callback2 {
        fun onConfirm()
        fun onDismiss()
    }


    /**
     * Runs on every dismissal path, so after an image tap onDismiss follows onConfirm.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        AccountManager.getInstance().recordEventStamp()
        Analytics.newEvent(StringDecoder.decrypt(""))
            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .send()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_welfare_center
    }
    /**
     * Together with getMaxWidth, lets the content grow up to the full screen size.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()

        val dialogBinding = DialogWelfareCenterBinding.bind(contentView)
        val ivBg = dialogBinding.ivBg

        ImageLoader.load(ivBg, bean.picUrl, null, R.color.color_bg_guide)

        // 设置点击监听
        dialogBinding.ivClose.setOnClickListener {
            // Goes through the companion rather than calling dismiss directly, so the static
            // reference is cleared as well.
            dismissExisting()
        }
        // Debounced so a quick double tap cannot fire onConfirm twice. onConfirm runs while the
        // dialog is still showing, before the dismiss starts.
        ClickUtils.applySingleDebouncing(dialogBinding.ivBg) {
            callback.onConfirm()
            dismissExisting()
            Analytics.EventBuilder(StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .send()
        }
    }
}
