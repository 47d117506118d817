/*
 * Ends the reward animation of the process-2 dialog: when the animation finishes it hides the
 * animation view, shows the request button and its tips, and then has the dialog start the
 * button's breathing effect.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess2Binding

/** After the reward animation of the process-2 dialog, the request button comes back and breathes. */
internal class AnimationListener(
    private val binding: WanGameBusinessDialogEnhancedRedpacketProcess2Binding,
    private val dialog: GameEnhancedRedPacketProcess2Dialog
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        binding.laAnimationView.visibility = View.GONE
        binding.flRequestBtn.visibility = View.VISIBLE
        binding.ivRequestTips.visibility = View.VISIBLE
        dialog.showRequestBtnBreathe()
    }
}
