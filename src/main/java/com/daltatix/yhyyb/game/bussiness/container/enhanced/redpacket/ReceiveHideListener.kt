/*
 * An animator listener that chains the receive step of the reward popup to its result step: when
 * the receive panel's hide animation ends it removes the panel and starts the result animation;
 * other callbacks do nothing.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.view.View
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketVipRewardBinding

class ReceiveHideListener(
    val binding: WanGameBusinessDialogEnhancedRedpacketVipRewardBinding,
    val dialog: GameEnhancedRedPacketVipRewardDialog
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // GONE after the shrink so the emptied panel takes no layout space and gets no more taps.
        binding.clReceive.visibility = View.GONE
        dialog.playResultShow()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
