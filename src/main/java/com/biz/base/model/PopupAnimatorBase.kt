/*
 * Extends XPopup's ScaleAlphaAnimator with a flag that subclasses can check: configure attaches a
 * listener that sets hasStarted when the animation starts and clears it when it ends.
 */
package com.biz.base.model

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator
import com.lxj.xpopup.animator.ScaleAlphaAnimator
import com.lxj.xpopup.enums.PopupAnimation

/** XPopup's base content animator: [hasStarted] while a [configure]d animation runs. */
open class PopupAnimatorBase(view: View, animationDuration: Int, popupAnimation: PopupAnimation) :
    ScaleAlphaAnimator(view, animationDuration, popupAnimation) {
    protected var hasStarted = false

    /**
     * ViewPropertyAnimator keeps one listener, so this replaces any set before, and a later
     * setListener call drops the flag updates.
     */
    protected fun configure(animator: ViewPropertyAnimator): ViewPropertyAnimator = animator.setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            hasStarted = true
        }

        override fun onAnimationEnd(animation: Animator) {
            hasStarted = false
        }
    })
}
