/*
 * Keeps a TabLayout and a vertical RecyclerView in step, with one tab per item. Tapping a tab
 * collapses the app bar and smooth-scrolls the list until that row reaches the top. When a
 * user-driven scroll comes to rest, the tab of the first fully visible row is selected instead.
 * Two flags stop each direction from echoing into the other: scrollSyncSuppressed skips the idle
 * event that ends a tap-driven scroll, and selectingProgrammatically stops a selection made in
 * code from starting a scroll. setTabItems builds the tabs and attaches both listeners, and detach
 * removes them and clears the data.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.view.LayoutInflater
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.biz.base.model.Analytics
import com.biz.base.model.ItemInfo
import com.biz.base.model.StringDecoder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutGameList237V2TabItemBinding

/**
 * 联动 [TabLayout] 的选中状态与 [RecyclerView] 的滚动位置
 */
class TabLayoutMediator(
    private val context: Context,
    private val tabLayout: TabLayout,
    private val recyclerView: RecyclerView,
    private val appBarLayout: AppBarLayout,
) {
    /**
     * 条目数据
     */
    private val items = mutableListOf<ItemInfo>()

    /**
     * 是否是程序化地选择tab
     */
    private var selectingProgrammatically = false
    private val tabSelectedListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            @SensorsDataInstrumented
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Only user taps move the list; selections made by selectCenteredTab skip this
                // block but still get the styling and analytics below.
                if (!selectingProgrammatically) {
                    // 关闭AppBarLayout
                    this@TabLayoutMediator.appBarLayout.setExpanded(false, false)
                    // A null tab falls back to position 0, the top of the list.
                    val targetPosition = tab?.position ?: 0
                    // 禁用滚动true，使得手动点击Tab触发的RecyclerView滚动不会联动选中Tab
                    this@TabLayoutMediator.scrollSyncSuppressed = true
                    // 平滑滚动移动到顶部
                    this@TabLayoutMediator.smoothScrollToPosition(targetPosition)
                }
                if (tab != null) {
                    updateTabItemStyle(tab, true)
                    // Sends an analytics event that carries the selected item's name, or an empty
                    // name when the tab position has no item.
                    Analytics.EventBuilder(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putString(
                            StringDecoder.decode(""),
                            this@TabLayoutMediator.items.getOrNull(tab.position)?.name ?: ""
                        )
                        .send()
                }
                // 主动触发 Hook 到 Java 层的 SDK 打点逻辑
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            /**
             * Restyles the tab that is losing selection, so only one tab shows the selected look.
             */
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    updateTabItemStyle(tab, false)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // 无需处理
            }
        }
    }

    private val recyclerViewScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 无需处理
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the final resting state matters; dragging and settling states are ignored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The first idle after a tap-driven scroll is consumed here, so the tab the
                    // user tapped is not replaced by whichever row the scroll ended on.
                    if (scrollSyncSuppressed) {
                        // 跳过RecyclerView滚动事件清除的标记
                        scrollSyncSuppressed = false
                        return
                    } else {
                        // 更新title状态
                        selectCenteredTab()
                    }
                }
            }
        }
    }

    /** 为true时，下一次滚动停止不去联动选中Tab */
    private var scrollSyncSuppressed = false

    /**
     * 检测 [position] 的Item 是否在 [LinearLayoutManager] 可视区域完全可见
     */
    private fun isItemFullyVisible(
        position: Int,
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager,
    ): Boolean {
        // A position with no laid-out view, including -1, counts as not fully visible.
        val view = layoutManager.findViewByPosition(position) ?: return false
        val rect = Rect()
        // getGlobalVisibleRect returns false when the view is entirely clipped.
        if (!view.getGlobalVisibleRect(rect)) return false
        // Only height is compared: a 300px row with 200px on screen gives 200 < 300, so it counts
        // as partly hidden.
        return rect.bottom - rect.top >= view.height
    }

    /**
     * 平滑滚动移动到顶部
     */
    private fun smoothScrollToPosition(position: Int) {
        val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
            // SNAP_TO_START lines the target row's top up with the list's top instead of scrolling
            // just far enough to reveal it.
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        smoothScroller.targetPosition = position
        recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
    }

    /**
     * 选中完全展示在可视区域的Tab对应的tabLayout
     */
    private fun selectCenteredTab() {
        if (items.isEmpty()) return // 无需处理
        val layoutManager = (recyclerView.layoutManager as? LinearLayoutManager) ?: return
        // Both values are -1 when nothing is laid out; the loop then checks only -1, which fails,
        // and the fallback passes -1 on.
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()

        var candidatePosition: Int? = null
        // 检测可视区域内Item是否完全显示，
        // 如果有任何一个Item完全显示则选中其position
        for (position in firstVisible..lastVisible) {
            // Scanning from top to bottom, the first fully visible row wins.
            if (isItemFullyVisible(position, recyclerView, layoutManager)) {
                candidatePosition = position
                break
            }
        }
        // 找到完全显示的Item
        if (candidatePosition != null) {
            // The list can hold more rows than there are tabs; with 5 items, a candidate of 7
            // becomes tab 4.
            candidatePosition = if (candidatePosition >= items.size) items.size - 1 else candidatePosition
        } else {
            // 没有找到完全显示的Item是，兜底直接选中当前第一个位置
            candidatePosition = firstVisible
        }

        // getTabAt returns null for an index outside the tab range, such as -1, and then no tab
        // changes.
        tabLayout.getTabAt(candidatePosition)?.let { tab ->
            // 标记为代码触发切换tab，使得 onTabSelected 回调回来时判断当前select不是手动点击而是联动导致，不去触发联动其他主体的切换处理
            selectingProgrammatically = true
            tab.select()
            selectingProgrammatically = false
        }
    }

    private fun updateTabItemStyle(tab: TabLayout.Tab, isSelected: Boolean) {
        // Tabs without a custom view are left unstyled.
        val tabView = tab.customView ?: return
        val viewBinding = LayoutGameList237V2TabItemBinding.bind(tabView)
        // Making the indicator INVISIBLE instead of GONE keeps its space, so the tab width stays
        // the same in both states.
        viewBinding.vTabItem.isInvisible = !isSelected
        viewBinding.tvTabItem.typeface = Typeface.defaultFromStyle(if (isSelected) Typeface.BOLD else Typeface.NORMAL)
        viewBinding.tvTabItem.setTextColor(
            Color.parseColor(
                if (isSelected) StringDecoder.decode("") else StringDecoder.decode("")
            )
        )
    }

    /**
     * 设置 [TabItem] 数据
     */
    fun setTabItems(gameList: List<ItemInfo>) {
        // Replaces the whole data set; tab i maps to items[i] and to row i of the list.
        items.clear()
        items.addAll(gameList)
        tabLayout.removeAllTabs()
        gameList.forEachIndexed { index, connectPageTabItem ->
            val newTab: TabLayout.Tab = tabLayout.newTab()
            val customView = LayoutInflater.from(context)
                .inflate(R.layout.layout_game_list_237_v2_tab_item, null)
            val viewBinding = LayoutGameList237V2TabItemBinding.bind(customView)
            viewBinding.tvTabItem.text = connectPageTabItem.name
            customView.tag = index
            customView.setBackgroundResource(android.R.color.transparent)
            newTab.customView = customView
            // The first tab is drawn as selected up front because TabLayout selects the first tab
            // added to an empty layout.
            updateTabItemStyle(newTab, index == 0)
            tabLayout.addTab(newTab)
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
        recyclerView.addOnScrollListener(recyclerViewScrollListener)
    }

    /**
     * Undoes setTabItems: stops syncing in both directions, drops the tabs and forgets the items.
     */
    fun detach() {
        recyclerView.removeOnScrollListener(recyclerViewScrollListener)
        tabLayout.removeOnTabSelectedListener(tabSelectedListener)
        tabLayout.removeAllTabs()
        items.clear()
    }
}
