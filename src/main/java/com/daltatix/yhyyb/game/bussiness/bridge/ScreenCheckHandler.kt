/*
 * Acts as a three-argument function that receives a screen check outcome and does nothing unless
 * it succeeded. On success it first sends an analytics event built from the JSON object given at
 * construction plus the message, then, if screen JSON is present, bumps a storage counter and
 * uploads that JSON through the bridge proxy.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.GameStorage
import com.biz.base.model.ScopeLocator
import com.biz.base.model.StringDecoder
import org.json.JSONObject

class ScreenCheckHandler(
    private val bridge: WebBridgeInterfaceImp,
    private val jsonObject: JSONObject
) : (Boolean, String, String) -> Unit {
    override fun invoke(isSuc: Boolean, message: String, screenJson: String) {
        if (isSuc) {
            // When the bridge callback has no context the analytics event is skipped, but the
            // upload below still runs.
            bridge.iBridgeCallback.getContextInstance()?.let { context ->
                jsonObject.let { json ->
                    val umengUpload = ScopeLocator.findScopedService(context.toString())
                    AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), JSONObject().apply {
                        put(StringDecoder.decrypt(""), json.optString(StringDecoder.decrypt(""), ""))
                        put(StringDecoder.decrypt(""), json.optInt(StringDecoder.decrypt(""), -1))
                        put(StringDecoder.decrypt(""), message)
                        // A missing scoped service or red packet info falls back to empty strings
                        // for these two fields.
                        put(StringDecoder.decrypt(""), umengUpload?.redPacketInfo?.rawName ?: "")
                        put(StringDecoder.decrypt(""), umengUpload?.redPacketInfo?.authToken ?: "")
                    })
                }
            }
            // An empty screenJson skips both the counter increment and the upload.
            if (screenJson.isNotEmpty()) {
                GameStorage.incrementKeyDefault()
                bridge.bridgeInterfaceProxy.webScreenCheckUpload(JSONObject().apply {
                    put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    put(StringDecoder.decrypt(""), screenJson)
                })
            }
        }
    }
}
