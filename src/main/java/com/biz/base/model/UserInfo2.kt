/*
 * Holds a user's profile, VIP state and switch flags as a serializable record; every field has a
 * default, so absent keys decode to empty, false or zero.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class UserInfo2(
    val userClass: String = "",
    val userSceneMap: Map<String, String> = HashMap(),
    val redBagQuota: Double = 0.0,
    var headPortrait: String = "",
    var nickname: String = "",
    var weixinOpenId: String = "",
    var weixinUnionId: String = "",
    var aliUserId: String = "",
    val embeddedPrdId: String = "",
    val embeddedProductName: String = "",
    var vip: Boolean = false,
    var leftTime: Long = 0,
    var remainFreeAdTime: Long = 0,
    var vipType: Int = 0,
    var lastUpdateVipTime: Long = 0,
    val auditSwitch: Boolean = false,
    val appStoreAuditSwitch: Boolean = false,
    val oasas: Boolean = false,
) {

    /**
     * Recomputed on each read: true only while vip is set and no more than leftTime milliseconds
     * have passed since lastUpdateVipTime, e.g. updated at 1000 with leftTime 500 stays valid
     * through 1500.
     */
    val isVipValid: Boolean get() = vip && (System.currentTimeMillis() - lastUpdateVipTime) <= leftTime

    companion object {
        /**
         * Returns the generated serializer for encoding or decoding this class.
         */
        fun getSerializer() = serializer()
    }
}
