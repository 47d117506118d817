/*
 * Shows a list of header items whose view type is read from each item's type field, and reports
 * each exposed row back to the provider that draws it. The exposure scroll listener is added when
 * the adapter is attached to a RecyclerView, and it is reset and removed when the adapter is
 * detached. When a row counts as exposed, types 6, 9 and 12 are skipped. Any other row's visible
 * holder is passed to its DefaultItemProvider through onBindEmpty.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.BaseListItem3
import com.biz.base.model.DefaultItemProvider
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameList237HeaderAdapter : BaseProviderMultiAdapter<BaseListItem3>() {

    /**
     * Reads the adapter's current data on every call, so the positions it receives index straight
     * into data.
     */
    private val itemExposureOnScrollListener = object : ItemExposureOnScrollListener<Int>() {
        override fun dataSize(): Int {
            return this@GameList237HeaderAdapter.data.size
        }

        // Every position may be marked, and its mark keyword is the item's type; for example, a
        // banner row of type 1 gives (true, 1).
        override fun shouldMarkExposure(position: Int): Pair<Boolean, Int> {
            return Pair(true, this@GameList237HeaderAdapter.data[position].type)
        }

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            // Item types 6, 9 and 12 are not reported to their provider
            val type = this@GameList237HeaderAdapter.data[position].type
            if (type == 6 || type == 9 || type == 12) {
                return
            }
            // Stops without reporting when the adapter is not attached, or when no holder is bound
            // at that position, for example after the row has scrolled away.
            val recyclerView = this@GameList237HeaderAdapter.recyclerViewOrNull ?: return
            val holder = recyclerView.findViewHolderForAdapterPosition(position) as? BaseViewHolder ?: return
            val itemProvider = this@GameList237HeaderAdapter.getItemProvider(type)
            // Only DefaultItemProvider subclasses are told; the banner provider uses this call to
            // report its current page.
            if (itemProvider is DefaultItemProvider) {
                itemProvider.onBindEmpty(holder, this@GameList237HeaderAdapter.data.getOrNull(position) ?: return)
            }
        }

        override fun onMarkItemExposure(position: Int, markKeyword: Int) {}
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(itemExposureOnScrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Reset happens during detach, so the same listener instance begins again if the adapter
        // is attached later.
        itemExposureOnScrollListener.reset()
        recyclerView.removeOnScrollListener(itemExposureOnScrollListener)
    }

    /**
     * The raw type value picks the provider, so each type in data needs a registered provider with
     * a matching itemViewType; type 1 goes to the banner provider.
     */
    override fun getItemType(data: List<BaseListItem3>, position: Int): Int {
        return data[position].type
    }

}
