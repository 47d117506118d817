/*
 * Implements JsCallback with an empty callback, so any JSON result it gets is dropped.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.biz.base.model.JsCallback
import org.json.JSONObject

/**
 * 获取系统的配置信息
 */
class GetSystemConfigCallback : JsCallback {
    override fun callback(jsonObject: JSONObject) {
    }
}
