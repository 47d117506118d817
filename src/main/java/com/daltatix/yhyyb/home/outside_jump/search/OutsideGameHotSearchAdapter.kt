/*
 * Binds each hot-search product row by loading its icon with a placeholder, showing its name and
 * showing its income string prefixed with a plus sign.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.ImageLoader
import com.biz.base.model.ProductItem
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameHotSearchBinding

/**
 * 游戏热搜
 */
class OutsideGameHotSearchAdapter : BaseQuickAdapter<ProductItem, BaseViewHolder>(R.layout.item_outside_game_hot_search) {

    override fun convert(holder: BaseViewHolder, item: ProductItem) {
        // The binding is rebuilt from the recycled item view on every convert call instead of
        // being cached in the holder.
        with(ItemOutsideGameHotSearchBinding.bind(holder.itemView)) {
            ImageLoader.loadImage(ivGameIcon, item.iconUrl, placeHolder = R.drawable.bg_f4f4f4_c8)
            tvGameName.text = item.productName
            tvGameMoney.text = "+${item.incomeStr}"
        }
    }
}
