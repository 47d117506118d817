/*
 * Immutable picture record that is built from an optional JSONObject.
 */
package com.biz.base.model

import org.json.JSONObject

data class PictureEntry(
    val id: Int = -1,
    val name: String = "",
    val pictureUrl: String = "",
) {
    companion object {
        /**
         * Returns null for null input. A missing id becomes -1, and a missing or JSON-null name or
         * URL becomes an empty string.
         */
        fun fromJson(json: JSONObject?): PictureEntry? {
            if (json == null) return null
            return PictureEntry(
                id = json.optInt(StringDecoder.decrypt(""), -1),
                name = if (json.isNull(StringDecoder.decrypt(""))) "" else json.optString(StringDecoder.decrypt(""), ""),
                pictureUrl = if (json.isNull(StringDecoder.decrypt(""))) "" else json.optString(StringDecoder.decrypt(""), "")
            )
        }
    }
}
