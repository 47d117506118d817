/*
 * Fills one grid cell from a GameV2Bean with a colored rounded background, a rounded icon loaded
 * by Glide, the product name and a short description. BaseQuickAdapter calls convert for each
 * position it binds, including recycled cells. Each view is looked up with getViewOrNull and
 * skipped when absent, so the item layout can leave out any of the four ids without a crash.
 */
package com.daltatix.yhyyb.oasas

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean

class OasasHomeListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_oasas_home) {
    override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
        val vGameBgView = holder.getViewOrNull<View>(R.id.vGameBg)
        if (vGameBgView != null) {
            // A fresh drawable is built on every bind, so cells never share one mutable
            // background; 16 dp is converted to pixels for the corner radius.
            var drawable = GradientDrawable().apply {
                cornerRadius = ConvertUtils.dp2px(16f).toFloat()
                // rotatingColor must be a string that Color.parseColor accepts, such as "#RRGGBB";
                // any other value makes parseColor throw.
                setColor(Color.parseColor(item.rotatingColor))
            }
            vGameBgView.background = drawable
        }

        val ivGameIconImageView = holder.getViewOrNull<ImageView>(R.id.ivGameIcon)
        if (ivGameIconImageView != null) {
            // Loading into the ImageView replaces any earlier request on a recycled cell. Icon
            // corners are rounded at 12 dp, slightly less than the 16 dp background.
            Glide.with(context)
                .load(item.iconUrl)
                .apply(
                    RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(12f)))
                )
                .into(ivGameIconImageView)
        }

        val tvGameNameTextView = holder.getViewOrNull<TextView>(R.id.tvGameName)
        if (tvGameNameTextView != null) {
            tvGameNameTextView.text = item.productName
        }

        val tvGameDescTextView = holder.getViewOrNull<TextView>(R.id.tvGameDesc)
        if (tvGameDescTextView != null) {
            tvGameDescTextView.text = item.simpleDesc
        }
    }
}
