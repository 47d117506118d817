/*
 * Supplies the pages of a banner by inflating one image layout per page and loading each
 * BannerItem2's picUrl into it. Binding sets only the image and adds no click handling.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.BannerItem2
import com.biz.base.model.ImageLoader
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListShowActivityBannerBinding
import com.youth.banner.adapter.BannerAdapter

class GameListShowActivityAdapter(
    data: MutableList<BannerItem2>,
) : BannerAdapter<BannerItem2, GameListShowActivityAdapter.ViewHolder>(data) {
    override fun onBindView(holder: ViewHolder?, item: BannerItem2?, position: Int, size: Int) {
        // If the holder or item is null, binding is skipped, so the page keeps whatever image it
        // last showed.
        holder ?: return
        item ?: return
        ImageLoader.loadImage(holder.binding.ivBanner, item.picUrl)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_game_list_show_activity_banner,
                parent,
                false
            )
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The view binding is created once per holder, so each rebind reuses the same views.
         */
        val binding = ItemGameListShowActivityBannerBinding.bind(itemView)
    }
}
