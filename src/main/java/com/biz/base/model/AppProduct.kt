/*
 * Holds one app product's display data and builds it from a JSON object, using a fixed default for
 * each field that is absent or JSON null. The two getters apply fallbacks when read: an empty
 * classification gives a fixed string, and an empty dynamic icon URL gives the plain icon URL.
 */
package com.biz.base.model

import org.json.JSONObject

/**
 * Every parameter has a default, so fromJson and a no-argument instance share the same fallbacks;
 * the first six fields are mutable and the rest are fixed after construction.
 */
data class AppProduct(
    var prdId: String = "",
    var productName: String = "",
    var appClassifyStr: String = "",
    var iconPictureId: Int = -1,
    var iconPictureName: String = StringDecoder.decrypt(""),
    var iconUrl: String = "",
    val gameLevelPictureUrl: String = "",
    val gameLevelPictureId: Int = -1,
    val gameLevelPictureName: String = StringDecoder.decrypt(""),
    val dynamicIconUrl: String = "",
    val star: Double = 0.0,
    val starScore: Double = 0.0,
) {
    fun getAppClassify(): String =
        if (appClassifyStr.isEmpty()) StringDecoder.decrypt("") else appClassifyStr

    /**
     * For example, dynamicIconUrl "" with iconUrl "a.png" returns "a.png"; if both are empty, it
     * returns "".
     */
    fun getDynamicIconUrlOrDefault(): String =
        if (dynamicIconUrl.isEmpty()) iconUrl else dynamicIconUrl

    companion object {
        fun fromJson(json: JSONObject?): AppProduct? {
            // A null object yields null, not a default product.
            if (null == json) return null
            // The isNull check matters because optString turns a JSON null into the text "null";
            // with the check, a null or missing key gives "".
            val prdId = if (json.isNull(StringDecoder.decrypt(""))) "" else json.optString(StringDecoder.decrypt(""), "")
            val productName = if (json.isNull(StringDecoder.decrypt(""))) "" else json.optString(StringDecoder.decrypt(""), "")
            val appClassifyStr = if (json.isNull(StringDecoder.decrypt(""))) "" else json.optString(StringDecoder.decrypt(""), "")
            // optInt returns -1 for a missing key or a value that cannot be read as a number;
            // numeric strings are converted.
            val iconPictureId = json.optInt(StringDecoder.decrypt(""), -1)
            val iconPictureName = if (json.isNull(StringDecoder.decrypt(""))) StringDecoder.decrypt("") else json.optString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            val iconUrl = if (json.isNull(StringDecoder.decrypt(""))) "" else json.optString(StringDecoder.decrypt(""), "")
            val gameLevelPictureUrl = if (json.isNull(StringDecoder.decrypt(""))) "" else json.optString(StringDecoder.decrypt(""), "")
            val gameLevelPictureId = json.optInt(
                StringDecoder.decrypt(""),
                -1
            )
            val gameLevelPictureName = if (json.isNull(StringDecoder.decrypt(""))) StringDecoder.decrypt("") else json.optString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            val dynamicIconUrl = if (json.isNull(StringDecoder.decrypt(""))) "" else json.optString(StringDecoder.decrypt(""), "")
            // optDouble falls back to 0.0 in the same way, and no range check is made.
            val star = json.optDouble(StringDecoder.decrypt(""), 0.0)
            val starScore = json.optDouble(StringDecoder.decrypt(""), 0.0)

            // The arguments are positional and must follow the constructor order exactly.
            return AppProduct(
                prdId, productName, appClassifyStr, iconPictureId, iconPictureName, iconUrl,
                gameLevelPictureUrl, gameLevelPictureId, gameLevelPictureName, dynamicIconUrl, star, starScore
            )
        }
    }

    /**
     * Replaces the generated data-class text with labelled fields and closes with a parenthesis.
     */
    override fun toString(): String {
        return StringDecoder.decrypt("") + prdId +
                StringDecoder.decrypt("") + productName +
                StringDecoder.decrypt("") + appClassifyStr +
                StringDecoder.decrypt("") + iconPictureId +
                StringDecoder.decrypt("") + iconPictureName +
                StringDecoder.decrypt("") + iconUrl +
                StringDecoder.decrypt("") + gameLevelPictureUrl +
                StringDecoder.decrypt("") + gameLevelPictureId +
                StringDecoder.decrypt("") + gameLevelPictureName +
                StringDecoder.decrypt("") + dynamicIconUrl +
                StringDecoder.decrypt("") + star +
                StringDecoder.decrypt("") + starScore + ")"
    }
}
