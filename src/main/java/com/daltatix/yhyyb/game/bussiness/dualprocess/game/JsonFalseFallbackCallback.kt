/*
 * Adapts a ProgressCallback result for a BridgeHandler: a non-null result passes through
 * unchanged, while null becomes a one-key JSON object whose value is false. Progress updates are
 * dropped.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.biz.base.model.ProgressCallback
import com.biz.base.model.BridgeHandler
import com.biz.base.model.StringDecoder
import org.json.JSONObject

internal class JsonFalseFallbackCallback(
    private val callback: BridgeHandler
) : ProgressCallback.Stub() {
    override fun setProgressData(value: String?) {
    }

    override fun complete(retValue: String?) {
        if (retValue == null) {
            val jsonObject = JSONObject()
            jsonObject.put(StringDecoder.decrypt("p0EXCzsPUhG6ARyN"), false)
            callback.complete(jsonObject.toString())
        } else {
            callback.complete(retValue)
        }
    }
}
