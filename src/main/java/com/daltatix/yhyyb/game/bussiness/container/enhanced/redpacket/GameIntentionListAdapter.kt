/*
 * Binds each SelectableItem to a row of the game list: it loads the item's picture into ivGame,
 * sets its name, and shows the selection overlay and check icon only when the item is selected.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.view.View
import com.biz.base.model.ImageLoader
import com.biz.base.model.SelectableItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogItemGameIntentionBinding

class GameIntentionListAdapter :
    BaseQuickAdapter<SelectableItem, BaseViewHolder>(
        R.layout.wan_game_business_dialog_item_game_intention
    ) {

    override fun convert(holder: BaseViewHolder, item: SelectableItem) {
        WanGameBusinessDialogItemGameIntentionBinding.bind(holder.itemView).apply {
            val img = item.item.pictureUrl
            ImageLoader.load(ivGame, img)
            tvGame.text = item.item.name

            // Both views are set in both branches because recycled rows would otherwise keep the
            // selection marks of the item they showed before.
            if (item.selected) {
                vSelected.visibility = View.VISIBLE
                ivSelected.visibility = View.VISIBLE
            } else {
                vSelected.visibility = View.GONE
                ivSelected.visibility = View.GONE
            }
        }
    }

}
