/*
 * Builds a scene configuration from a JSON object and gives it value semantics. parse reads each
 * field with a key from StringDecoder.decrypt and turns missing or JSON null text fields into
 * defaults. It hands nested objects to PropsInfo.parse and RedBagConfig.parse, and keeps only
 * point rows of at least four numbers. The raw extras object stays available through optExtra.
 * equals and hashCode are written by hand so the array and JSONObject fields compare by content.
 */
package com.biz.base.model

import org.json.JSONObject

/**
 * 游戏场景的参数配置
 */
data class SceneConfig(
    val title: String = "",
    val subtitle: String = "",
    val columns: Int = 0,
    val header: String = "",
    val separator: String = "",
    val footer: String = "",
    val rows: Int = 0,
    val style: PropsInfo? = null,
    val layout: RedBagConfig? = null,
    val points: Array<Array<Double>> = emptyArray(),
    val extras: JSONObject = JSONObject()
) {

    /**
     * 辅助方法：读取原始 JSON 的扩展字段
     */
    fun optExtra(key: String): Any? {
        // Gives null when extras has no such key.
        return extras.opt(key)
    }


    companion object Parser {
        @JvmField
        val defaultValueA = StringDecoder.decrypt("")
        @JvmField
        val defaultValueB = StringDecoder.decrypt("")
        @JvmField
        val defaultValueC = StringDecoder.decrypt("")

        /**
         * Parses a SceneConfig from a given JSONObject.
         * @param jsonObject The JSONObject to parse.
         * @return The parsed SceneConfig or null if jsonObject is null.
         */
        fun parse(jsonObject: JSONObject?): SceneConfig? {
            // A null input yields null rather than a config of defaults.
            jsonObject ?: return null
            // JSON null values fall back to the defaults instead of the text "null"
            val title = if (jsonObject.isNull(StringDecoder.decrypt(""))) "" else
                jsonObject.optString(StringDecoder.decrypt(""), "")
            val subtitle = if (jsonObject.isNull(StringDecoder.decrypt(""))) "" else
                jsonObject.optString(StringDecoder.decrypt(""), "")
            val header = if (jsonObject.isNull(StringDecoder.decrypt(""))) "" else
                jsonObject.optString(StringDecoder.decrypt(""), "")
            // The separator alone defaults to a newline, for both a missing key and JSON null.
            val separator = if (jsonObject.isNull(StringDecoder.decrypt(""))) "\n" else
                jsonObject.optString(StringDecoder.decrypt(""), "\n")
            val footer = if (jsonObject.isNull(StringDecoder.decrypt(""))) "" else
                jsonObject.optString(StringDecoder.decrypt(""), "")
            // optInt yields 0 when the key is missing or its value cannot be read as a number.
            val rows = jsonObject.optInt(StringDecoder.decrypt(""), 0)
            val columns = jsonObject.optInt(StringDecoder.decrypt(""), 0)

            // style
            val style = jsonObject.optJSONObject(StringDecoder.decrypt(""))?.run {
                PropsInfo.parse(this)
            }
            // layout
            val layout = jsonObject.optJSONObject(StringDecoder.decrypt(""))?.run {
                RedBagConfig.parse(this)
            }
            // points
            val points = jsonObject.optJSONArray(StringDecoder.decrypt(""))?.run {
                val temp = mutableListOf<Array<Double>>()
                if (length() > 0) {
                    for (index in 0 until length()) {
                        // An entry that is not an array gives null here and so an empty row, which
                        // is dropped below.
                        val sec = optJSONArray(index)
                        val subTemp = mutableListOf<Double>()
                        if (sec != null && sec.length() > 0) {
                            for (subIndex in 0 until sec.length()) {
                                // 默认值应为0.0
                                subTemp.add(sec.optDouble(subIndex, 0.0))
                            }
                        }
                        // Rows shorter than four values are discarded; for [[1,2,3,4],[5,6]] only
                        // [1.0,2.0,3.0,4.0] is kept, and longer rows are kept whole.
                        if (subTemp.size >= 4) {
                            temp.add(subTemp.toTypedArray())
                        }
                    }
                }
                return@run temp.toTypedArray()
            } ?: emptyArray()

            // extras
            val extras = jsonObject.optJSONObject(StringDecoder.decrypt(""))
                ?: JSONObject()

            // Arguments follow the constructor order, so columns goes third even though it is read
            // after rows.
            return SceneConfig(
                title,
                subtitle,
                columns,
                header,
                separator,
                footer,
                rows,
                style,
                layout,
                points,
                extras
            )
        }
    }

    object Kind2 {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4
    }

    /**
     * The generated version would compare the points array by reference, so here rows compare
     * element by element and extras by their serialized JSON text.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SceneConfig
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (columns != other.columns) return false
        if (header != other.header) return false
        if (separator != other.separator) return false
        if (footer != other.footer) return false
        if (rows != other.rows) return false
        if (style != other.style) return false
        if (layout != other.layout) return false
        if (!points.contentDeepEquals(other.points)) return false
        if (extras.toString() != other.extras.toString()) return false
        return true
    }

    /**
     * Mirrors equals field for field, using contentDeepHashCode for points and the hash of the
     * extras text, so equal configs hash alike.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + subtitle.hashCode()
        result = 31 * result + columns
        result = 31 * result + header.hashCode()
        result = 31 * result + separator.hashCode()
        result = 31 * result + footer.hashCode()
        result = 31 * result + rows
        result = 31 * result + (style?.hashCode() ?: 0)
        result = 31 * result + (layout?.hashCode() ?: 0)
        result = 31 * result + points.contentDeepHashCode()
        result = 31 * result + extras.toString().hashCode()
        return result
    }
}
