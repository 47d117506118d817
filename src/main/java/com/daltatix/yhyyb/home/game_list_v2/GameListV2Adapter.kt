/*
 * Shows a mixed list in which each item's type field is its view type, and adds paging through
 * LoadMoreModule. While it is attached to a RecyclerView, it owns a scroll listener that reports
 * items as they come into view. Exposures of type 9 and type 6 are forwarded to the callback's
 * onItemClick and onMoreClick. Type 12 is ignored. Any other type re-runs its item provider's
 * onBindEmpty so that the provider can report its own exposure.
 */
package com.daltatix.yhyyb.home.game_list_v2

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.BaseListItem3
import com.biz.base.model.DefaultItemProvider
import com.chad.library.adapter.base.module.LoadMoreModule
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListV2Adapter(private val callback: GameListCallback) :
    BaseProviderMultiAdapter<BaseListItem3>(), LoadMoreModule {
    override fun getItemType(data: List<BaseListItem3>, position: Int): Int {
        return data[position].type
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(itemExposureOnScrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The listener is reset and removed on detach, matching the add on attach, so attaching
        // again does not register it twice.
        itemExposureOnScrollListener.reset()
        recyclerView.removeOnScrollListener(itemExposureOnScrollListener)
    }

    private val itemExposureOnScrollListener = object : ItemExposureOnScrollListener<Int>() {
        override fun dataSize(): Int {
            return data.size
        }

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            when (data[position].type) {
                9 -> {
                    callback.onItemClick(position)
                }

                6 -> {
                    callback.onMoreClick()
                }

                12 -> {}

                // other types report exposure through their own item provider
                else -> {
                    // If the row is not currently laid out or is not a BaseViewHolder, no exposure
                    // is reported for it.
                    val holder =
                        recyclerViewOrNull?.findViewHolderForAdapterPosition(position) as? BaseViewHolder
                            ?: return
                    // Only providers that extend DefaultItemProvider take part; any other provider
                    // for that type is skipped.
                    val provider = getItemProvider(data[position].type) as? DefaultItemProvider
                        ?: return
                    provider.onBindEmpty(holder, data.getOrNull(position) ?: return)
                }
            }
        }

        override fun shouldMarkExposure(position: Int): Pair<Boolean, Int> {
            // Every position is marked, and the item's type is used as the mark keyword.
            return Pair(true, data[position].type)
        }

        override fun onMarkItemExposure(position: Int, markKeyword: Int) {

        }

    }

    interface GameListCallback {
        fun onItemClick(position: Int)
        fun onMoreClick()
    }
}
