/*
 * Binds game rows for the more-games list. Two view types are registered: type 0 uses the game row
 * layout, and type 1 uses a classification layout that convert leaves unbound. LoadMoreModule
 * provides the loadMoreModule that the fragment drives for paging.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.BaseItem
import com.biz.base.model.GameItem
import com.biz.base.model.StringDecoder
import com.biz.base.model.load
import com.chad.library.adapter.base.module.LoadMoreModule
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2MoreBinding

/**
 * 更多界面列表适配器
 */
internal class GameListMoreListAdapter :
    BaseMultiItemQuickAdapter<BaseItem, BaseViewHolder>(), LoadMoreModule {

    init {
        addItemType(0, R.layout.item_game_list_v2_more)
        addItemType(1, R.layout.item_game_classification_list_more)
    }

    override fun convert(holder: BaseViewHolder, item: BaseItem) {
        // Type-1 rows keep whatever their layout shows, and only type-0 rows are filled in below.
        if (holder.itemViewType == 1) {
            return
        }
        // Items that are not GameItem are left unbound.
        val item1 = item as? GameItem ?: return
        // The binding is created from the holder's view on every call instead of being cached in
        // the holder.
        val binding = ItemGameListV2MoreBinding.bind(holder.itemView)
        //icon
        binding.ivGameIcon.load(item1.bean.displayIconUrl, roundedCorners = R.drawable.bg_f4f4f4_c14)
        //游戏名称
        binding.tvGameName.text = item1.bean.productName

        //游戏星星数
        binding.gameScoreRatingBar.showScore(item1.bean.star, item1.bean.starScore)

        binding.tvGameSubTitle.text = item1.bean.simpleDesc

        // The play count and income texts each get a fixed suffix appended.
        binding.tvGamePlayNum.text = item1.bean.formatInPlayNumber() + StringDecoder.decrypt("")

        binding.tvGameRedPacket.text = item1.bean.displayIncome + StringDecoder.decrypt("")
    }
}
