/*
 * Animator listener that, when playSound is set, plays a sound found through ScopeResolver for the
 * view's context as the animation starts.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.animation.Animator
import com.biz.base.model.ScopeResolver

class RedPacketFlySoundListener(
    val playSound: Boolean, val view: EnhancedRedPacketPiggyBankView
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        if (playSound) {
            // resolve may return null, in which case nothing plays.
            ScopeResolver.resolve(view.context.toString())?.play()
        }
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
