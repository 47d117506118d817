/*
 * Serializable guild name with an integer pass; absent fields decode to an empty name and zero.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class GuildPass(
    val guildName: String = "",
    val pass: Int = 0
)
