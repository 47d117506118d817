/*
 * Binds the reset screen's paged rows to an icon, a name and a selection mark. Each row is a
 * GameResetViewModel.GameResetItem that wraps a product. Implementing LoadMoreModule provides the
 * loadMoreModule the activity uses for paging.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.loadImage
import com.chad.library.adapter.base.module.LoadMoreModule
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGameResetBinding

internal class GameResetListAdapter : BaseQuickAdapter<GameResetViewModel.GameResetItem, BaseViewHolder>(
    R.layout.wan_game_business_item_game_reset
), LoadMoreModule {
    override fun convert(
        holder: BaseViewHolder,
        item: GameResetViewModel.GameResetItem
    ) {
        val binding = WanGameBusinessItemGameResetBinding.bind(holder.itemView)
        binding.ivGameIcon.loadImage(
            item.item.iconUrl
        )
        binding.tvGameName.text = item.item.productName

        // The mark depends only on isSelected, so the activity must call notifyItemChanged after
        // flipping that flag for the row to redraw.
        binding.ivSelected.setImageResource(if (item.isSelected) R.mipmap.wan_game_business_img_reset_2 else R.mipmap.wan_game_business_img_reset_1)
    }
}
