package com.biz.base.model

import com.daltatix.yhyyb.game.bussiness.container.bridge.OutsideGameBridge
import org.json.JSONObject

class GameSyncBridge constructor(
    gameInfo: GameInfo,
    name: String,
    listener: OutsideGameBridge.Listener,
) : OutsideGameBridge(gameInfo, name, listener) {

    override fun isInnerGame(): Boolean {
        return false
    }

    override fun handleJsRequest(obj: JSONObject, callback: JsCallback) {

    }

    override fun handleJsEvent(obj: JSONObject, callback: JsCallback) {

    }

    override fun handleSyncTask(obj: JSONObject, callback: JsCallback) {
        val score = getScore()
        val taskData = obj.optString(fi2.a(""), "")
        val storage = GameStorage
        // Each counter reports its growth since the value saved at the previous sync
        val firstCount = storage.loadIntOfStore(getGameInfo().getRawName())
        val firstDelta = if (firstCount != 0) firstCount - storage.loadIntValue(getGameInfo().getRawName()) else 0
        storage.saveIntByNameAlt(firstCount, getGameInfo().getRawName())
        val secondCount = storage.loadIntForName(getGameInfo().getRawName())
        val secondDelta = if (secondCount != 0) secondCount - storage.loadIntOfKey(getGameInfo().getRawName()) else 0
        storage.saveIntByName(secondCount, getGameInfo().getRawName())
        storage.saveLongByName(System.currentTimeMillis(), getGameInfo().getRawName())
        GameHttpApi.submitResult(getGameInfo().getRawName(), taskData, score, firstDelta, secondDelta, SyncCallback(callback, this))
    }

    override fun handleJsMessage(obj: JSONObject, callback: JsCallback) {

    }

    class SyncCallback(
        private val callback: JsCallback,
        private val bridge: GameSyncBridge,
    ) : GameHttpApi.Callback2<RewardConfig?> {

        override fun onResult(success: Boolean, config: RewardConfig?, errorCode: String?, errorMessage: String?) {
            val obj = JSONObject()
            obj.put(fi2.a(""), if (success) 1 else 0)
            callback.callback(obj)
            if (success && config != null) {
                bridge.getSyncListener().onSyncTaskSuccess(config)
            } else {
                GameLog.info(fi2.a("") + errorCode + fi2.a("") + errorMessage)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
