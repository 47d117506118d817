/*
 * Subclasses OutsideGameBridge to answer calls from the game side. Ad preload, ad load, task begin
 * and ad reports do nothing. Stage enter, stage leave and task sync are logged through EventLogger
 * with the CP prefix. Task sync and the fallback, default and extra event handlers reply to the
 * callback. Task support is reported as off and sync as on, and the constructor arguments go
 * straight to the parent.
 */
package com.biz.base.model

import android.app.Activity
import androidx.annotation.MainThread
import com.daltatix.yhyyb.game.bussiness.container.bridge.OutsideGameBridge
import org.json.JSONObject

class GameBridgeHandler(
    gameInfo: GameInfo,
    source: String,
    listener: OutsideGameBridge.Listener
) :
    OutsideGameBridge(gameInfo, source, listener) {
    companion object {
        /**
         * Decoded once when the companion initializes and prepended to every logged payload.
         */
        private val CP = StringDecoder.decode("")

        /**
         * Key under which syncTask writes its result value.
         */
        private val RESULT = StringDecoder.decode("")
    }
    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    override fun preloadAd(
        activity: Activity,
        json: JSONObject
    ) = Unit

    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    override fun loadAd(
        activity: Activity,
        json: JSONObject,
        callback: JsCallback
    ) = Unit

    /**
     * The string concatenation calls json.toString(), so the full payload is logged after CP.
     */
    override fun syncStageEnter(json: JSONObject, callback: JsCallback) {
        EventLogger.instance.trackEvent(CP + json)
    }

    override fun syncStageLeave(json: JSONObject, callback: JsCallback) {
        EventLogger.instance.trackEvent(CP + json)
    }

    /**
     * Logs the payload like the stage methods, then replies with an object holding 1 under RESULT.
     */
    override fun syncTask(json: JSONObject, callback: JsCallback) {
        EventLogger.instance.trackEvent(CP + json)
        val result = JSONObject()
        result.put(RESULT, 1)
        callback.callback(result)
    }

    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    override fun syncTaskBegin(json: JSONObject, callback: JsCallback) = Unit

    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    override fun onAdReport(flag: Boolean, report: AdReport) = Unit

    /**
     * The parent handling runs first, then a true result is sent to the same callback through the
     * inherited replyResult.
     */
    @MainThread
    override fun onEventFallback(json: JSONObject, callback: JsCallback) {
        super.onEventFallback(json, callback)
        replyResult(true, callback)
    }

    override fun onEventDefault(json: JSONObject, callback: JsCallback) {
        super.onEventDefault(json, callback)
        replyResult(true, callback)
    }

    /**
     * Returns false unconditionally, regardless of the game info.
     */
    override fun isTaskSupported(): Boolean {
        return false
    }

    @MainThread
    override fun onEventExtra(json: JSONObject, callback: JsCallback) {
        super.onEventExtra(json, callback)
        replyResult(true, callback)
    }

    override fun isSyncEnabled(): Boolean {
        return true
    }

    /**
     * Only delegates to the parent's cleanup.
     */
    override fun onDestroyInternal() {
        super.onDestroyInternal()
    }
}
