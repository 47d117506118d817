/*
 * Implements JsCallback with an empty body, so every result it receives is ignored.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.biz.base.model.JsCallback
import org.json.JSONObject

class HandleEventCallback : JsCallback {
    override fun callback(jsonObject: JSONObject) {

    }
}
