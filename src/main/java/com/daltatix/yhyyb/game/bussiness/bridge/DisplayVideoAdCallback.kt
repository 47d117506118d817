/*
 * Stores a JSON result on the handler as progress data instead of completing it, then passes the
 * same object to the bridge.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.biz.base.model.BridgeHandler
import com.biz.base.model.JsCallback
import org.json.JSONObject

/**
 * 回传进度数据后进入横竖屏检查
 */
class DisplayVideoAdCallback(handler: BridgeHandler, bridge: WebBridgeInterfaceImp) : JsCallback {

    private val handler: BridgeHandler = handler
    private val bridge: WebBridgeInterfaceImp = bridge

    override fun callback(jsonObject: JSONObject) {
        // This runs before try2ScreenCheck, and complete is not called here.
        handler.setProgressData(jsonObject.toString())

        //横竖屏
        bridge.try2ScreenCheck(jsonObject)
    }
}
