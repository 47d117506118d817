/*
 * Binds each ProductItem search result to a list row showing its icon, name, short description,
 * income text and star rating. LoadMoreModule adds BaseQuickAdapter's load-more support, which
 * paged results rely on.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import com.biz.base.model.ProductItem
import com.biz.base.model.StringDecoder
import com.biz.base.model.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameSearchResultListBinding

class OutsideJumpGameSearchListAdapter :
    BaseQuickAdapter<ProductItem, BaseViewHolder>(R.layout.item_outside_game_search_result_list),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ProductItem) {
        with(ItemOutsideGameSearchResultListBinding.bind(holder.itemView)) {
            ivGameIcon.loadImage(
                item.iconUrl,
                placeholder = R.drawable.bg_f4f4f4_c8
            )
            tvGameName.text = item.productName
            //产品介绍
            tvGameSubTitle.text = item.simpleDesc
            //金币
            tvMoney.text = "${item.incomeStr}${StringDecoder.decrypt("")}"
            //测评
            gameScoreRatingBar.showScore(
                item.star,
                item.starScore
            )
        }
    }
}
