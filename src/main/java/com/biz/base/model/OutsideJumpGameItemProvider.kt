/*
 * Binds one type-2 game row of a list adapter: icons, poster, name, description, income text,
 * score bar, background and a minutes hint. The row text and rating colours depend on whether a
 * background URL is present.
 */
package com.biz.base.model

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.biz.base.widget.GameScoreRatingBar
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R

class OutsideJumpGameItemProvider : BaseGameItemProvider() {

    /**
     * Rows whose type is not 2, or which do not carry TypedContent, are left untouched by convert.
     */
    override val itemViewType: Int get() = 2
    override val layoutId: Int get() = R.layout.item_outside_jump_game_list_3

    override fun convert(holder: BaseViewHolder, listItem: ListItem) {
        // The smart cast to TypedContent is what gives access to payload below.
        val item = if (listItem.type == itemViewType && listItem is TypedContent) listItem else null
        item ?: return

        // Each view is looked up with getViewOrNull, so a layout without that id skips only that
        // field.
        holder.getViewOrNull<ImageView>(R.id.ivGameIcon).apply {
            this?.let {
                it.loadImage(
                    item.payload.iconUrl, placeholder = R.drawable.bg_f4f4f4_c8
                )
            }
        }
        holder.getViewOrNull<ImageView>(R.id.item_game_img).apply {
            this?.let {
                it.loadImage(
                    item.payload.posterUrl, placeholder = R.drawable.bg_f4f4f4_c8
                )
            }
        }
        holder.getViewOrNull<TextView>(R.id.tvGameName).apply {
            this?.text = item.payload.productName
        }
        holder.getViewOrNull<TextView>(R.id.tvGameSubTitle).apply {
            this?.text = item.payload.simpleDesc
        }
        holder.getViewOrNull<TextView>(R.id.tvMoney).apply {
            // Income text is the payload's income string followed by a decoded suffix.
            this?.text = "${item.payload.incomeStr}${StringDecoder.decrypt("")}"
        }
        holder.getViewOrNull<GameScoreRatingBar>(R.id.gameScoreRatingBar).apply {
            this?.showScore(
                item.payload.star, item.payload.starScore
            )
        }
        holder.getViewOrNull<ImageView>(R.id.ivInfoBg).apply {
            this?.let {
                it.loadImage(
                    item.payload.backgroundUrl, placeholder = com.biz.base.R.drawable.bg_white_c12
                )
            }
        }
        holder.getViewOrNull<TextView>(R.id.tvFastMinute).apply {
            this?.let { textView ->
                if (item.payload.minute <= 0) {
                    textView.text = ""
                } else {
                    // Builds three spans, each with its own parsed colour. With minute 5, the text
                    // is the decoded prefix, then "5" plus a decoded unit, then a decoded tail.
                    SpanUtils.with(textView)
                        .append(StringDecoder.decrypt(""))
                        .setForegroundColor(Color.parseColor(StringDecoder.decrypt("")))
                        .append("${item.payload.minute}${StringDecoder.decrypt("")}")
                        .setForegroundColor(Color.parseColor(StringDecoder.decrypt("")))
                        .append(StringDecoder.decrypt(""))
                        .create()
                }
            }
        }
        // Both branches set the name, subtitle and score colours and the filled-star drawable, so
        // a reused row never keeps the previous item's styling.
        if (item.payload.backgroundUrl.isNotEmpty()) {//存在信息背景
            holder.getViewOrNull<TextView>(R.id.tvGameName)?.setTextColor(Color.WHITE)
            holder.getViewOrNull<GameScoreRatingBar>(R.id.gameScoreRatingBar)?.apply {
                setScoreTextColor(Color.WHITE)
                setSrbDrawableFilled(com.biz.base.R.mipmap.img_game_score_rating_bar_3)
            }
            holder.getViewOrNull<TextView>(R.id.tvGameSubTitle)?.setTextColor(Color.WHITE)
        } else {
            // Without a background, the parsed colours are used and the rating bar switches to
            // drawable variant 1 instead of 3.
            holder.getViewOrNull<TextView>(R.id.tvGameName)
                ?.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
            holder.getViewOrNull<GameScoreRatingBar>(R.id.gameScoreRatingBar)?.apply {
                setScoreTextColor(Color.parseColor(StringDecoder.decrypt("")))
                setSrbDrawableFilled(com.biz.base.R.mipmap.img_game_score_rating_bar_1)
            }
            holder.getViewOrNull<TextView>(R.id.tvGameSubTitle)
                ?.setTextColor(Color.parseColor(StringDecoder.decrypt("")))
        }
    }
}
