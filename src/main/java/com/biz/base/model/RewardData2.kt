/*
 * Turns a JSON object into a RewardData2 tree. The top-level parse reads up to five nested
 * objects, each at a key from StringDecoder.decrypt, and hands each one to the matching nested
 * parser. Every parser here returns null for null input, so a missing entry, or one that is not an
 * object, leaves its field null. Bundle2 reuses the Balance and RedBag parsers on its own
 * children.
 */
package com.biz.base.model

import org.json.JSONObject

data class RewardData2(
    val balance: Balance? = null,
    val props: PropsInfo? = null,
    val redBag: RedBag? = null,
    val redBagInfo: RedBagInfo? = null,
    val bundle: Bundle2? = null
) {
    companion object RewardDataParser {
        fun parse(json: JSONObject?): RewardData2? {
            // A null input yields null, but an empty JSON object yields a RewardData2 whose five
            // fields are all null.
            json ?: return null

            return RewardData2(
                balance = json.optJSONObject(StringDecoder.decrypt("")).let { Balance.parse(it) },
                props = json.optJSONObject(StringDecoder.decrypt("")).let { PropsInfo.parse(it) },
                redBag = json.optJSONObject(StringDecoder.decrypt("")).let { RedBag.parse(it) },
                redBagInfo = json.optJSONObject(StringDecoder.decrypt("")).let { RedBagInfo.parse(it) },
                bundle = json.optJSONObject(StringDecoder.decrypt("")).let { Bundle2.parse(it) }
            )
        }
    }

    data class Balance(
        val amount: Double = 0.0
    ) {
        companion object BalanceParser {
            fun parse(json: JSONObject?): Balance? {
                json ?: return null
                // The amount falls back to 0.0 when the key is absent or its value is not numeric.
                return Balance(
                    amount = json.optDouble(StringDecoder.decrypt(""), 0.0)
                )
            }
        }
    }

    data class PropsInfo(
        val userPropsContent: String = "",
        val propsExpireTime: Long = 0L,
        val propsName: String = "",
        val propsNum: Int = 0,
        val tag: String = ""
    ) {
        companion object PropsInfoParser {
            fun parse(json: JSONObject?): PropsInfo? {
                json ?: return null
                // Each field falls back to an empty string or zero when missing, so parsing never
                // throws here. propsNum is read with optInt, which truncates a fractional value:
                // 3.9 becomes 3.
                return PropsInfo(
                    userPropsContent = json.optString(StringDecoder.decrypt(""), ""),
                    propsExpireTime = json.optLong(StringDecoder.decrypt(""), 0L),
                    propsName = json.optString(StringDecoder.decrypt(""), ""),
                    propsNum = json.optInt(StringDecoder.decrypt(""), 0),
                    tag = json.optString(StringDecoder.decrypt(""), "")
                )
            }
        }
    }

    data class RedBag(
        val amount: Int = 0,
        val redBagName: String = "",
        val tag: String = ""
    ) {
        companion object RedBagParser {
            fun parse(json: JSONObject?): RedBag? {
                json ?: return null
                // amount is an Int here, unlike Balance's Double, so a fractional amount is
                // truncated.
                return RedBag(
                    amount = json.optInt(StringDecoder.decrypt(""), 0),
                    redBagName = json.optString(StringDecoder.decrypt(""), ""),
                    tag = json.optString(StringDecoder.decrypt(""), "")
                )
            }
        }
    }

    /**
     * Has the same fields as RedBag and is read the same way, but it is a separate type filled
     * from its own top-level entry.
     */
    data class RedBagInfo(
        val amount: Int = 0,
        val redBagName: String = "",
        val tag: String = ""
    ) {
        companion object RedBagInfoParser {
            fun parse(json: JSONObject?): RedBagInfo? {
                json ?: return null
                return RedBagInfo(
                    amount = json.optInt(StringDecoder.decrypt(""), 0),
                    redBagName = json.optString(StringDecoder.decrypt(""), ""),
                    tag = json.optString(StringDecoder.decrypt(""), "")
                )
            }
        }
    }

    data class Bundle2(
        val balance: Balance? = null,
        val redBag: RedBag? = null
    ) {
        companion object BundleParser {
            fun parse(json: JSONObject?): Bundle2? {
                json ?: return null
                // The children are passed straight to the parsers, so a missing child gives a null
                // field, just as the let calls in the top-level parse do.
                return Bundle2(
                    balance = Balance.parse(json.optJSONObject(StringDecoder.decrypt(""))),
                    redBag = RedBag.parse(json.optJSONObject(StringDecoder.decrypt("")))
                )
            }
        }
    }
}
