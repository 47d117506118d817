/*
 * Turns a ProgressCallback result into a boolean string for a BridgeHandler by unwrapping JSON
 * stored inside a string field; progress updates are ignored.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.biz.base.model.ProgressCallback
import com.biz.base.model.BridgeHandler
import com.biz.base.model.StringDecoder
import org.json.JSONObject

internal class JsonOptBoolCallback(
    private val callback: BridgeHandler
) : ProgressCallback.Stub() {
    override fun setProgressData(value: String?) {
    }

    /**
     * The result is parsed as JSON, one string field is parsed again as JSON, and a nested
     * object's boolean is sent as "true" or "false", with false when that key is missing. A null
     * result, blank field, missing object or any parse error instead completes with no arguments,
     * so the caller gets no value rather than false.
     */
    override fun complete(retValue: String?) {
        if (retValue == null) {
            callback.complete()
        } else {
            try {
                val jsonObject = JSONObject(retValue)
                val jsonStr = jsonObject.optString(StringDecoder.decrypt("PVkv/IaPMRWWfpJZ"))
                if (!jsonStr.isNullOrBlank()) {
                    val dataObj = JSONObject(jsonStr).optJSONObject(StringDecoder.decrypt("Ibo5zA+Z+zxKSXCZ"))
                    if (dataObj != null) {
                        callback.complete(dataObj.optBoolean(StringDecoder.decrypt("/yk9xz6m/SeYPGhr"), false).toString())
                    } else {
                        callback.complete()
                    }
                } else {
                    callback.complete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback.complete()
            }
        }
    }
}
