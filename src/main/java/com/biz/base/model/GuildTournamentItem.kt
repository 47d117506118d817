/*
 * List item whose type defaults to 3, carrying a mutable banner list.
 */
package com.biz.base.model

data class GuildTournamentItem(override val type: Int = 3, val bannerList: MutableList<BannerItem>) : ListItem()
