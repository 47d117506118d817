/*
 * Handles the two buttons of a confirmation dialog for one game session. Confirming wipes that
 * game's MMKV store and broadcasts a GameSwitchInfo event on the default EventBus. Cancelling
 * keeps the stored data and loads the game through the proxy with the given config.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameInfo
import com.biz.base.model.GameSwitchInfo
import com.biz.base.model.SessionInfo
import com.biz.base.model.StorageHolder
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.greenrobot.eventbus.EventBus

class ClearCacheListener(
    private val gameInfo: SessionInfo,
    private val proxy: GameContainerBridgeInterfaceProxy,
    private val config: GameInfo.ReaderConfig
) : ConfirmDialogListener {
    override fun onConfirm() {
        // The store is looked up by the session's rawName together with a decoded suffix before
        // being cleared.
        StorageHolder.openMmkvWithSuffix(GameBusinessSdk.application, gameInfo.rawName, StringDecoder.decrypt("")).clear()
        EventBus.getDefault().post(GameSwitchInfo(gameInfo.rawName, gameInfo.authToken))
    }

    override fun onCancel() {
        super.onCancel()
        proxy.loadGame(gameInfo, config)
    }

    override fun onDismiss() {}
}
