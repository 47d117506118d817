/*
 * Holds randomly obtained leaderboard data parsed from JSON: whether to show the window, the
 * current rank and a list of UserInfo3 entries.
 */
package com.biz.base.model

import org.json.JSONObject

/**
 * 随机获得的排行榜数据
 *
 */
data class RandomRankState(
    val showWindows: Boolean = false,
    val currentRank: Int = 0,
    val randomInfoList: List<UserInfo3> = emptyList()
) {
    companion object {
        /**
         * Returns null for a null object. A missing showWindows gives false and a missing rank
         * gives 0. Entries for which UserInfo3.fromJson returns null are skipped, and a missing or
         * empty array gives an empty list.
         */
        fun parse(json: JSONObject?): RandomRankState? {
            json ?: return null
            val showWindows = json.optBoolean(StringDecoder.decrypt(""))
            val currentRank = json.optInt(StringDecoder.decrypt(""), 0)
            val randomInfoList = mutableListOf<UserInfo3>()
            val randomInfoListJson = json.optJSONArray(StringDecoder.decrypt(""))
            if (randomInfoListJson != null && randomInfoListJson.length() > 0) {
                for (i in 0 until randomInfoListJson.length()) {
                    UserInfo3.fromJson(randomInfoListJson.optJSONObject(i))?.let { item -> randomInfoList.add(item) }
                }
            }
            return RandomRankState(showWindows, currentRank, randomInfoList)
        }
    }
}
