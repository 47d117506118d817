/*
 * Models one quota record and builds it from an org.json object. fromJson reads each field under a
 * key looked up through ls on a string resource, so the JSON key names come from resources, not
 * literals. Fields that are absent or of the wrong type fall back to the opt defaults.
 */
package com.biz.base.model

import org.json.JSONObject

/**
 * 额度记录模型
 */
data class QuotaRecord(
    /**
     * ID
     */
    val id: Long = -1,

    /**
     * 过期时间
     */
    val expireTime: Long = 0L,

    /**
     * 剩余天数
     */
    val leftDays: Int = 0,

    /**
     * 名称
     */
    val name: String = "",

    /**
     * 额度次数
     */
    val number: Int = 0,

    /**
     * 单位
     */
    val unit: String = "",

    /**
     * 已使用数量
     */
    val usedNumber: Int = 0,

    /**
     * 数值
     */
    val value: Int = 0

) {
    companion object {
        /**
         * 解析 JSON
         */
        fun fromJson(json: JSONObject?): QuotaRecord? {
            // A null object yields null rather than an all-default record.
            json ?: return null

            // id falls back to -1, matching the constructor default; other numbers fall back to 0
            // and strings to empty.
            return QuotaRecord(
                id = json.optLong(ls(R2.string.field_60_phgov6), -1L),
                expireTime = json.optLong(ls(R2.string.field_61_phgov6)),
                leftDays = json.optInt(ls(R2.string.field_62_phgov6)),
                name = json.optString(ls(R2.string.field_63_phgov6)),
                number = json.optInt(ls(R2.string.field_64_phgov6)),
                unit = json.optString(ls(R2.string.field_65_phgov6)),
                usedNumber = json.optInt(ls(R2.string.field_66_phgov6)),
                value = json.optInt(ls(R2.string.field_67_phgov6)),
            )
        }
    }
}
