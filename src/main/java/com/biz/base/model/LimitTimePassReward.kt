/*
 * Holds a limited-time pass reward parsed from a JSON object. Every field has a zero, false or
 * empty default, so a partly filled object still yields a usable value.
 */
package com.biz.base.model

import org.json.JSONObject

data class LimitTimePassReward(
    val expireTime: Int = 0,
    val passRewardAmount: Double = 0.0,
    val showLimitTimePassReward: Boolean = false,
    val redBagTraceId: String = ""
) {
    companion object {
        /**
         * Returns null only for a null object; a missing or mistyped key falls back to the default
         * given to its opt call.
         */
        fun fromJson(obj: JSONObject?): LimitTimePassReward? {
            return obj?.let {
                LimitTimePassReward(
                    expireTime = it.optInt(StringDecoder.decrypt(""), 0),
                    passRewardAmount = it.optDouble(StringDecoder.decrypt(""), 0.0),
                    showLimitTimePassReward = it.optBoolean(StringDecoder.decrypt(""), false),
                    // A JSON null must not turn into the text "null"
                    redBagTraceId = if (it.isNull(StringDecoder.decrypt(""))) {
                        ""
                    } else {
                        it.optString(StringDecoder.decrypt(""), "")
                    }
                )
            }
        }
    }
}
