/*
 * Left-hand list of top-level categories, where a selected item is shown bold on a coloured
 * background. A tap moves the selection to the tapped item and reports its row position and bean
 * to the listener.
 */
package com.daltatix.yhyyb.home.classification

import android.graphics.Color
import android.graphics.Typeface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.SelectableGameItem
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.ItemGameClassificationBinding

class GameClassificationAdapter(
    private val callback: OnCategorySelectedListener
) : BaseQuickAdapter<SelectableGameItem, BaseViewHolder>(R.layout.item_game_classification) {
    interface OnCategorySelectedListener {
        /**
         * 大分类已经变化
         */
        fun onCategorySelected(position: Int, item: GameV2ClassificationBean)
    }

    override fun convert(holder: BaseViewHolder, item: SelectableGameItem) {
        val binding = ItemGameClassificationBinding.bind(holder.itemView)
        binding.tvName.text = item.bean.name
        // The position is read when the row is bound and later used by the click handler; the
        // fragment passes it straight to the pager as a page index.
        val position = holder.layoutPosition
        if (item.selected) {
            binding.root.setBackgroundColor(Color.parseColor(StringDecoder.decrypt("")))
            binding.tvName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.root.setBackgroundColor(Color.WHITE)
            binding.tvName.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        binding.root.setOnClickListener {
            // Only the first selected item is cleared, then the tapped one is marked.
            // notifyDataSetChanged rebinds every row, so the old and new rows both restyle before
            // the listener runs.
            val current = data.firstOrNull { it.selected }
            current?.selected = false
            item.selected = true
            notifyDataSetChanged()
            callback.onCategorySelected(position, item.bean)
        }
    }
}
