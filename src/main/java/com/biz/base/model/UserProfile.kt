/*
 * Mutable user profile that holds the nickname, avatar, and the original and current cash and
 * red-packet quotas, each with a default, and passes 1 to BaseModel.
 */
package com.biz.base.model

data class UserProfile(
    /**
     * 用户名
     */
    var nickname: String = StringDecoder.decrypt(""),

    /**
     * 头像
     */
    var headPortrait: String = "",

    /**
     * 原始提现额度
     */
    var originCashQuota: Double = 0.0,

    /**
     * 原始红包额度
     */
    var originRedBagQuota: Int = 0,

    /**
     * 提现额度
     */
    var cashQuota: Double = 0.0,

    /**
     * 额度红包
     */
    var redBagQuota: Int = 0
): BaseModel(1)
