/*
 * Serializable banner data with a game list and a display flag.
 */
package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2Bean
import kotlinx.serialization.Serializable

/**
 * 活动图
 */
@Serializable
data class ActivityBanner(
    val activityId: Long = -1L,
    val picUrl: String = "",
    val gameList: List<GameV2Bean> = emptyList(),
    val show: Int = 0
) {
    /**
     * Only show == 1 counts as shown.
     */
    val isShown: Boolean
        get() = show == 1
}
