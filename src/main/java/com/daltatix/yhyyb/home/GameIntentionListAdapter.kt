/*
 * Binds each CheckableItem of the game-intention grid: it loads the picture into ivGame, shows the
 * name, and switches both selection overlays together based on the selected flag.
 */
package com.daltatix.yhyyb.home

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.CheckableItem
import com.biz.base.model.ImageLoader
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameIntentionBinding

class GameIntentionListAdapter : BaseQuickAdapter<CheckableItem, BaseViewHolder>(R.layout.item_game_intention) {

    override fun convert(holder: BaseViewHolder, item: CheckableItem) {
        val binding = ItemGameIntentionBinding.bind(holder.itemView)
        ImageLoader.load(binding.ivGame, item.item.pictureUrl)
        binding.tvGame.text = item.item.name
        // Both branches set visibility, so a recycled row never keeps the overlay of the item it
        // showed before.
        if (item.selected) {
            binding.vSelected.visibility = View.VISIBLE
            binding.ivSelected.visibility = View.VISIBLE
        } else {
            binding.vSelected.visibility = View.GONE
            binding.ivSelected.visibility = View.GONE
        }
    }
}
