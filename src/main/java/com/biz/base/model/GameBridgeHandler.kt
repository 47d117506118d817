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
        private val CP = StringDecoder.decode("")

        private val RESULT = StringDecoder.decode("")
    }
    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    override fun bindActivity(
        activity: Activity,
        json: JSONObject
    ) = Unit

    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    override fun openWithActivity(
        activity: Activity,
        json: JSONObject,
        callback: JsCallback
    ) = Unit

    override fun reportEvent(json: JSONObject, callback: JsCallback) {
        EventLogger.instance.trackEvent(CP + json)
    }

    override fun reportAction(json: JSONObject, callback: JsCallback) {
        EventLogger.instance.trackEvent(CP + json)
    }

    override fun queryStatus(json: JSONObject, callback: JsCallback) {
        EventLogger.instance.trackEvent(CP + json)
        val result = JSONObject()
        result.put(RESULT, 1)
        callback.callback(result)
    }

    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    override fun handleNotify(json: JSONObject, callback: JsCallback) = Unit

    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    override fun onAdReport(flag: Boolean, report: AdReport) = Unit

    @MainThread
    override fun handleHide(json: JSONObject, callback: JsCallback) {
        super.handleHide(json, callback)
        sendResult(true, callback)
    }

    override fun handleLoad(json: JSONObject, callback: JsCallback) {
        super.handleLoad(json, callback)
        sendResult(true, callback)
    }

    override fun isRestricted(): Boolean {
        return false
    }

    @MainThread
    override fun handleShow(json: JSONObject, callback: JsCallback) {
        super.handleShow(json, callback)
        sendResult(true, callback)
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun release() {
        super.release()
    }
}
