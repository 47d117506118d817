/*
 * Turns sign-in JSON into immutable data classes. The outer parse walks an array of SignInItem
 * objects, and each item parses its nested SignInReward. Absent fields fall back to constructor
 * defaults, so only a null root object yields null. The model passes 6 to BaseModel.
 */
package com.biz.base.model

import org.json.JSONObject

data class SignInData2(
    val respList: List<SignInItem> = emptyList(),
    val todaySignInStatus: Int = 0
) : BaseModel(6) {

    data class SignInItem(
        val signed: Boolean = false,
        val message: String = "",
        val reward: SignInReward = SignInReward()
    ) {
        companion object {
            fun parse(json: JSONObject?): SignInItem? {
                if (json == null) return null
                // The isNull checks turn an explicit JSON null into "" rather than optString's
                // "null" text. A missing or non-object reward becomes a default SignInReward, so
                // reward is never null.
                return SignInItem(
                    signed = json.optBoolean(StringDecoder.decode(""), false),
                    message = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), ""),
                    reward = SignInReward.parse(json.optJSONObject(StringDecoder.decode(""))) ?: SignInReward()
                )
            }
        }
    }

    data class SignInReward(
        val signRewardAmount: String = "",
        val statusDesc: String = "",
        val status: Int = 1
    ) {
        companion object {
            fun parse(json: JSONObject?): SignInReward? {
                if (json == null) return null
                // status becomes 1 when the field is absent or not convertible to an int.
                return SignInReward(
                    signRewardAmount = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), ""),
                    statusDesc = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), ""),
                    status = json.optInt(StringDecoder.decode(""), 1)
                )
            }
        }
    }

    companion object {
        fun parse(json: JSONObject?): SignInData2? {
            if (json == null) return null
            val respListJson = json.optJSONArray(StringDecoder.decode(""))
            val respList = mutableListOf<SignInItem>()
            // A missing or empty array gives an empty list. Entries that are not objects parse to
            // null and are skipped, so [obj, 5, obj] gives two items.
            if (respListJson != null && respListJson.length() > 0) {
                for (i in 0 until respListJson.length()) {
                    val itemJson = respListJson.optJSONObject(i)
                    val item = SignInItem.parse(itemJson)
                    if (item != null) {
                        respList.add(item)
                    }
                }
            }
            // todaySignInStatus is 0 when the field is absent.
            return SignInData2(
                respList = respList,
                todaySignInStatus = json.optInt(StringDecoder.decode(""), 0)
            )
        }
    }

}
