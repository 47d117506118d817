/*
 * Lays out search-history keywords as items in a flow layout and supports a view mode and an edit
 * mode. Edit mode hides the switch icon and shows an edit bar with finish and delete-all actions,
 * and it turns an item tap into a delete request instead of a selection. Taps are only reported
 * through HistoryListener and never change the items here, so the owner must call
 * refreshHistoryItem with the new list to show any change.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutGameSearchHistoryBinding

class GameSearchHistoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Kept so that items built later by refreshHistoryItem start in the current mode.
     */
    private var editMode = false
    private val binding: LayoutGameSearchHistoryBinding

    var listener: HistoryListener? = null

    init {
        // Inflates with this view as the attached parent, so the binding is bound to this view
        // itself.
        LayoutInflater.from(context).inflate(R.layout.layout_game_search_history, this)
        binding = LayoutGameSearchHistoryBinding.bind(this)
        binding.ivSwitchEdit.setOnClickListener {
            switchEditMode(true)
        }
        binding.tvEditFinish.setOnClickListener {
            switchEditMode(false)
        }
        binding.tvEditDeleteAll.setOnClickListener {
            listener?.onClearAll()
        }
    }

    fun refreshHistoryItem(items: List<String>) {
        binding.flowLayout.removeAllViews()

        // Rebuilds every item from scratch, and an empty list leaves the flow layout empty. Each
        // item keeps the index and text it was built with, so indices go stale after a deletion
        // unless the list is passed in again.
        items.forEachIndexed { index, s ->
            val itemView = ItemSearchHistoryView(context)
            itemView.text = s
            itemView.switchEditMode(editMode)
            ClickUtils.applySingleDebouncing(itemView) {
                // Reads the item's own mode at tap time, so switchEditMode changes what a tap does
                // without rebuilding the items.
                if (itemView.editMode) {
                    listener?.onItemDelete(index, s)
                } else {
                    listener?.onItemClick(index, s)
                }
            }
            binding.flowLayout.addView(itemView)
        }
    }

    fun switchEditMode(isEdit: Boolean) {
        editMode = isEdit
        binding.ivSwitchEdit.isVisible = !isEdit
        binding.clEdit.isVisible = isEdit
        // Only children of type ItemSearchHistoryView are switched; any other child keeps its
        // state.
        val itemCount = binding.flowLayout.childCount
        for (i in 0 until itemCount) {
            val itemView = binding.flowLayout.getChildAt(i)
            if (itemView is ItemSearchHistoryView) {
                itemView.switchEditMode(isEdit)
            }
        }
    }

    interface HistoryListener {
        fun onItemClick(index: Int, keyword: String)
        fun onItemDelete(index: Int, keyword: String)
        fun onClearAll()
    }
}
