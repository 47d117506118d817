/*
 * Builds a PropsInfo from a props JSON object, returning null when the object is null.
 */
package com.biz.base.model

import org.json.JSONObject

data class PropsInfo(
	val propsExpireTime: Long = 0,
	val propsName: String = "",
	val propsNum: Int = 1,
	val propsPictureUrl: String = "",
	val tag: String = "",
) {
	companion object Parser {
		fun parse(json: JSONObject?): PropsInfo? {
			if (json == null) {
				return null
			}
			// A missing or non-numeric field falls back to expire time 0, and below to count 1.
			val expireTime: Long = json.optLong(StringDecoder.decrypt(""), 0)
			// isNull is checked first so an explicit JSON null becomes an empty string instead of
			// going through optString.
			val name = if (json.isNull(StringDecoder.decrypt(""))) "" else json.optString(
				StringDecoder.decrypt(""), ""
			)
			val num: Int = json.optInt(StringDecoder.decrypt(""), 1)
			val pictureUrl =
				if (json.isNull(StringDecoder.decrypt("")))
					""
				else
					json.optString(StringDecoder.decrypt(""), "")
			val tag = if (json.isNull(StringDecoder.decrypt(""))) "" else json.optString(
				StringDecoder.decrypt(""), ""
			)
			return PropsInfo(
				propsExpireTime = expireTime,
				propsName = name,
				propsNum = num,
				propsPictureUrl = pictureUrl,
				tag = tag
			)
		}
	}
}
