/*
 * Forwards each JSON result handed to callback, as its toString text, to the bridge handler given
 * at construction.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.biz.base.model.BridgeHandler
import com.biz.base.model.JsCallback
import org.json.JSONObject

/**
 * 提现首页基础配置信息
 */
class GetWithdrawHomeInfoCallback(handler: BridgeHandler) : JsCallback {

    private val handler: BridgeHandler = handler

    override fun callback(jsonObject: JSONObject) {
        handler.complete(jsonObject.toString())
    }
}
