package com.biz.base.model

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.ViewPropertyAnimator
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.animator.ScaleAlphaAnimator
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition

/** XPopup.Builder under the names and member names the callers use. */
open class PopupBuilder(context: Context) : XPopup.Builder(context) {
    override fun dismissOnBackPressed(b: Boolean): PopupBuilder = apply { super.dismissOnBackPressed(b) }
    override fun dismissOnTouchOutside(b: Boolean): PopupBuilder = apply { super.dismissOnTouchOutside(b) }
    override fun isDestroyOnDismiss(b: Boolean): PopupBuilder = apply { super.isDestroyOnDismiss(b) }
    override fun hasShadowBg(b: Boolean): PopupBuilder = apply { super.hasShadowBg(b) }
    override fun shadowBgColor(color: Int): PopupBuilder = apply { super.shadowBgColor(color) }
    override fun navigationBarColor(color: Int): PopupBuilder = apply { super.navigationBarColor(color) }
    override fun statusBarBgColor(color: Int): PopupBuilder = apply { super.statusBarBgColor(color) }
    override fun animationDuration(ms: Int): PopupBuilder = apply { super.animationDuration(ms) }
    override fun popupAnimation(a: PopupAnimation?): PopupBuilder = apply { super.popupAnimation(a) }
    override fun popupPosition(p: PopupPosition?): PopupBuilder = apply { super.popupPosition(p) }
    override fun enableDrag(b: Boolean): PopupBuilder = apply { super.enableDrag(b) }

    fun setDismissOnBackPressed(b: Boolean) = dismissOnBackPressed(b)
    fun setDismissOnTouchOutside(b: Boolean) = dismissOnTouchOutside(b)
    fun setFlag(b: Boolean) = isDestroyOnDismiss(b)
    fun setPopupAnimation(a: PopupAnimation?) = popupAnimation(a)
    fun backgroundColor(color: Int) = shadowBgColor(color)
    fun setBackgroundColor(color: Int) = shadowBgColor(color)
    fun setBgColor(color: Int) = shadowBgColor(color)
    fun maskColor(color: Int) = shadowBgColor(color)
    fun popupColor(color: Int) = shadowBgColor(color)
    fun withColor(color: Int) = shadowBgColor(color)
    fun statusBarColor(color: Int) = statusBarBgColor(color)
    fun customView(view: BasePopupView): BasePopupView = asCustom(view)
    fun setPopupView(view: BasePopupView): BasePopupView = asCustom(view)
    fun withPopup(view: BasePopupView): BasePopupView = asCustom(view)
    fun popup(view: BasePopupView): BasePopupView = asCustom(view)

    open class Builder(context: Context) : PopupBuilder(context)
}

class Popup {
    class Builder(context: Context) : com.biz.base.model.PopupBuilder(context)
    class PopupBuilder(context: Context) : com.biz.base.model.PopupBuilder(context)
}

class Popups {
    class PopupBuilder(context: Context) : com.biz.base.model.PopupBuilder(context)
}

class PopupFactory {
    class Builder(context: Context) : com.biz.base.model.PopupBuilder(context)
    class PopupBuilder(context: Context) : com.biz.base.model.PopupBuilder(context)
}

class PopupHelper {
    class Builder(context: Context) : com.biz.base.model.PopupBuilder(context)
    class PopupBuilder(context: Context) : com.biz.base.model.PopupBuilder(context)
}

class PopupDialogs {
    class PopupBuilder(context: Context) : com.biz.base.model.PopupBuilder(context)
}

/** XPopup's base content animator: [hasStarted] while a [configure]d animation runs. */
open class PopupAnimatorBase(view: View, animationDuration: Int, popupAnimation: PopupAnimation) :
    ScaleAlphaAnimator(view, animationDuration, popupAnimation) {
    protected var hasStarted = false

    protected fun configure(animator: ViewPropertyAnimator): ViewPropertyAnimator = animator.setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            hasStarted = true
        }

        override fun onAnimationEnd(animation: Animator) {
            hasStarted = false
        }
    })
}
