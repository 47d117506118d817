/*
 * Binds one game row for view type 1, copying the card's ck data (icon, poster, name, subtitle,
 * income text and star score) into the row's views.
 */
package com.biz.base.model

import android.widget.ImageView
import android.widget.TextView
import com.biz.base.widget.GameScoreRatingBar
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R

class GameListItemBinder : BaseItemProvider2() {
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.item_outside_jump_game_list

    override fun convert(
        helper: BaseViewHolder,
        item: ListItem
    ) {
        // Anything that is not a TypedCardItem of type 1 returns here, leaving the row's views
        // untouched.
        val listItem = when {
            item is TypedCardItem && item.type == itemViewType -> item
            else -> null
        } ?: return

        // Each view is looked up with getViewOrNull, so a layout lacking one simply skips that
        // field.
        val item_game_icon = helper.getViewOrNull<ImageView>(R.id.ivGameIcon)
        item_game_icon?.let {
            ImageLoader.load(
                item_game_icon, listItem.ck.iconUrl,
                placeholder = R.drawable.bg_f4f4f4_c8
            )
        }
        val item_game_img = helper.getViewOrNull<ImageView>(R.id.item_game_img)
        item_game_img?.let {
            ImageLoader.load(item_game_img, listItem.ck.posterUrl, placeholder = R.drawable.bg_f4f4f4_c8)
        }
        // 游戏名称
        val tvGameName = helper.getViewOrNull<TextView>(R.id.tvGameName)
        tvGameName?.let {
            tvGameName.text = listItem.ck.productName
        }
        // 游戏副标题
        val tvGameSubTitle = helper.getViewOrNull<TextView>(R.id.tvGameSubTitle)
        tvGameSubTitle?.let {
            tvGameSubTitle.text = listItem.ck.simpleDesc
        }

        // The income string is followed by a fixed decoded suffix.
        helper.getViewOrNull<TextView>(R.id.tvMoney)?.text = "${listItem.ck.incomeStr}${StringDecoder.decrypt("")}"

        val gameScoreRatingBar = helper.getViewOrNull<GameScoreRatingBar>(R.id.gameScoreRatingBar)
        gameScoreRatingBar?.showScore(listItem.ck.star,listItem.ck.starScore)

    }

}
