/*
 * Shows one category tab's game list in a paged, pull-to-refresh RecyclerView that is fed by
 * OutsideJumpGameListViewModel and drawn by item providers registered on
 * OutsideJumpGameListAdapter. A refresh or retry shows the loading state, clears the exposure
 * records and asks for the first page, while load-more asks for the next page. The LiveData
 * observer replaces or appends the adapter data, closes the refresh and load-more states, and
 * re-checks which items are visible. Clicks on product-bearing items open a page by periodId and
 * track an event, and TypedPayload2 items open OutsideJumpGameActiveNewMoreActivity.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.biz.base.model.Analytics
import com.biz.base.model.BeginTimeProvider
import com.biz.base.model.GameItemBinder
import com.biz.base.model.GameListItemBinder
import com.biz.base.model.GuildTournamentProvider
import com.biz.base.model.ListItem
import com.biz.base.model.Logger
import com.biz.base.model.OutsideJumpGameItemProvider
import com.biz.base.model.OutsideJumpImgProvider
import com.biz.base.model.ProductItem
import com.biz.base.model.StringDecoder
import com.biz.base.model.StyleInfo
import com.biz.base.model.TimedMessage
import com.biz.base.model.TodayGameListProvider
import com.biz.base.model.TypedCardItem
import com.biz.base.model.TypedContent
import com.biz.base.model.TypedDataItem
import com.biz.base.model.TypedPayload2
import com.scwang.smartrefresh.header.MaterialHeader
import com.daltatix.yhyyb.databinding.PageOutsideJumpGameListBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.daltatix.yhyyb.utils.WanUtil

class OutsideJumpGameListFragment : ViewPagerLazyFragment<PageOutsideJumpGameListBinding>() {

    /**
     * When null, fetchData requests nothing and the list stays in the loading state set by
     * refreshData; id -2 selects the gradient background and turns off load-more preloading.
     */
    var classificationBean: StyleInfo? = null

    /**
     * Scoped to the activity, so the scroll state forwarded in initView reaches the instance
     * shared by the activity and any fragment that asks the same provider.
     */
    private val outsideJumpGameViewModel by lazy {
        ViewModelProvider(requireActivity()).get(OutsideJumpGameViewModel::class.java)
    }

    private val outsideJumpGameListAdapter by lazy {
        OutsideJumpGameListAdapter()
    }

    private val onItemExposureListener: ItemExposureOnScrollListener<String> =
        object : ItemExposureOnScrollListener<String>() {

            override fun dataSize(): Int {
                return outsideJumpGameListAdapter.data.size
            }

            // Keys each item by product id; positions past the data and unsupported item types
            // return false, while a TypedDataItem whose data is not a ProductItem returns true
            // with a null key.
            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                val item = outsideJumpGameListAdapter.data.getOrNull(position)
                    ?: return false to null
                return when (item) {
                    is TypedDataItem<*> -> {
                        true to (item.data as? ProductItem)?.prdId
                    }

                    is TypedCardItem -> {
                        true to item.ck.prdId
                    }

                    is TypedContent -> {
                        true to item.payload.prdId
                    }

                    else -> {
                        false to null
                    }
                }
            }

            // Looks the item up again and stops if it is gone or carries no product, then tracks
            // an event with the product id, name, period number, icon fields and the tab name,
            // which is empty when there is no tab.
            override fun onMarkItemExposure(position: Int, markKeyword: String) {
                Logger.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + position + StringDecoder.decode("") + markKeyword
                )
                val item =
                    outsideJumpGameListAdapter.data.getOrNull(position)
                        ?: return
                val monitor = when (item) {
                    is TypedCardItem -> item.ck
                    is TypedDataItem<*> -> item.data as? ProductItem
                    is TypedContent -> item.payload
                    else -> null
                } ?: return
                Analytics.EventBuilder(StringDecoder.decode("")).putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""),monitor.prdId)
                    .putString(StringDecoder.decode(""),monitor.productName)
                    .putString(StringDecoder.decode(""),classificationBean?.name?:"")
                    .putInt(StringDecoder.decode(""),monitor.periodNum)
                    .putLong(StringDecoder.decode(""),monitor.iconPictureId)
                    .putString(StringDecoder.decode(""),monitor.iconPictureName)
                    .track()
            }
        }

    /**
     * Example: on tab id 0, a load-more whose data ends with a type-5 TimedMessage passes that
     * message's beginTimeStr; with no such item, or a type-5 item that is not a TimedMessage, it
     * passes "". A refresh and every other tab always pass "".
     */
    private fun fetchData(isRefresh: Boolean) {
        classificationBean?.let { tab ->
            OutsideJumpGameListViewModel.obtain(this).requestHotRecommendArea(
                tab.id,
                isRefresh,
                if (tab.id == 0L && !isRefresh) {
                    // page on from the begin time of the last type-5 item
                    outsideJumpGameListAdapter.data.findLast { it.type == 5 }
                        ?.let { item ->
                            (item as? TimedMessage)?.beginTimeStr ?: ""
                        } ?: ""
                } else {
                    ""
                }
            )
        }
    }

    /**
     * The result arrives through the LiveData observer registered in initView, not through a
     * return value.
     */
    override fun initData() {
        refreshData()
    }

    override fun initView() {
        binding.rvGame.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGame.adapter = outsideJumpGameListAdapter
        // Both listeners share the same RecyclerView: the first records product exposure, the
        // second forwards scroll states.
        binding.rvGame.addOnScrollListener(onItemExposureListener)
        binding.rvGame.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Passes the raw RecyclerView scroll state constant unchanged.
                outsideJumpGameViewModel.onListScrollStateChange(newState)
            }
        })
        binding.swipeRefreshLayout.setRefreshHeader(MaterialHeader(requireContext()))
        // 刷新控件
        binding.swipeRefreshLayout.setOnRefreshListener { refreshData() }
        // 页面状态控制器
        binding.statusLayout.setEmptyRetryListener {
            refreshData()
        }
        // Only the tab with id -2 gets the gradient background; every other tab hides the view.
        if (classificationBean?.id == -2L) {
            binding.bgGradientView.visibility = View.VISIBLE
            binding.bgGradientView.startColor = Color.parseColor(StringDecoder.decode(""))
            binding.bgGradientView.endColor = Color.parseColor(StringDecoder.decode(""))
        } else {
            binding.bgGradientView.visibility = View.GONE
        }

        // Providers are registered before any data arrives, so each item type already has a layout
        // when the first page is shown.
        outsideJumpGameListAdapter.run {
            addItemProvider(GuildTournamentProvider())
            addItemProvider(TodayGameListProvider())
            addItemProvider(BeginTimeProvider())
            addItemProvider(OutsideJumpImgProvider())
            addItemProvider(GameItemBinder())
            addItemProvider(GameListItemBinder())
            addItemProvider(OutsideJumpGameItemProvider())
            // A value of 2 starts load-more when the list is within two items of its end; 0 waits
            // until the last item is reached.
            loadMoreModule.preLoadNumber =
                if (classificationBean?.id == -2L) 0 else 2
            loadMoreModule.setOnLoadMoreListener {
                fetchData(false)
            }
            setOnItemClickListener { adapter, view, position ->
                if (!DebouncingUtils.isValid(view, 800L)) {
                    return@setOnItemClickListener
                }
                // Items that are not ListItem do nothing.
                val item = adapter.data[position] as? ListItem ?: return@setOnItemClickListener
                when (item) {
                    is TypedDataItem<*>, is TypedCardItem, is TypedContent -> {
                        val monitor = when (item) {
                            is TypedDataItem<*> -> item.data as? ProductItem
                            is TypedCardItem -> item.ck
                            is TypedContent -> item.payload
                            else -> null
                        } ?: return@setOnItemClickListener
                        // The page opens only while the fragment has a context, but the event
                        // below is tracked either way.
                        context?.let {
                            WanUtil.openPageWithLongAndText(it,StringDecoder.decode(""),monitor.periodId,classificationBean?.name?:"")
                        }
                        Analytics.EventBuilder(StringDecoder.decode("")).putString(StringDecoder.decode(""), StringDecoder.decode(""))
                            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                            .putString(StringDecoder.decode(""),monitor.prdId)
                            .putString(StringDecoder.decode(""),monitor.productName)
                            .putString(StringDecoder.decode(""),classificationBean?.name?:"")
                            .putInt(StringDecoder.decode(""),monitor.periodNum)
                            .putLong(StringDecoder.decode(""),monitor.iconPictureId)
                            .putString(StringDecoder.decode(""),monitor.iconPictureName)
                            .track()
                    }

                    is TypedPayload2 -> {
                        context?.let {
                            OutsideJumpGameActiveNewMoreActivity.start(it)
                        }
                    }

                    else -> Unit
                }
            }
        }

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and are observed
        // again when it is recreated.
        OutsideJumpGameListViewModel.obtain(this).outsideJumpGameListLiveData.observe(viewLifecycleOwner) {
            if (it.isRefresh) {
                binding.swipeRefreshLayout.finishRefresh()
                // A refresh replaces the whole list; an empty result shows the empty view with its
                // retry action, and otherwise the last child of the status layout is shown.
                outsideJumpGameListAdapter.setNewInstance(it.items)
                if (it.items.isEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showLastChild()
                }
            } else {
                outsideJumpGameListAdapter.addData(it.items)
            }
            // loadMoreEnd stops further load-more callbacks for this list, while loadMoreComplete
            // lets the next page be requested.
            if (it.isLastPage) {
                outsideJumpGameListAdapter.loadMoreModule.loadMoreEnd()
            } else {
                outsideJumpGameListAdapter.loadMoreModule.loadMoreComplete()
            }
            // New data appears without a scroll, so exposure has to be checked here or items
            // already on screen would go unlogged.
            onItemExposureListener.onUserVisible(binding.rvGame)
        }
    }

    /**
     * Resetting before the fetch lets items from the new first page be logged again, even ones
     * logged before the refresh.
     */
    private fun refreshData() {
        binding.statusLayout.showLoading()
        onItemExposureListener.reset()
        fetchData(true)
    }

    override fun onResume() {
        super.onResume()
        // Re-checks visible items when the page returns to the foreground, which scrolling alone
        // would not do.
        onItemExposureListener.onUserVisible(binding.rvGame)
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOutsideJumpGameListBinding {
        return PageOutsideJumpGameListBinding.inflate(inflater, container, false)
    }
}
