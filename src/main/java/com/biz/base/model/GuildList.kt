/*
 * Serializable holder of guilds whose list defaults to empty, so a payload without that field
 * still decodes.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class GuildList(
    val guildList: List<GuildInfo2> = emptyList()
)
