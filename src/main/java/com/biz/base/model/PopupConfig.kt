/*
 * Holds the popup display limits and the scene configs, read from JSON by parse and rendered for
 * display by toText. Entries that SceneConfig.parse rejects are dropped rather than failing the
 * whole config.
 */
package com.biz.base.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * @property showCount 展示次数
 * @property showTimeInterval 间隔时间
 */
data class PopupConfig(
    val showCount: Int,
    val showTimeInterval: Int,
    val voList: List<SceneConfig> = emptyList(),
) {


    /**
     * Writes one line per scene whose rows is 1, 2 or 3: a label, then a value taken from its
     * extras. Any other rows value adds nothing, so an empty list gives an empty string.
     */
    fun toText(): String {
        val builder = StringBuilder()
        for (vo in voList) {
            when (vo.rows) {
                1 -> {
                    builder.append(StringDecoder.decrypt("")).append(vo.extras.opt(StringDecoder.decrypt("")))
                        .append('\n')
                }

                2 -> {
                    builder.append(StringDecoder.decrypt("")).append(vo.extras.opt(StringDecoder.decrypt("")))
                        .append('\n')
                }

                3 -> {
                    builder.append(StringDecoder.decrypt("")).append(vo.extras.opt(StringDecoder.decrypt("")))
                        .append('\n')
                }
            }
        }
        return builder.toString()
    }

    companion object {

        /**
         * Returns null only for a null object. A missing or empty array gives an empty list.
         */
        fun parse(json: JSONObject?): PopupConfig? {
            if (json == null) {
                return null
            }


            val voList: JSONArray? = json.optJSONArray(StringDecoder.decrypt(""))
            val list: MutableList<SceneConfig> = mutableListOf()
            if (voList != null && voList.length() > 0) {
                for (i in 0 until voList.length()) {
                    SceneConfig.parse(voList.optJSONObject(i))?.let {
                        list.add(it)
                    }
                }
            }

            // When a key is missing, the count falls back to 2 and the interval to 30.
            val showCount: Int = json.optInt(StringDecoder.decrypt(""), 2)
            val timeInterval: Int = json.optInt(StringDecoder.decrypt(""), 30)

            return PopupConfig(showCount, timeInterval, list)
        }
    }
}
