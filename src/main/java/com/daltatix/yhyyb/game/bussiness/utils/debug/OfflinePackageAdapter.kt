/*
 * Binds each DirectoryListing row of a debug list. The title is the root's game name followed by
 * its id in parentheses, and below it is a nested vertical list of the listing's entries.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.model.DirectoryListing
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGameOfflinePackageBinding

/** One downloaded game package of the debug list: the game and the files of its unpacked version. */
class OfflinePackageAdapter :
    BaseQuickAdapter<DirectoryListing, BaseViewHolder>(R.layout.wan_game_business_item_game_offline_package) {

    override fun convert(holder: BaseViewHolder, item: DirectoryListing) {
        val binding = WanGameBusinessItemGameOfflinePackageBinding.bind(holder.itemView)
        // For example, a name Puzzle with id 1001 shows as "Puzzle (1001)".
        binding.tvPackageName.text = "${item.root.gameAppName} (${item.root.gameAppId})"
        binding.rvFiles.layoutManager = LinearLayoutManager(context)
        // A new inner adapter and layout manager are set on every bind, so a recycled row never
        // shows the previous package's files. toMutableList gives the inner adapter its own list,
        // so changes to it do not touch item.entries.
        binding.rvFiles.adapter = OfflinePackageFileItemAdapter().apply { setNewInstance(item.entries.toMutableList()) }
    }
}
