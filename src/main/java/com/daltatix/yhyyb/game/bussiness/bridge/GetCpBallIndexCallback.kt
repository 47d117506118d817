/*
 * Forwards each JSON result handed to callback, as its toString text, to the bridge handler given
 * at construction.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.biz.base.model.BridgeHandler
import com.biz.base.model.JsCallback
import org.json.JSONObject

/**
 * 获取撞球场基础信息
 */
class GetCpBallIndexCallback(handler: BridgeHandler) : JsCallback {

    private val handler: BridgeHandler = handler

    override fun callback(jsonObject: JSONObject) {
        handler.complete(jsonObject.toString())
    }
}
