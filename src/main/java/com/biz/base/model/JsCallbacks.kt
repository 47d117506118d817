/*
 * Callback types for bridge results; the three fun interfaces accept Kotlin lambdas, while
 * BridgeHandler needs an object with all three methods.
 */
package com.biz.base.model

import org.json.JSONObject

fun interface JsCallback {
    fun callback(jsonObject: JSONObject)
}

fun interface JsResultCallback {
    fun callback(jsonObject: JSONObject)
}

interface BridgeHandler {
    fun complete(result: String)
    fun complete()
    fun setProgressData(data: String)
}

fun interface WebCallback {
    fun complete(result: String)
}
