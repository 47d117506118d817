/*
 * Shows one category's game list as a lazily loaded view pager page, with pull-to-refresh,
 * load-more paging, tap-to-launch and per-item exposure reports. initData, the refresh header and
 * the load-more footer all go through fetchData, which asks the view model for the category's
 * products. The view model's LiveData, observed in initView, replaces or appends rows, sets the
 * footer state and re-checks exposure. The category and the home-page flag live in the fragment
 * arguments, and nothing is fetched until classificationBean has been set.
 */
package com.daltatix.yhyyb.home.classification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.biz.base.model.Analytics
import com.biz.base.model.BaseListItem2
import com.biz.base.model.GameListItem
import com.biz.base.model.GameSdkManager
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.scwang.smartrefresh.header.MaterialHeader
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.PageGameClassificationListBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameClassificationListFragment(isHomePage: Boolean = true) :
    ViewPagerLazyFragment<PageGameClassificationListBinding>() {

    // kept in the arguments, so that a page the system restores has its category and flag again
    init {
        arguments = bundleOf(KEY_IS_HOME_PAGE to isHomePage)
    }

    /**
     * requireArguments throws when there are no arguments, but the init block always sets them.
     */
    private val isHomePage: Boolean get() = requireArguments().getBoolean(KEY_IS_HOME_PAGE)

    /**
     * Reads and writes the same bundle the init block created, and reads null when no bean was
     * stored or the stored value is another type.
     */
    var classificationBean: GameV2ClassificationBean?
        get() = requireArguments().getSerializable(KEY_CLASSIFICATION) as? GameV2ClassificationBean
        set(value) = requireArguments().putSerializable(KEY_CLASSIFICATION, value)

    private val adapter by lazy { GameClassificationListAdapter() }

    override fun initData() {
        // Starts from an empty list so the adapter has data before the first page arrives.
        adapter.setNewInstance(arrayListOf())
        refreshData()
    }

    /**
     * Tracks exposure by product id: shouldMarkExposure decides whether a position counts and
     * under which key, and onMarkItemExposure then reports it.
     */
    private val onItemExposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int = adapter.data.size

        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            // Out-of-range positions and non-game rows, such as the type 1 row, are never marked.
            val item = adapter.data.getOrNull(position) ?: return Pair(false, null)
            if (item !is GameListItem) {
                return Pair(false, null)
            }
            return Pair(true, item.bean.prdId)
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {
            Logger.log(
                StringDecoder.decode(""),
                "${StringDecoder.decode("")}${classificationBean?.name ?: ""}，${position}${StringDecoder.decode("")}${markKeyword}"
            )
            // The item is looked up again because the list may have changed since the position was
            // marked.
            val item = adapter.data.getOrNull(position) ?: return
            if (item !is GameListItem) { return }
            var category = classificationBean?.name ?: ""
            // The category gets a fixed suffix for isTypeTwo items, the same rule the click
            // handler applies.
            if (item.isTypeTwo) {
                category += StringDecoder.decode("")
            }
            Analytics.EventBuilder(StringDecoder.decode(""))
                .putString(
                    StringDecoder.decode(""),
                    if (isHomePage) {
                        StringDecoder.decode("")
                    } else {
                        StringDecoder.decode("")
                    }
                )
                .putString(StringDecoder.decode(""), category)
                .putString(StringDecoder.decode(""), item.bean.productName)
                .putString(StringDecoder.decode(""), item.bean.prdId)
                .putString(StringDecoder.decode(""), item.bean.productName)
                .putInt(StringDecoder.decode(""), item.bean.iconPictureId)
                .putString(StringDecoder.decode(""), item.bean.iconPictureName)
                .send()
        }
    }

    /**
     * isRefresh true asks for the first page and false for the next one; with no
     * classificationBean the call does nothing, so refresh and load-more stay pending.
     */
    private fun fetchData(isRefresh: Boolean) {
        classificationBean?.let {
            GameClassificationListViewModel.create(this@GameClassificationListFragment)
                .queryProductInfoByCategory(it.id, isRefresh)
        }
    }

    private fun refreshData() {
        // The listener is reset before reloading, so items shown after a refresh are reported
        // again.
        onItemExposureListener.reset()
        fetchData(true)
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        binding.rvGameList.addOnScrollListener(onItemExposureListener)
        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
        binding.srlGameList.setOnRefreshListener {
            refreshData()
        }
        // Load-more starts when the list scrolls to within two items of its end.
        adapter.loadMoreModule.preLoadNumber = 2
        adapter.loadMoreModule.setOnLoadMoreListener {
            fetchData(false)
        }
        adapter.setOnItemClickListener { baseAdapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener
            val item = baseAdapter.data[position] as? BaseListItem2 ?: return@setOnItemClickListener
            if (item is GameListItem) {
                GameSdkManager.getInstance().startGame(item.bean.prdId, item.bean.productName)
                // setInitialized(true) is called after startGame on every launch.
                GameSdkManager.getInstance().setInitialized(true)
                var category = classificationBean?.name ?: ""
                if (item.isTypeTwo) {
                    category += StringDecoder.decode("")
                }
                Analytics.EventBuilder(StringDecoder.decode(""))
                    .putString(
                        StringDecoder.decode(""),
                        if (isHomePage) {
                            StringDecoder.decode("")
                        } else {
                            StringDecoder.decode("")
                        }
                    )
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), category)
                    .putString(StringDecoder.decode(""), item.bean.prdId)
                    .putString(StringDecoder.decode(""), item.bean.productName)
                    .putInt(StringDecoder.decode(""), item.bean.iconPictureId)
                    .putString(StringDecoder.decode(""), item.bean.iconPictureName)
                    .send()
            }
        }
        GameClassificationListViewModel.create(this@GameClassificationListFragment)
            .classificationListLiveData
            .observe(viewLifecycleOwner) { state ->
                if (state.isNormalFirst) {
                    binding.srlGameList.finishRefresh()
                    adapter.setNewInstance(state.list.toMutableList())
                } else {
                    // Any later page is appended after the current rows.
                    adapter.addData(state.list)
                }
                // loadMoreComplete lets the footer ask for another page, while loadMoreEnd shows
                // the end state and stops further loads.
                if (state.hasMore) {
                    adapter.loadMoreModule.loadMoreComplete()
                } else {
                    adapter.loadMoreModule.loadMoreEnd()
                }
                // New rows appear without a scroll event, so exposure is checked here by hand.
                onItemExposureListener.onUserVisible(binding.rvGameList)
            }
    }

    override fun onResume() {
        super.onResume()
        // Each time the page resumes, the items that are currently visible are checked for
        // exposure again.
        recordShowEvent()
    }

    fun recordShowEvent() {
        // The method is public and may be called when this page has no view yet, so it returns
        // early instead of touching the binding.
        if (view == null) return
        val binding = binding ?: return
        onItemExposureListener.onUserVisible(binding.rvGameList)
    }

    override fun getBinding(inflater: LayoutInflater, parent: ViewGroup?): PageGameClassificationListBinding {
        return PageGameClassificationListBinding.inflate(inflater, parent, false)
    }

    private companion object {
        /**
         * Both keys index the arguments bundle, so changing one leaves any values stored under the
         * old key unread.
         */
        const val KEY_IS_HOME_PAGE = "isHomePage"
        const val KEY_CLASSIFICATION = "classificationBean"
    }
}
