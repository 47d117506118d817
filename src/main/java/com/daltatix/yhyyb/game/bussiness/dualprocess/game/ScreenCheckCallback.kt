/*
 * Handles a screen-check outcome passed as (check, scope, taskToken); a false check does nothing.
 * A true check records an analytics event built from the request JSON and scoped red-packet info.
 * Then, for a non-empty taskToken, it bumps a process counter and makes a synchronous remote call
 * carrying the token.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.GameStorage
import com.biz.base.model.ScopeLocator
import com.biz.base.model.StringDecoder
import org.json.JSONObject

internal class ScreenCheckCallback(
        private val imp: WebBridgeInterfaceImp, private val jsonObject: JSONObject
) : (Boolean, String, String) -> Unit {
    override fun invoke(check: Boolean, scope: String, taskToken: String) {
        if (check) {
            imp.bridgeCallback.getContextInstance()?.let {
                // The scoped service is looked up by the context's toString; when none is found,
                // the red-packet fields are sent as empty strings.
                val uo = ScopeLocator.findScopedService(it.toString())
                val property = JSONObject().apply {
                    put(StringDecoder.decrypt("Cgb1QjP1IEZjHYZW"), jsonObject.optString(StringDecoder.decrypt("R8Ii6LV4k1AlBBz3"), ""))
                    // Missing request fields are sent as "" and -1 rather than left out.
                    put(StringDecoder.decrypt("n0Da7W2UXkN3mwig"), jsonObject.optInt(StringDecoder.decrypt("/19HxuEV8UeYmjKC"), -1))
                    put(StringDecoder.decrypt("/Z/arYYYWITX6+sT"), true)
                    put(StringDecoder.decrypt("t8DKdEyzy0qllXPp"), scope)
                    put(StringDecoder.decrypt("UnE7sA7CD+n35t+O"), uo?.redPacketInfo?.rawName ?: "")
                    put(StringDecoder.decrypt("UKPVUGZec+phV3a0"), uo?.redPacketInfo?.authToken ?: "")
                }
                AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt("mquR/sz8wHRnq4Kn"), property)
            }
            // This step does not depend on the context lookup above, so it runs even when no
            // context is available.
            if (taskToken.length > 0) {
                GameStorage.incrementProcessCounter()
                val taskInfo = StringDecoder.decrypt("TFjH5LgHOrWB3lT9")
                val jsonObj = JSONObject()
                jsonObj.put(StringDecoder.decrypt("oVw3ffuwLtS2Sdvj"), StringDecoder.decrypt("dTr4CjpoDm0qmVX1"))
                jsonObj.put(StringDecoder.decrypt("eb7kTjofnWf1WUln"), taskToken)
                imp.callRemoteSync(taskInfo, jsonObj.toString())
            }
        }
    }
}
