package com.biz.base.model

/**
 * VIP更新状态快照
 * @param vip isVip
 * @param leftTime VIP剩余时间（毫秒）
 * @param remainFreeAdTime 免费广告剩余时间（毫秒）
 * @param vipType VIP类型
 */
data class VipSnapshot(
    var vip: Boolean = false,
    var leftTime: Long = 0,
    var remainFreeAdTime: Long = 0,
    var vipType: Int = 0
){
    override fun toString(): String {
        return "${StringDecoder.decode("")}$vip${StringDecoder.decode("")}$leftTime${StringDecoder.decode("")}$remainFreeAdTime${StringDecoder.decode("")}$vipType"
    }
}
