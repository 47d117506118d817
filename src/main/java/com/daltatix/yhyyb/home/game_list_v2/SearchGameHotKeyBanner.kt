/*
 * Feeds a banner with plain strings: each page inflates one hot-key item and shows its string as
 * the text.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.databinding.ItemSearchHotKeyBinding
import com.youth.banner.adapter.BannerAdapter

/** The search bar's rolling hot keywords. */
class SearchGameHotKeyBanner(list: MutableList<String> = ArrayList()) :
    BannerAdapter<String, SearchGameHotKeyBanner.ViewHolder>(list) {
    /**
     * Inflated with attachToParent false, because the banner's RecyclerView adds the holder's root
     * itself.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemSearchHotKeyBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindView(holder: ViewHolder, data: String?, position: Int, size: Int) {
        // The data may be null, and a null string leaves the text empty.
        holder.binding.tvHotKey.text = data
    }

    class ViewHolder(val binding: ItemSearchHotKeyBinding) : RecyclerView.ViewHolder(binding.root)
}
