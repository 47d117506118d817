package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import com.biz.base.model.ConfirmDialogListener

/** After an ad card from the sidebar is used, the sidebar reloads its cards and quotas. */
internal class PropsUseCallback(private val sidebar: GameEnhancedRedPacketSidebar) : ConfirmDialogListener {
    override fun onConfirm() {
        sidebar.initialRefresh()
    }

    override fun onCancel() {}
}
