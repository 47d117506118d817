/*
 * Binds each guild search result row: it loads the icon with a placeholder background and sets the
 * name and description. The leader and ID lines show the owner's nickname and the guild number,
 * each prefixed by text from StringDecoder.decrypt.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.GuildInfo2
import com.biz.base.model.StringDecoder
import com.biz.base.model.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameGuildsSearchResultListBinding

class OutsideJumpGameGuildsSearchListAdapter : BaseQuickAdapter<GuildInfo2, BaseViewHolder>(R.layout.item_outside_game_guilds_search_result_list) {
    override fun convert(holder: BaseViewHolder, item: GuildInfo2) {
        // Binds the item's existing view on each call instead of reusing a binding, so no binding
        // is cached in the holder.
        val binding = ItemOutsideGameGuildsSearchResultListBinding.bind(holder.itemView)

        binding.ivGuildsIcon.loadImage(item.headPortrait, bgZh = R.drawable.bg_f4f4f4_c8)
        binding.tvGuildsName.setText(item.name)
        binding.tvGameSubTitle.setText(item.description)
        binding.tvGuildsLeader.setText(StringDecoder.decrypt("") + item.ownerUserNickname)
        binding.tvGuildsId.setText(StringDecoder.decrypt("") + item.guildNo)
    }
}
