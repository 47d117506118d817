/*
 * A serializable group record whose defaults let missing keys decode, with the id defaulting to
 * -1.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupInfo(
    val headPortrait: String = "",
    val id: Long = -1,
    val maxUserCount: Int = 0,
    val name: String = "",
    val userCount: Int = 0,
    val ownerUserNickname: String = "",
    val description: String = ""
)
