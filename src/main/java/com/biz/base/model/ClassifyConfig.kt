/*
 * Parses a JSON object into a ClassifyConfig of PictureEntry items read from one array under a
 * decoded key; a null object gives null, and a missing or empty array gives an empty list.
 */
package com.biz.base.model

import org.json.JSONObject

/**
 * 分类配置。
 */
data class ClassifyConfig(
    val classifyList: List<PictureEntry> = emptyList(),
) {
    companion object {
        fun fromJson(obj: JSONObject?): ClassifyConfig? {
            if (obj == null) return null
            val arr = obj.optJSONArray(StringDecoder.decrypt(""))
            val list = if (arr != null && arr.length() > 0) {
                val list = mutableListOf<PictureEntry>()
                for (i in 0 until arr.length()) {
                    val item = PictureEntry.fromJson(arr.optJSONObject(i))
                    // Items for which PictureEntry.fromJson returns null are dropped, so the list
                    // can be shorter than the array.
                    item?.let { list.add(it) }
                }
                list
            } else {
                emptyList()
            }
            return ClassifyConfig(classifyList = list)
        }
    }
}
