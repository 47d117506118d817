/*
 * Builds a UserInfo3 from an optional JSONObject, returning null for null input and using empty
 * strings for absent fields.
 */
package com.biz.base.model

import org.json.JSONObject

data class UserInfo3(val headPortrait: String = "", val nickName: String = "") {

    companion object {

        fun fromJson(json: JSONObject?): UserInfo3? {
            if (json == null) {
                return null
            }
            val headPortraitValue: String
            val nickNameValue: String
            // isNull is true for an absent key or a JSON null, so checking it first keeps
            // optString from returning the text "null".
            if (json.isNull(StringDecoder.decrypt(""))) {
                headPortraitValue = ""
            } else {
                headPortraitValue = json.optString(StringDecoder.decrypt(""), "")
            }
            if (json.isNull(StringDecoder.decrypt(""))) {
                nickNameValue = ""
            } else {
                nickNameValue = json.optString(StringDecoder.decrypt(""), "")
            }
            return UserInfo3(headPortraitValue, nickNameValue)
        }
    }

}
