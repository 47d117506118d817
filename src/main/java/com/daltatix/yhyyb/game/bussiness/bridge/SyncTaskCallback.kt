/*
 * Completes the bridge handler with each task sync result, converting the JSON object to a string
 * first.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.biz.base.model.BridgeHandler
import com.biz.base.model.JsCallback
import org.json.JSONObject

class SyncTaskCallback(private val handler: BridgeHandler) : JsCallback {
    override fun callback(jsonObject: JSONObject) {
        handler.complete(jsonObject.toString())
    }
}
