/*
 * Reports RecyclerView items that are fully on screen, and only works with a LinearLayoutManager.
 * By default this happens when scrolling becomes idle, on every scroll state change otherwise, and
 * after onUserVisible. Each visible position below dataSize gets onItemExposure.
 * onMarkItemExposure fires once per key from shouldMarkExposure, and reported keys stay in a set
 * until reset clears it.
 */
package com.daltatix.yhyyb.utils

import android.graphics.Rect
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.Pair

abstract class ItemExposureOnScrollListener<T>(
    private val refreshOnScrollIdle: Boolean = true
) : RecyclerView.OnScrollListener() {

    abstract fun dataSize(): Int
    abstract fun shouldMarkExposure(position: Int): Pair<Boolean, T?>
    abstract fun onMarkItemExposure(position: Int, markKeyword: T)
    open fun onItemExposure(position: Int) {}

    /**
     * Keys are compared by equals and hashCode, so two positions returning equal keys are marked
     * only once.
     */
    private val itemExposure = hashSetOf<T>()

    private fun isVisibleToUser(
        position: Int,
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager
    ) = layoutManager.findViewByPosition(position)?.let {
        val rect = Rect()
        // An item counts only when its visible height reaches its full height; a 200-pixel item
        // with 150 pixels showing is skipped.
        it.getGlobalVisibleRect(rect) && rect.bottom - rect.top >= it.height
    } ?: false

    private fun refreshItemExposure(recyclerView: RecyclerView) {
        (recyclerView.layoutManager as? LinearLayoutManager)?.let {
            val firstVisiblePosition = it.findFirstVisibleItemPosition()
            val lastVisiblePosition = it.findLastVisibleItemPosition()
            (firstVisiblePosition..lastVisiblePosition).asSequence()
                .filter { position -> position < dataSize() }
                .filter { position -> isVisibleToUser(position, recyclerView, it) }
                .forEach { position ->
                    val (canExpose, markKeyword) = shouldMarkExposure(position)
                    // onItemExposure fires on every refresh, including for items already marked.
                    onItemExposure(position)
                    if (canExpose && markKeyword != null && !itemExposure.contains(markKeyword)) {
                        onMarkItemExposure(position, markKeyword)
                        itemExposure.add(markKeyword)
                    }
                }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (refreshOnScrollIdle) {
            if (RecyclerView.SCROLL_STATE_IDLE == newState) refreshItemExposure(recyclerView)
        } else refreshItemExposure(recyclerView)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }

    fun onUserVisible(recyclerView: RecyclerView) {
        recyclerView.postDelayed({ refreshItemExposure(recyclerView) }, 16)
    }

    fun reset() {
        itemExposure.clear()
    }
}
