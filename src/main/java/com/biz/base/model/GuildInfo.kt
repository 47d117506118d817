/*
 * Serializable guild record whose defaults, such as an id of -1 and empty strings, let decoding
 * fill fields missing from the input.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class GuildInfo(
    val gameList: List<ProductItem> = listOf(),
    val headPortrait: String = "",
    val id: Long = -1,
    val maxUserCount: Int = 0,
    val name: String = "",
    val userCount: Int = 0,
    val value: Float = 0.0f,
    val guildNo: String = "",
) {
    companion object {
    }
}
