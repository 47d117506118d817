/*
 * Feeds a banner view with BannerItem images. onCreateHolder inflates the banner item layout for
 * each page and wraps it in a ViewHolder that binds its views once. onBindView then loads the
 * item's pictureUrl into ivBanner through ImageLoader.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.BannerItem
import com.biz.base.model.ImageLoader
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideJumpShowActivityBannerBinding
import com.youth.banner.adapter.BannerAdapter

class OutsideGameShowActivityAdapter(data: MutableList<BannerItem>) :
    BannerAdapter<BannerItem, OutsideGameShowActivityAdapter.ViewHolder>(data) {
    override fun onBindView(
        holder: ViewHolder?,
        data: BannerItem?,
        position: Int,
        size: Int
    ) {
        // If the holder or the item is null nothing is loaded, and a reused view keeps whatever
        // image it last showed.
        holder?.run {
            data?.run {
                val ivBanner = binding.ivBanner
                ImageLoader.load(ivBanner, pictureUrl)
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_outside_jump_show_activity_banner, parent, false)
        )
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The binding is created once per holder, so rebinding a recycled view does not look up
         * its child views again.
         */
        val binding: ItemOutsideJumpShowActivityBannerBinding =
            ItemOutsideJumpShowActivityBannerBinding.bind(itemView)
    }
}
