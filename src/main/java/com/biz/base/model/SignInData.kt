/*
 * Builds a sign-in model from org.json objects: a list of per-day entries plus an integer status
 * for today, with 5 passed to BaseModel. SignInData.fromJson reads one array field and turns each
 * element into a SignInDay through SignInDay.fromJson, then reads the status, getting every key
 * from StringDecoder.decrypt. Missing or mistyped fields fall back to empty strings, zero or an
 * empty list instead of throwing.
 */
package com.biz.base.model

import org.json.JSONObject

data class SignInData(
    val dayList: List<SignInDay> = emptyList(),
    val todaySignInStatus: Int = 0
) : BaseModel(5) {

    companion object {
        /**
         * Returns null only for a null object; a missing, non-array or empty array still gives a
         * result, with an empty dayList.
         */
        fun fromJson(json: JSONObject?): SignInData? {
            if (json == null) return null
            val array = json.optJSONArray(StringDecoder.decrypt(""))
            val daysList = array?.takeIf { it.length() > 0 }?.let { nonEmptyArray ->
                ArrayList<SignInDay>().apply {
                    for (i in 0 until nonEmptyArray.length()) {
                        // Elements that are not objects give null and are skipped, so an array of
                        // three with one bad element yields two days.
                        SignInDay.fromJson(nonEmptyArray.optJSONObject(i))?.let { day ->
                            add(day)
                        }
                    }
                }
            } ?: ArrayList()
            // optInt gives 0 when the key is absent or its value cannot be read as a number.
            val todaySignInStatus = json.optInt(StringDecoder.decrypt(""), 0)
            return SignInData(
                dayList = daysList,
                todaySignInStatus = todaySignInStatus
            )

        }
    }

    data class SignInDay(
        val amountDesc: String = "",
        val dayDesc: String = "",
        val omitSignIn: Int = 0,
        val status: Int = 0,
        val today: Int = 0,
    ) {
        companion object {
            fun fromJson(json: JSONObject?): SignInDay? {
                if (json == null) return null
                // The isNull check keeps a JSON null from coming through optString as the literal
                // text "null"; absent keys also map to "".
                val amountDesc = if (json.isNull(StringDecoder.decrypt(""))) {
                    ""
                } else {
                    json.optString(StringDecoder.decrypt(""), "")
                }
                val dayDesc = if (json.isNull(StringDecoder.decrypt(""))) {
                    ""
                } else {
                    json.optString(StringDecoder.decrypt(""), "")
                }
                // Each integer flag defaults to 0 when absent or non-numeric.
                val omitSignIn = json.optInt(StringDecoder.decrypt(""), 0)
                val status = json.optInt(StringDecoder.decrypt(""), 0)
                val today = json.optInt(StringDecoder.decrypt(""), 0)
                return SignInDay(
                    amountDesc = amountDesc,
                    dayDesc = dayDesc,
                    omitSignIn = omitSignIn,
                    status = status,
                    today = today,
                )
            }
        }
    }
}
