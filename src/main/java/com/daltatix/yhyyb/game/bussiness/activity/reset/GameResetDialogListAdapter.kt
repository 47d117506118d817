/*
 * Binds each product in the confirmation popup to a row showing its icon, loaded from iconUrl
 * through loadImage, and its name. Rows use view binding on the holder's item view. Unlike
 * GameResetListAdapter, there is no selection mark.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.AppProduct
import com.biz.base.model.loadImage
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemDialogGameResetBinding

class GameResetDialogListAdapter : BaseQuickAdapter<AppProduct, BaseViewHolder>(
    R.layout.wan_game_business_item_dialog_game_reset
) {
    override fun convert(holder: BaseViewHolder, item: AppProduct) {
        val binding = WanGameBusinessItemDialogGameResetBinding.bind(holder.itemView)
        binding.ivGameIcon.loadImage(
            item.iconUrl
        )
        binding.tvGameName.text = item.productName
    }
}
