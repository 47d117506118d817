/*
 * A grid layout manager that reports a vertical scroll offset built from remembered item heights.
 * Each layout pass records visible item heights by position, and computeVerticalScrollOffset adds
 * up the rows above the first visible item.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class OffsetLinearLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {

    /**
     * Item height in pixels by adapter position. Entries stay until overwritten, and positions
     * never laid out count as 0.
     */
    private val heightMap = HashMap<Int, Int>()

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) {
            return 0
        }
        try {
            val firstVisibleItem = findFirstVisibleItemPosition()
            val visibleItem = findViewByPosition(firstVisibleItem)
            var itemHeight = 0
            for (i in 0 until firstVisibleItem) {
                // items that share a row count once: only the first of each row adds its height
                if (spanSizeLookup.getSpanIndex(i, spanCount) == 0) itemHeight += heightMap[i] ?: 0
            }
            // The top is zero or negative once the row is partly scrolled off, so subtracting it
            // adds the hidden part. With spanCount 2, rows of 100 px and first visible item 4,
            // positions 0 and 2 give 200, and a top of -30 gives 230.
            return itemHeight - (visibleItem?.top ?: 0)
        } catch (e: Exception) {
            return 0
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)

        val firstVisibleItem = findFirstVisibleItemPosition()
        val lastVisibleItem = findLastVisibleItemPosition()

        if (firstVisibleItem >= 0 && lastVisibleItem >= 0 && lastVisibleItem >= firstVisibleItem) {
            var firstCopy = firstVisibleItem
            while (firstCopy < lastVisibleItem) {
                val visibleItem: View? = findViewByPosition(firstCopy)
                if (visibleItem != null) {
                    heightMap[firstCopy] = visibleItem.height
                }
                firstCopy++
            }
        }
    }
}
