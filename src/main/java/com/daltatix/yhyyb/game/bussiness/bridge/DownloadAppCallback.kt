/*
 * Implements JsCallback with an empty callback, so any JSON result it gets is dropped.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.biz.base.model.JsCallback
import org.json.JSONObject

/**
 * 下载APP
 */
class DownloadAppCallback : JsCallback {

    override fun callback(jsonObject: JSONObject) {
    }
}
