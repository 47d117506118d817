/*
 * Shows classification tabs from FlaggedHandle items, with the enabled flag marking the selected
 * tab. convert draws the enabled item with a white background and a bold title, and the others as
 * transparent and normal. setSelected moves the flag and redraws every row.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.graphics.Color
import android.graphics.Typeface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.FlaggedHandle
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameClassificationBinding

class OutsideJumpGameClassificationAdapter :
    BaseQuickAdapter<FlaggedHandle, BaseViewHolder>(R.layout.item_outside_game_classification) {

    public override fun convert(holder: BaseViewHolder, ic: FlaggedHandle) {
        val binding = ItemOutsideGameClassificationBinding.bind(holder.itemView)
        binding.tvTitle.text = ic.handle.name
        if (ic.enabled) {
            binding.root.setBackgroundColor(Color.WHITE)
            binding.tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
            binding.tvTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    /**
     * An out-of-range position returns false and changes nothing. Only the first enabled item is
     * cleared, so a single selection holds only if the list began with at most one.
     */
    fun setSelected(position: Int): Boolean {
        if (position < 0 || position >= data.size) {
            return false
        }
        data.firstOrNull { it.enabled }?.enabled = false
        data[position].enabled = true
        notifyDataSetChanged()
        return true
    }
}
