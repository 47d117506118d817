/*
 * Binds each ProductSummary row to its game icon, loaded from the picture url through the shared
 * load extension, and to its product name.
 */
package com.daltatix.yhyyb.home

import android.widget.ImageView
import com.biz.base.model.ProductSummary
import com.biz.base.model.load
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R

/** The games of the winning-idea pop-up (style B): picture and name. */
class EmbedGameWinningIdeaV2GameAdapter :
    BaseQuickAdapter<ProductSummary, BaseViewHolder>(R.layout.item_embed_game_winning_idea_v2_game) {
    override fun convert(holder: BaseViewHolder, item: ProductSummary) {
        // The icon load is restarted on every bind, so a recycled row picks up the new item's
        // picture.
        holder.getView<ImageView>(R.id.ivGameIcon).load(item.pictureUrl)
        holder.setText(R.id.tvGameName, item.productName)
    }
}
