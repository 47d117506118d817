package com.biz.base.model

import org.json.JSONObject

/**
 * 用户额度信息数据类
 *
 * 用于存储用户的额度相关信息，包括现金额度和红包额度
 *
 * @property cashQuota 现金额度数值，默认0.0
 * @property redBagQuota 红包额度数值，默认0
 *
 * 使用示例：
 * ```
 * val quotaInfo = QuotaInfo(
 *     cashQuota = 100.50,
 *     redBagQuota = 5
 * )
 * ```
 */
data class QuotaInfo(
    val cashQuota: Double = 0.0,
    val redBagQuota: Int = 0
){
    /**
     * companion object 用于将 JSON 对象转换为 QuotaInfo 数据类
     *
     * @param json JSON 对象
     * @return QuotaInfo 数据类，json 为 null 时返回 null
     */
    companion object {
        fun QuotaInfo(json: JSONObject?): QuotaInfo?{
            if (json == null) {return null}
            return QuotaInfo(
                cashQuota = json.optDouble(StringDecoder.decode(""), 0.0),
                redBagQuota = json.optInt(StringDecoder.decode(""), 0)
            )
        }
    }
}
