/*
 * Parses a reward record, with optional cash, props, gold and coin parts, from a JSONObject. The
 * top-level fromJson reads the scalar fields with opt defaults. For each nested part it calls that
 * part's own fromJson only when optJSONObject finds an object under the decoded key; otherwise the
 * part stays null. A status of 1 marks the record active through isActive, and every key and
 * toString separator comes from StringDecoder.decode.
 */
package com.biz.base.model

import org.json.JSONObject

/**
 * 奖励数据模型
 * @param rewardTime 奖励时间
 * @param name 奖励名称
 * @param cash 现金奖励
 * @param status 状态
 * @param props 道具奖励
 * @param gold 金币奖励
 * @param coin 金豆奖励
 */
data class RewardData(
    val rewardTime: Long = 0,
    val name: String = "",
    val cash: Cash? = null,
    val status: Int = 0,
    val props: Props? = null,
    val gold: Gold? = null,
    val coin: Coin? = null
) {
    /** 是否有效（status == 1） */
    val isActive: Boolean get() = status == 1

    override fun toString(): String {
        // Nested parts render through their own toString, and an absent part prints as null.
        return "${StringDecoder.decode("")}$rewardTime${StringDecoder.decode("")}$name${StringDecoder.decode("")}$cash${StringDecoder.decode("")}$status${StringDecoder.decode("")}$props${StringDecoder.decode("")}$gold${StringDecoder.decode("")}$coin"
    }

    data class Cash(
        val amount: Double = 0.0
    ) {
        companion object {
            fun fromJson(json: JSONObject?): Cash? {
                if (json == null) return null
                // A missing or unparseable amount yields 0.0.
                return Cash(amount = json.optDouble(StringDecoder.decode(""), 0.0))
            }
        }
        override fun toString(): String = "${StringDecoder.decode("")}$amount"
    }

    data class Props(
        val propsExpireTime: Long = 0,
        val propsName: String = "",
        val propsNum: Int = 0
    ) {
        companion object {
            fun fromJson(json: JSONObject?): Props? {
                if (json == null) return null
                // Each field falls back on its own, so a partial object still yields a Props that
                // keeps the values that are present.
                return Props(
                    propsExpireTime = json.optLong(StringDecoder.decode(""), 0),
                    propsName = json.optString(StringDecoder.decode(""), ""),
                    propsNum = json.optInt(StringDecoder.decode(""), 0)
                )
            }
        }
        override fun toString(): String = "${StringDecoder.decode("")}$propsExpireTime${StringDecoder.decode("")}$propsName${StringDecoder.decode("")}$propsNum"
    }

    data class Gold(
        val amount: Int = 0
    ) {
        companion object {
            fun fromJson(json: JSONObject?): Gold? {
                if (json == null) return null
                // Gold and Coin parse the same way; optInt truncates a fractional number, so 2.9
                // becomes 2.
                return Gold(amount = json.optInt(StringDecoder.decode(""), 0))
            }
        }
        override fun toString(): String = "${StringDecoder.decode("")}$amount"
    }

    data class Coin(
        val amount: Int = 0
    ) {
        companion object {
            fun fromJson(json: JSONObject?): Coin? {
                if (json == null) return null
                return Coin(amount = json.optInt(StringDecoder.decode(""), 0))
            }
        }
        override fun toString(): String = "${StringDecoder.decode("")}$amount"
    }

    companion object {
        fun fromJson(json: JSONObject?): RewardData? {
            if (json == null) return null
            // optJSONObject returns null when the key is absent or holds a non-object, so let
            // skips the nested parse and the field stays null.
            return RewardData(
                rewardTime = json.optLong(StringDecoder.decode(""), 0),
                name = json.optString(StringDecoder.decode(""), ""),
                cash = json.optJSONObject(StringDecoder.decode(""))?.let { Cash.fromJson(it) },
                status = json.optInt(StringDecoder.decode(""), 0),
                props = json.optJSONObject(StringDecoder.decode(""))?.let { Props.fromJson(it) },
                gold = json.optJSONObject(StringDecoder.decode(""))?.let { Gold.fromJson(it) },
                coin = json.optJSONObject(StringDecoder.decode(""))?.let { Coin.fromJson(it) }
            )
        }
    }
}
