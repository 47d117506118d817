/*
 * Serializable guild summary where every field has a default, so keys missing from decoded input
 * become -1, empty text or zero.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class GuildInfo2(
    val id: Long = -1,

    val description: String = "",

    val guildNo: String = "",

    val headPortrait: String = "",

    val name: String = "",

    val ownerUserNickname: String = "",

    val userCount: Int = 0,
)
