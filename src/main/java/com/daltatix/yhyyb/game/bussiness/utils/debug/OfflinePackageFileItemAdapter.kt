/*
 * Binds DirectoryListing.FileEntry rows to the offline-file item layout, showing the name, a size
 * scaled into one of five decoded units, and a child count only for directories. Each convert call
 * binds the view-binding to the holder's existing view and sets every field.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.DirectoryListing
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGameOfflineFileBinding
import java.util.Locale

class OfflinePackageFileItemAdapter :
    BaseQuickAdapter<DirectoryListing.FileEntry, BaseViewHolder>(R.layout.wan_game_business_item_game_offline_file) {

    /**
     * Uses decimal steps of 1000, not 1024.
     */
    private fun formatFileSize(size: Long): String {
        val units = arrayOf(
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt("")
        )
        var index = 0
        var sizeDouble = size.toDouble()
        // Example: 2,500,000 is divided twice to give 2.5 with index 2. Dividing stops at the last
        // unit, so very large sizes stay above 1000 in the largest unit.
        while (sizeDouble >= 1000 && index < units.size - 1) {
            sizeDouble /= 1000
            index++
        }
        // The decoded pattern receives the scaled double first and the unit string second.
        return String.format(Locale.getDefault(), StringDecoder.decrypt(""), sizeDouble, units[index])
    }

    override fun convert(holder: BaseViewHolder, item: DirectoryListing.FileEntry) {
        val binding = WanGameBusinessItemGameOfflineFileBinding.bind(holder.itemView)

        binding.tvFlieName.text = item.name

        binding.tvFileSize.text = formatFileSize(item.fileSize)

        // Both branches set visibility, because a recycled holder keeps whatever visibility its
        // previous row left behind.
        if (item.isDir) {
            binding.tvFileChildCount.visibility = View.VISIBLE
            binding.tvFileChildCount.text = StringDecoder.decrypt("") + "${item.childCount}"
        } else {
            binding.tvFileChildCount.visibility = View.GONE
        }
    }
}
