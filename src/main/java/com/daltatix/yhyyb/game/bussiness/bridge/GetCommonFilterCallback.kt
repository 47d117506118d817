/*
 * Reduces a JSON result to one boolean string for the bridge handler, or completes with no value
 * when the data is absent.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.biz.base.model.BridgeHandler
import com.biz.base.model.JsCallback
import com.biz.base.model.StringDecoder
import org.json.JSONObject

/**
 * 获取公共业务配置
 */
class GetCommonFilterCallback(handler: BridgeHandler) : JsCallback {

    private val handler: BridgeHandler = handler

    override fun callback(jsonObject: JSONObject) {
        val rawData = jsonObject.optString(StringDecoder.decrypt(""))
        // A missing or blank field ends with the no-argument complete.
        if (rawData.isNullOrBlank()) {
            handler.complete()
            return
        }

        // This throws JSONException if the field text is not a JSON object.
        val dataObj = JSONObject(rawData)
        val innerObj = dataObj.optJSONObject(StringDecoder.decrypt(""))
        if (innerObj != null) {
            // A missing flag reads as false, so the handler gets "false".
            val flag = innerObj.optBoolean(StringDecoder.decrypt(""), false)
            handler.complete(flag.toString())
        } else {
            handler.complete()
        }
    }
}
