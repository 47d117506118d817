/*
 * Serializable guild recommendations; absent fields decode to an empty list and zero.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class GuildRecommendList(
    val guildList: List<GuildInfo> = emptyList(),
    val needRecommend: Int = 0,
)
