package com.daltatix.yhyyb.game.bussiness.container

import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.SessionInfo

class SwitchDialogListener(
    private val config: SessionInfo.ReaderConfig,
    private val proxy: GameContainerBridgeInterfaceProxy,
    private val gameInfo: SessionInfo
) : ConfirmDialogListener {

    override fun onConfirm() {
        config.adConfig.setEnabled(false)
        proxy.loadGame(gameInfo, config)
    }

    override fun onCancel() {
        super.onCancel()
        config.adConfig.setEnabled(true)
        proxy.loadGame(gameInfo, config)
    }

    override fun onDismiss() {}
}
