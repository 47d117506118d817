/*
 * Binds each recommended guild row with its icon, name, member count as current/max, owner
 * nickname and description. The item's isSelected flag decides whether the description shows in
 * full or on one line, and the arrow is rotated to match. Tapping the description area flips that
 * flag through expandDescription or closeDescription, which update the list item and call
 * notifyItemChanged so convert binds the row again. Tapping anywhere on the row opens a page for
 * the guild id, debounced so quick repeat taps count once.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.StringDecoder
import com.biz.base.model.getPixelSize
import com.biz.base.model.load
import com.chad.library.adapter.base.module.LoadMoreModule
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemListRecommendGuildBinding
import com.daltatix.yhyyb.utils.WanUtil

class OutsideGameGuildsRecommendAdapter : BaseQuickAdapter<OutsideGameGuildsSearchViewModel.GuildRecommendItem, BaseViewHolder>(
    R.layout.item_list_recommend_guild
), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: OutsideGameGuildsSearchViewModel.GuildRecommendItem) {
        val binding = ItemListRecommendGuildBinding.bind(holder.itemView)
        binding.ivGuildIcon.load(item.guild.headPortrait)
        binding.tvGuildsName.text = item.guild.name
        //公会人数
        binding.tvGuildsNum.text = StringDecoder.decode("") + item.guild.userCount + "/" + item.guild.maxUserCount
        //公会会长
        binding.tvGuildsPresident.text = StringDecoder.decode("") + item.guild.ownerUserNickname
        //公会说明
        binding.tvGuildsIntroduction.text = item.guild.description

        if (item.isSelected) {
            // Int.MAX_VALUE puts no limit on the line count, so the whole description shows while
            // expanded.
            binding.tvGuildsIntroduction.maxLines = Int.MAX_VALUE
            //箭头旋转180度
            binding.ivArrow.rotation = 180f
        } else {
            binding.tvGuildsIntroduction.maxLines = 1
            //箭头旋转0度
            binding.ivArrow.rotation = 0f
        }

        //展示箭头
        val maxWidth: Int = getPixelSize(context, R.dimen.wan_dp_289)
        var tvWidth = 0f
        try {
            // measureText gives the width in pixels of the whole description drawn on one line.
            // For example, 400px against a maxWidth of 350px means it cannot fit one line, so the
            // arrow and toggle are shown. Any exception falls back to 0, which hides the arrow.
            tvWidth = binding.tvGuildsIntroduction.paint.measureText(item.guild.description)
        } catch (e: Exception) {
            tvWidth = 0f
        }

        if (tvWidth >= maxWidth) {
            binding.ivArrow.visibility = View.VISIBLE
            binding.clGuildsIntroduction.setOnClickListener {
                if (item.isSelected) {
                    // layoutPosition is read when the click happens rather than at bind time, so
                    // it still points at this row if rows have moved since.
                    closeDescription(holder.layoutPosition)
                } else {
                    expandDescription(holder.layoutPosition)
                }
            }
        } else {
            binding.ivArrow.visibility = View.GONE
            // Row holders are reused, so this empty listener replaces a toggle listener left over
            // from an earlier bind.
            binding.clGuildsIntroduction.setOnClickListener { }
        }

        ClickUtils.applySingleDebouncing(binding.root) {
            WanUtil.openPageWithLongAndDefault(holder.itemView.context, StringDecoder.decode(""), item.guild.id)
        }
    }

    private fun expandDescription(position: Int) {
        // getOrNull skips a position outside the list, such as -1 for a holder that is no longer
        // laid out.
        data.getOrNull(position)?.let {
            it.isSelected = true
            notifyItemChanged(position)
        }
    }

    private fun closeDescription(position: Int) {
        data.getOrNull(position)?.let {
            it.isSelected = false
            notifyItemChanged(position)
        }
    }
}
