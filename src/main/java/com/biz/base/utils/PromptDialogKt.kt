/*
 * Builds a PromptDialog and shows it through XPopup as a modal prompt with a tinted backdrop and a
 * scale-and-fade animation. subTitle defaults to empty, which hides the subtitle row, and
 * cancelCallback defaults to doing nothing.
 */
@file:JvmName("PromptDialogKt")

package com.biz.base.utils

import android.content.Context
import android.graphics.Color
import com.lxj.xpopup.enums.PopupAnimation
import com.biz.base.model.StringDecoder
import com.lxj.xpopup.XPopup

fun showPrompt(context: Context, title: String, subTitle: String = "", confirmText: String, cancelText: String, confirmCallback: () -> Unit, cancelCallback: () -> Unit = {}) {
    val pop = PromptDialog(
        context = context,
        title = title,
        subTitle = subTitle,
        confirmText = confirmText,
        cancelText = cancelText,
        confirmCallback = confirmCallback,
        cancelCallback = cancelCallback
    )
    XPopup.Builder(context)
        .shadowBgColor(Color.parseColor(StringDecoder.decrypt("\u0001\u001Eh\u0019SYP.:\u0013\u0004\u001Ek\u0018\u0013_\u001A#EN\u0010@X$\u0005\u001AA\u0016\u0012\u001D0\u0005\u001AF\u001E0B")))
        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter) // 设置动画
        .dismissOnTouchOutside(false)
        .dismissOnBackPressed(false)
        .asCustom(pop)
        .show()
}
