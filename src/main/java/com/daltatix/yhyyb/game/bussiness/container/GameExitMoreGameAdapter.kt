/*
 * Fills each cell of the exit popup's game grid from one AppProduct: two images, a name and a
 * category text. Every view is looked up with getViewOrNull, so a layout that lacks one of these
 * ids simply skips that part.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.widget.ImageView
import android.widget.TextView
import com.biz.base.model.AppProduct
import com.biz.base.model.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R

internal class GameExitMoreGameAdapter(
    layoutId: Int,
) : BaseQuickAdapter<AppProduct, BaseViewHolder>(layoutId) {

    /**
     * The large picture is loaded with a tint. The icon uses the product's dynamic icon URL, or
     * its default when there is none.
     */
    override fun convert(holder: BaseViewHolder, item: AppProduct) {
        holder.getViewOrNull<ImageView>(R.id.item_game_img)?.let { imageView ->
            imageView.loadImage(item.gameLevelPictureUrl, tint = R.color.action_bar_title_color)
        }

        holder.getViewOrNull<ImageView>(R.id.ivGameIcon)?.let { imageView ->
            imageView.loadImage(item.getDynamicIconUrlOrDefault())
        }

        holder.getViewOrNull<TextView>(R.id.tvGameName)?.let { textView ->
            textView.text = item.productName
        }

        holder.getViewOrNull<TextView>(R.id.tvGameDesc)?.let { textView ->
            textView.text = item.getAppClassify()
        }
    }
}
