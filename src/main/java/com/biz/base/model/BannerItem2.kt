/*
 * Serializable banner record whose defaults let missing fields still deserialize, with flags
 * testing the numeric type code.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class BannerItem2(
    val id: Long = -1,
    val picUrl: String = "",
    val linkUrl: String = "",
    val type: Int = 0,
) {
    val isType2: Boolean
        get() = type == 2

    val isType1: Boolean
        get() = type == 1
}
