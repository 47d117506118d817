/*
 * Adapts a game to the outside bridge. Only task sync does real work: isSyncEnabled returns false,
 * the stage and task-begin hooks are empty, and the three onEvent handlers reply false. syncTask
 * computes two counter deltas keyed by the game's raw name, stores the new counts and a timestamp,
 * and submits them with timeZoneNow() as the score. SyncCallback replies 1 or 0 to JavaScript,
 * then passes any RewardConfig to the listener.
 */
package com.biz.base.model

import com.daltatix.yhyyb.game.bussiness.container.bridge.OutsideGameBridge
import org.json.JSONObject

class GameSyncBridge constructor(
    gameInfo: GameInfo,
    name: String,
    listener: OutsideGameBridge.Listener,
) : OutsideGameBridge(gameInfo, name, listener) {

    /**
     * Returns false unconditionally, yet syncTask below still submits when called.
     */
    override fun isSyncEnabled(): Boolean {
        return false
    }

    override fun syncStageEnter(obj: JSONObject, callback: JsCallback) {

    }

    override fun syncStageLeave(obj: JSONObject, callback: JsCallback) {

    }

    override fun syncTask(obj: JSONObject, callback: JsCallback) {
        val score = timeZoneNow()
        val taskData = obj.optString(fi2.a(""), "")
        val storage = GameStorage
        // Each counter reports its growth since the value saved at the previous sync
        val firstCount = storage.loadIntOfStore(gameInfo().rawName)
        // A current count of 0 gives 0 instead of subtracting; e.g. count 12 and stored 9 give 3.
        val firstDelta = if (firstCount != 0) firstCount - storage.loadIntValue(gameInfo().rawName) else 0
        storage.saveIntByNameAlt(firstCount, gameInfo().rawName)
        val secondCount = storage.loadIntForName(gameInfo().rawName)
        // Same rule as the first counter, through its own load and save methods.
        val secondDelta = if (secondCount != 0) secondCount - storage.loadIntOfKey(gameInfo().rawName) else 0
        storage.saveIntByName(secondCount, gameInfo().rawName)
        // Records when this sync ran, in epoch milliseconds.
        storage.saveLongByName(System.currentTimeMillis(), gameInfo().rawName)
        // The reply and any reward arrive later in SyncCallback, which keeps this bridge to reach
        // its listener.
        GameHttpApi.submitResult(gameInfo().rawName, taskData, score, firstDelta, secondDelta, SyncCallback(callback, this))
    }

    override fun syncTaskBegin(obj: JSONObject, callback: JsCallback) {

    }

    // A plain game frees no ad
    override fun onEventExtra(data: JSONObject, callback: JsCallback) = replyResult(false, callback)
    override fun onEventDefault(data: JSONObject, callback: JsCallback) = replyResult(false, callback)
    override fun onEventFallback(data: JSONObject, callback: JsCallback) = replyResult(false, callback)

    class SyncCallback(
        private val callback: JsCallback,
        private val bridge: GameSyncBridge,
    ) : GameHttpApi.Callback2<RewardConfig> {

        override fun onResult(success: Boolean, config: RewardConfig?, errorCode: String?, errorMessage: String?) {
            val obj = JSONObject()
            obj.put(fi2.a(""), if (success) 1 else 0)
            callback.callback(obj)
            // JavaScript is answered first in every case; a success without a config is logged
            // like a failure.
            if (success && config != null) {
                bridge.listener().onSyncTaskSuccess(config)
            } else {
                GameLog.info(fi2.a("") + errorCode + fi2.a("") + errorMessage)
            }
        }

    }

    override fun onDestroyInternal() {
        super.onDestroyInternal()
    }

}
