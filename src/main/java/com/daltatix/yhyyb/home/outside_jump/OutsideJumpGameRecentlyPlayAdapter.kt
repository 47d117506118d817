/*
 * Binds each recently played try-app to the hot-search item layout: the icon is loaded from its
 * URL, then the name and income text are set.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.biz.base.model.ImageLoader
import com.biz.base.model.ProductItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameHotSearchBinding

/** Try-apps the user played lately. */
class OutsideJumpGameRecentlyPlayAdapter :
    BaseQuickAdapter<ProductItem, BaseViewHolder>(R.layout.item_outside_game_hot_search) {
    override fun convert(holder: BaseViewHolder, item: ProductItem) {
        // All three views are set on every bind, so a recycled row never keeps a previous app's
        // icon or text.
        with(ItemOutsideGameHotSearchBinding.bind(holder.itemView)) {
            ImageLoader.loadImage(ivGameIcon, item.iconUrl)
            tvGameName.text = item.productName
            tvGameMoney.text = item.incomeStr
        }
    }
}
