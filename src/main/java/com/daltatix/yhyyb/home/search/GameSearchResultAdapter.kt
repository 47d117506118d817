/*
 * Binds search results as a multi-type list: view type 0 is a game row and view type 1 is a
 * divider with nothing to bind. A game row shows an icon, name, star score, subtitle and play
 * count, and shows a red-packet income label only to non-VIP users. LoadMoreModule turns on the
 * adapter's load-more support for paged results.
 */
package com.daltatix.yhyyb.home.search

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.AccountManager
import com.biz.base.model.BaseListItem
import com.biz.base.model.GameItem2
import com.biz.base.model.fi2
import com.biz.base.model.load
import com.chad.library.adapter.base.module.LoadMoreModule
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameSearchResultListBinding

class GameSearchResultAdapter : BaseMultiItemQuickAdapter<BaseListItem, BaseViewHolder>(),
    LoadMoreModule {

    init {
        // These type numbers must match each item's item type, which picks the layout used for it.
        addItemType(0, R.layout.item_game_search_result_list)
        addItemType(1, R.layout.item_game_classification_list_divider)
    }

    override fun convert(holder: BaseViewHolder, item: BaseListItem) {
        // Dividers are skipped, and a non-divider item that is not a GameItem2 is left unbound.
        if (holder.itemViewType != 1) {
            if (item !is GameItem2) return
            with(ItemGameSearchResultListBinding.bind(holder.itemView)) {
                ivGameIcon.load(
                    item.bean.displayIconUrl,
                    error = R.drawable.bg_f4f4f4_c14
                )
                tvGameName.text = item.bean.productName
                gameScoreRatingBar.showScore(item.bean.star, item.bean.starScore)
                tvGameSubTitle.text = item.bean.simpleDesc
                tvGamePlayNum.text = item.bean.formatInPlayNumber() + fi2.a("")
                // VIP status is checked on every bind, so rows bound after a change show it, while
                // rows already on screen keep their old state until they are bound again.
                if (AccountManager.getInstance().isUserVip()) {
                    ivRedPacket.visibility = View.GONE
                    tvGameRedPacket.visibility = View.GONE
                } else {
                    ivRedPacket.visibility = View.VISIBLE
                    tvGameRedPacket.visibility = View.VISIBLE
                    tvGameRedPacket.text = item.bean.displayIncome + fi2.a("")
                }
            }
        }
    }

}
