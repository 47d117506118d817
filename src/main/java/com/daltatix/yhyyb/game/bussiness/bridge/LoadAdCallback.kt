/*
 * Reports each ad load result to the handler as progress data, then hands the same JSON object to
 * the bridge's screen check.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.biz.base.model.BridgeHandler
import com.biz.base.model.JsCallback
import org.json.JSONObject

class LoadAdCallback(private val handler: BridgeHandler, private val bridge: WebBridgeInterfaceImp) : JsCallback {
    override fun callback(jsonObject: JSONObject) {
        handler.setProgressData(jsonObject.toString())
        bridge.try2ScreenCheck(jsonObject)
    }
}
