/*
 * Wraps an integer action type that is read from JSON.
 */
package com.biz.base.model

import org.json.JSONObject

data class ActionType(val type: Int) {

    companion object {
        /**
         * Returns null for null JSON, and type 3 when the key is missing or its value is not
         * numeric.
         */
        fun parseFromJson(json: JSONObject?): ActionType? {
            json ?: return null
            return ActionType(
                type = json.optInt(
                    StringDecoder.decrypt(""),
                    3
                )
            )
        }
    }
}
