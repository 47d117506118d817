/*
 * Builds a list of VIP ad cards from JSON. A null object returns null, while a missing or empty
 * array returns an empty list.
 */
package com.biz.base.model

import org.json.JSONObject

data class VipAdCardList(
    val vipAdCardInfoVOList: List<QuotaRecord> = emptyList()
) {

    companion object {

        fun parse(jsonObject: JSONObject?): VipAdCardList? {
            if (jsonObject == null) {
                return null
            }

            val jsonArr = jsonObject.optJSONArray(StringDecoder.decrypt(""))

            if (jsonArr == null || jsonArr.length() <= 0) {
                return VipAdCardList()
            }

            val lstCards = mutableListOf<QuotaRecord>()
            for (index in 0 until jsonArr.length()) {
                // Entries for which QuotaRecord.fromJson returns null are dropped, so the result
                // can be shorter than the array.
                QuotaRecord.fromJson(jsonArr.optJSONObject(index))?.let {
                    lstCards.add(it)
                }
            }

            return VipAdCardList(lstCards)
        }
    }
}
