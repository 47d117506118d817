/*
 * Serializable pair of an optional amount and optional red-bag details. Fields that are absent
 * decode to null, zero or empty.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class RedBagInfo(
    val amount: Amount? = null,
    val redBag: RedBagDetail? = null
) {
    @Serializable
    data class Amount(
        val amount: Double = 0.0,
    )

    @Serializable
    data class RedBagDetail(
        val amount: Int = 0,
        val redBagName: String = "",
        val tag: String = ""
    )

}
