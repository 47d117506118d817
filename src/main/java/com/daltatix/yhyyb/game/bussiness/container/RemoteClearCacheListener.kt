/*
 * Drives a confirmation dialog for one game. Confirm asks the server to update settings for that
 * game before its local data is cleared, and cancel loads the game unchanged. Confirm shows a
 * loading dialog, starts GameHttpApi.updateSettings and records an analytics event without waiting
 * for the reply. Clearing, broadcasting and toasts happen later in the request callback.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.blankj.utilcode.util.ToastUtils
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameInfo
import com.biz.base.model.GameSwitchInfo
import com.biz.base.model.GameHttpApi
import com.biz.base.model.LoadingDialogManager
import com.biz.base.model.RedPacketTipsManager
import com.biz.base.model.SessionInfo
import com.biz.base.model.StorageHolder
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class RemoteClearCacheListener(
    private val tipsManager: RedPacketTipsManager?,
    private val gameInfo: SessionInfo,
    private val proxy: GameContainerBridgeInterfaceProxy,
    private val config: GameInfo.ReaderConfig
) : ConfirmDialogListener {
    // Only the first of cancel or the server result is acted on
    private var handled = false

    override fun onConfirm() {
        tipsManager?.reportRewardLog(StringDecoder.decrypt(""))
        LoadingDialogManager.show()

        // The request carries a one-element list holding just this game's rawName, with checked
        // set to true.
        GameHttpApi.updateSettings(listOf(gameInfo.rawName), checked = true, callback = object : GameHttpApi.Callback2<Boolean> {
            override fun onResult(success: Boolean, data: Boolean?, code: String?, msg: String?) {
                // Without this guard, a reply arriving after cancel would clear the game's data
                // and post a switch event after the game had already been loaded.
                if (handled) return
                handled = true
                LoadingDialogManager.dismiss()
                // On success the same local MMKV clear and GameSwitchInfo broadcast as in
                // ClearCacheListener follow, then a toast and a log entry.
                if (success) {
                    StorageHolder.openMmkvWithSuffix(GameBusinessSdk.application, gameInfo.rawName, StringDecoder.decrypt("")).clear()
                    EventBus.getDefault().post(GameSwitchInfo(gameInfo.rawName, gameInfo.authToken))
                    ToastUtils.showShort(StringDecoder.decrypt(""))
                    tipsManager?.reportRewardLog(StringDecoder.decrypt(""))
                } else {
                    ToastUtils.showShort(StringDecoder.decrypt(""))
                    // A null code or message is rendered as the text "null" by the string
                    // template.
                    tipsManager?.reportRewardLog("${StringDecoder.decrypt("")}$code $msg")
                }
            }
        })
        // Runs as soon as the request is started, so this event is recorded whether or not the
        // server later succeeds.
        JSONObject().also { json ->
            json.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            json.put(StringDecoder.decrypt(""), gameInfo.rawName)
            json.put(StringDecoder.decrypt(""), gameInfo.authToken)
            AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), json)
        }
    }

    override fun onCancel() {
        super.onCancel()
        if (handled) return
        handled = true
        tipsManager?.reportRewardLog(StringDecoder.decrypt(""))
        proxy.loadGame(gameInfo, config)
    }

    override fun onDismiss() {}
}
