/*
 * Serializable banner entry whose defaults fill in missing fields, where type values 1, 2 and 3
 * mark picture, video and link banners.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class BannerItem(
    val id: Long = -1,
    val pictureUrl: String = "",
    val linkUrl: String = "",
    val type: Int = 0
) {
    val isPictureType: Boolean
        get() = type == 1

    val isVideoType: Boolean
        get() = type == 2

    val isLinkType: Boolean
        get() = type == 3
}
