/*
 * Builds an AccountInfo from a JSON object by passing two nested objects, each read at a key from
 * StringDecoder.decrypt and possibly null, to their own parsers.
 */
package com.biz.base.model

import org.json.JSONObject

data class AccountInfo(
    val accountId: String,
    val profile: LimitTimePassReward? = null,
    val wallet: RandomRankState? = null
) {
    companion object AccountInfoParser {
        fun parse(accountId: String, json: JSONObject?): AccountInfo? {
            // A null input gives no AccountInfo at all, not one holding only the id.
            json ?: return null

            return AccountInfo(
                accountId = accountId,
                profile = json.optJSONObject(StringDecoder.decrypt("")).let { LimitTimePassReward.fromJson(it) },
                wallet = json.optJSONObject(StringDecoder.decrypt("")).let { RandomRankState.parse(it) }
            )
        }
    }
}
