package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

/** A redeemed code changes the quotas the sidebar shows. */
internal class RedeemCodeCallback(private val sidebar: GameEnhancedRedPacketSidebar) :
    GameEnhancedRedPacketRedeemCodeDialog.RedeemCallback {
    override fun onRedeemSuccess() {
        sidebar.refreshOnRedeemSuccess()
    }
}
