/*
 * Binds a product entry into a game list row. It loads the icon, poster and info-background
 * images, sets the name, subtitle and income texts, and shows the rating. It then picks one of two
 * colour schemes depending on whether the product has a background URL. Each view is looked up
 * with getViewOrNull, so any id missing from the layout is skipped instead of failing.
 */
package com.biz.base.model

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.biz.base.widget.GameScoreRatingBar
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R

class GameItemBinder: BaseItemProvider2() {

    override fun convert(holder: BaseViewHolder, item: ListItem) {
        // The row is bound only when the item's type equals itemViewType and it is a
        // TypedDataItem; otherwise the elvis returns at once. The generic cast takes the payload
        // to be a ProductItem.
        val dataItem = if (item.type == itemViewType
            && item is TypedDataItem<*>
        )  item as TypedDataItem<ProductItem> else null ?:return
        val ivGameIcon = holder.getViewOrNull<ImageView>(R.id.ivGameIcon)
        if(ivGameIcon != null){
            ImageLoader.loadImage(
                ivGameIcon,
                dataItem.data.iconUrl,
                holderDrawable = com.daltatix.yhyyb.R.drawable.bg_f4f4f4_c8
            )
        }
        val item_game_img = holder.getViewOrNull<ImageView>(R.id.item_game_img)
        if(item_game_img != null){
            ImageLoader.loadImage(item_game_img, dataItem.data.posterUrl,
                holderDrawable = com.daltatix.yhyyb.R.drawable.bg_f4f4f4_c8
            )
        }

        holder.getViewOrNull<TextView>(R.id.tvGameName)?.text = dataItem.data.productName

        holder.getViewOrNull<TextView>(R.id.tvGameSubTitle)?.text = dataItem.data.simpleDesc

        // The income string always gets the same suffix appended.
        holder.getViewOrNull<TextView>(R.id.tvMoney)?.text = "${dataItem.data.incomeStr}${StringDecoder.decrypt("")}"

        holder.getViewOrNull<GameScoreRatingBar>(R.id.gameScoreRatingBar)?.apply {
            showScore(dataItem.data.star, dataItem.data.starScore)
        }

        holder.getViewOrNull<ImageView>(R.id.ivInfoBg)?.apply {
            ImageLoader.loadImage(this, dataItem.data.backgroundUrl.ifEmpty {
                ""
            }, holderDrawable = com.biz.base.R.drawable.bg_white_c12)
        }
        // With an info background image the texts switch to white
        if (dataItem.data.backgroundUrl.isNotEmpty()) {
            holder.getViewOrNull<TextView>(R.id.tvGameName)?.setTextColor(Color.WHITE)
            holder.getViewOrNull<GameScoreRatingBar>(R.id.gameScoreRatingBar)?.apply {
                setScoreTextColor(Color.WHITE)
                // The filled-star drawable changes together with the text colour, so both schemes
                // keep the stars readable on their background.
                setSrbDrawableFilled(com.biz.base.R.mipmap.img_game_score_rating_bar_3)
            }
            holder.getViewOrNull<TextView>(R.id.tvGameSubTitle)?.setTextColor(Color.WHITE)
        } else {
            // Color.parseColor throws IllegalArgumentException if the string is not a valid
            // colour.
            holder.getViewOrNull<TextView>(R.id.tvGameName)?.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
            holder.getViewOrNull<GameScoreRatingBar>(R.id.gameScoreRatingBar)?.apply {
                setScoreTextColor(Color.parseColor(StringDecoder.decrypt("")))
                setSrbDrawableFilled(com.biz.base.R.mipmap.img_game_score_rating_bar_1)
            }
            holder.getViewOrNull<TextView>(R.id.tvGameSubTitle)?.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
        }
    }

    /**
     * Every item whose type is 0 is handled by this binder; convert checks the same value again.
     */
    override val itemViewType: Int
        get() = 0

    override val layoutId: Int
        get() = R.layout.item_outside_jump_game_list_2
}
