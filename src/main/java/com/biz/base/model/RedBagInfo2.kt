/*
 * Builds a red-bag reward summary from a JSONObject and returns null for null input. Each array
 * element goes through DayReward.parse, and null results are dropped. Absent fields fall back to
 * the constructor defaults.
 */
package com.biz.base.model

import org.json.JSONObject

data class RedBagInfo2(
    val redBagList: List<DayReward> = emptyList(),
    val todayReceiveStatus: Int = 0
) : BaseModel(4) {
    companion object {
        fun parse(json: JSONObject?): RedBagInfo2? {
            if (json == null) return null

            val dayRewardArray = json.optJSONArray(StringDecoder.decrypt(""))
            val dayRewardList = mutableListOf<DayReward>()

            // An absent or empty array leaves an empty list rather than null.
            if (dayRewardArray != null && dayRewardArray.length() > 0) {
                for (i in 0 until dayRewardArray.length()) {
                    // optJSONObject yields null for entries that are not objects, so parse returns
                    // null and the entry is skipped; three entries with one string keep two
                    // rewards.
                    DayReward.parse(dayRewardArray.optJSONObject(i))?.let(dayRewardList::add)
                }
            }

            return RedBagInfo2(
                redBagList = dayRewardList,
                todayReceiveStatus = json.optInt(StringDecoder.decrypt(""), 0)
            )
        }
    }

    data class DayReward(
        val amount: Double = 0.0,
        val day: Int = 0,
        val dayDesc: String = "",
        val status: Int = 0,
        val statusDesc: String = ""
    ) {
        companion object {
            /**
             * Each missing or mistyped key takes its default, such as 0.0 for amount or an empty
             * string for dayDesc.
             */
            fun parse(json: JSONObject?): DayReward? {
                if (json == null) return null

                return DayReward(
                    amount = json.optDouble(StringDecoder.decrypt(""), 0.0),
                    day = json.optInt(StringDecoder.decrypt(""), 0),
                    dayDesc = json.optString(StringDecoder.decrypt(""), ""),
                    status = json.optInt(StringDecoder.decrypt(""), 0),
                    statusDesc = json.optString(StringDecoder.decrypt(""), "")
                )
            }
        }
    }
}
