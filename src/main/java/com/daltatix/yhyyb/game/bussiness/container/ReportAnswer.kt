/*
 * Forwards an integer answer id from the payload to the proxy callback; optInt yields 0 when
 * absent.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.biz.base.model.StringDecoder
import org.json.JSONObject

fun reportAnswer(jsonObject: JSONObject, proxy: GameContainerBridgeInterfaceProxy) {
    val answerId = jsonObject.optInt(StringDecoder.decrypt(""))
    proxy.callback.reportAnswer(answerId)
}
