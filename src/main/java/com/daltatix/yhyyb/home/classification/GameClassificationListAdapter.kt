/*
 * Binds a recycler list with two row types: type 0 rows show a game's icon, name, star score,
 * subtitle, play count, income and an optional colored corner tag, and type 1 rows use their own
 * layout and get no binding. LoadMoreModule adds the paging footer that the hosting fragment
 * drives.
 */
package com.daltatix.yhyyb.home.classification

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.BaseListItem2
import com.biz.base.model.GameListItem
import com.biz.base.model.StringDecoder
import com.biz.base.model.loadImage
import com.chad.library.adapter.base.module.LoadMoreModule
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2ClassifyBinding

class GameClassificationListAdapter : BaseMultiItemQuickAdapter<BaseListItem2, BaseViewHolder>(),
    LoadMoreModule {

    init {
        // These numbers must match the item type each BaseListItem2 reports, or a row gets no
        // layout for its type.
        addItemType(0, R.layout.item_game_list_v2_classify)
        addItemType(1, R.layout.item_game_classification_list_more)
    }

    override fun convert(helper: BaseViewHolder, item: BaseListItem2) {
        // Type 1 is the "more" footer and needs no binding
        if (helper.itemViewType != 1) {
            // A type-0 row whose item is not a GameListItem is returned unbound, so it keeps
            // whatever a recycled holder last showed.
            if (item !is GameListItem) return
            // The holder's view is already inflated from the registered layout, so it is bound
            // here rather than inflated again.
            val binding = ItemGameListV2ClassifyBinding.bind(helper.itemView)
            binding.ivGameIcon.loadImage(item.bean.displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c8)
            binding.tvGameName.text = item.bean.productName
            binding.gameScoreRatingBar.showScore(item.bean.star, item.bean.starScore)
            binding.tvGameSubTitle.text = item.bean.simpleDesc
            binding.tvGamePlayNum.text = "${item.bean.formatInPlayNumberV2()}${StringDecoder.decode("")}"
            binding.tvMoney.text =
                "${""}${item.bean.displayIncomeV2}${""}"
            // The tag shows only when both its text and its color are non-empty; otherwise it is
            // hidden so a recycled row does not keep an earlier game's tag.
            if (item.bean.cornerContent.isNotEmpty() && item.bean.cornerBackColor.isNotEmpty()) {
                binding.cdTag.visibility = View.VISIBLE
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for any other string.
                binding.cdTag.setCardBackgroundColor(Color.parseColor(item.bean.cornerBackColor))
                binding.tvTag.text = item.bean.cornerContent
            } else {
                binding.cdTag.visibility = View.GONE
            }
        }
    }

}
