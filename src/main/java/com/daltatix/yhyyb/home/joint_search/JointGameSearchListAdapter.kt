/*
 * Binds search-result rows for a BaseQuickAdapter list with load-more paging, filling the icon,
 * name, subtitle, rating and action label from one of two item sources. itemType 5 reads the
 * gameBean and 6 reads the productItem, while any other type or a missing source resets the row.
 */
package com.daltatix.yhyyb.home.joint_search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.ImageLoader
import com.biz.base.model.ListItem2
import com.biz.base.model.StringDecoder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemJointGameSearchResultListBinding

class JointGameSearchListAdapter : BaseQuickAdapter<ListItem2, BaseViewHolder>(R.layout.item_joint_game_search_result_list), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ListItem2) {
        // Binds to the recycled row's existing views rather than inflating a new layout.
        val binding = ItemJointGameSearchResultListBinding.bind(holder.itemView)
        val gameBean = item.gameBean
        val productItem = item.productItem
        if (item.itemType == 5 && gameBean != null) {
            binding.ivGameIcon.apply {
                // Game rows use displayIconUrl while product rows use iconUrl, and both show the
                // same placeholder.
                ImageLoader.loadImage(this, gameBean.displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c8)
            }
            binding.tvGameName.text = gameBean.productName
            binding.tvGameSubTitle.text = gameBean.simpleDesc
            binding.gameScoreRatingBar.showScore(gameBean.star, gameBean.starScore)
            binding.tvGo.apply {
                text = StringDecoder.decrypt("")
            }
        } else if (item.itemType == 6 && productItem != null) {
            binding.ivGameIcon.apply {
                ImageLoader.loadImage(this, productItem.iconUrl, placeholder = R.drawable.bg_f4f4f4_c8)
            }
            binding.tvGameName.text = productItem.productName
            binding.tvGameSubTitle.text = productItem.simpleDesc
            binding.gameScoreRatingBar.showScore(productItem.star, productItem.starScore)
            binding.tvGo.apply {
                text = StringDecoder.decrypt("")
            }
        } else {
            // Every field is overwritten with blank values so that a recycled row does not keep
            // the previous item's icon, text or score.
            binding.ivGameIcon.apply {
                ImageLoader.loadImage(this, "", placeholder = R.drawable.bg_f4f4f4_c8)
            }
            binding.tvGameName.text = ""
            binding.tvGameSubTitle.text = ""
            binding.gameScoreRatingBar.showScore(0.0, "")
            binding.tvGo.apply {
                text = ""
            }
        }
    }
}
