/*
 * Holds a user profile whose privilege field is an array, so equality and hashing are written by
 * hand. It also converts the profile to nested JSON, with the two ids at the top level and every
 * other field inside a child object.
 */
package com.biz.base.model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class UserProfile3(
    val unionId: String,
    val openId: String,
    val nickName: String,
    val sex: Int,
    val iconUrl: String,
    val country: String,
    val province: String,
    val city: String,
    val language: String,
    val privilege: Array<String>,
) {
    /**
     * The generated data-class equals would compare arrays by reference, but contentEquals makes
     * two profiles with equal privilege elements equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UserProfile3

        if (unionId != other.unionId) return false
        if (openId != other.openId) return false
        if (nickName != other.nickName) return false
        if (sex != other.sex) return false
        if (iconUrl != other.iconUrl) return false
        if (country != other.country) return false
        if (province != other.province) return false
        if (city != other.city) return false
        if (language != other.language) return false
        if (!privilege.contentEquals(other.privilege)) return false

        return true
    }

    /**
     * Mirrors equals field by field and uses contentHashCode, so equal profiles hash alike and can
     * serve as set elements or map keys.
     */
    override fun hashCode(): Int {
        var result = unionId.hashCode()
        result = 31 * result + openId.hashCode()
        result = 31 * result + nickName.hashCode()
        result = 31 * result + sex.hashCode()
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + country.hashCode()
        result = 31 * result + province.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + privilege.contentHashCode()
        return result
    }

    /**
     * Key names come from decoded constants, and a JSONException from any put stops the build and
     * passes to the caller.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val userInfo = JSONObject()
        userInfo.put(StringDecoder.decrypt(""), this.unionId)
        userInfo.put(StringDecoder.decrypt(""), this.openId)

        val json = JSONObject()
        json.put(StringDecoder.decrypt(""), this.nickName) // Nickname
        json.put(StringDecoder.decrypt(""), this.sex) // Gender
        json.put(StringDecoder.decrypt(""), this.iconUrl) // Avatar
        json.put(StringDecoder.decrypt(""), this.country) // Country
        json.put(StringDecoder.decrypt(""), this.province) // Province
        json.put(StringDecoder.decrypt(""), this.city) // City
        json.put(StringDecoder.decrypt(""), this.language) // Language
        // Copies the privilege elements into a JSON array, keeping their order.
        json.put(StringDecoder.decrypt(""), JSONArray(this.privilege))

        userInfo.put(StringDecoder.decrypt(""), json)
        return userInfo
    }
}
