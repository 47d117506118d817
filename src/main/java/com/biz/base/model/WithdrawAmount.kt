/*
 * Reads a withdrawal amount from JSON.
 */
package com.biz.base.model

import org.json.JSONObject

data class WithdrawAmount(
    val withdrawAmount: Double
) {
    companion object {

        /**
         * Null input returns null, and a missing or non-numeric field gives 0.0.
         */
        fun fromJson(json: JSONObject?): WithdrawAmount? {
            if (json == null) return null
            val withdrawAmount = json.optDouble(StringDecoder.decrypt(""), 0.0)
            return WithdrawAmount(withdrawAmount = withdrawAmount)
        }
    }
}
