/*
 * Both dialog buttons load the same game. Confirm first sets the ad config to disabled on the
 * passed ReaderConfig, and cancel sets it to enabled.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameInfo
import com.biz.base.model.SessionInfo

class SwitchDialogListener(
    private val config: GameInfo.ReaderConfig,
    private val proxy: GameContainerBridgeInterfaceProxy,
    private val gameInfo: SessionInfo
) : ConfirmDialogListener {

    override fun onConfirm() {
        config.adConfig.isEnabled = false
        proxy.loadGame(gameInfo, config)
    }

    override fun onCancel() {
        super.onCancel()
        config.adConfig.isEnabled = true
        proxy.loadGame(gameInfo, config)
    }

    /**
     * Dismissing does nothing here, so only the two buttons load the game.
     */
    override fun onDismiss() {}
}
