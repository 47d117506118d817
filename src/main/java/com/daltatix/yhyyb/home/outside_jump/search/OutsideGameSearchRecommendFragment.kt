/*
 * Shows search history and a four-column grid of hot-search games, using the activity-scoped
 * OutsideGameSearchViewModel. initView sets up listeners, then observes the history and
 * search-info LiveData, and last asks the view model to load both. A history tap, a single delete
 * and a confirmed clear-all are passed to the view model. Tapping a game opens a page for its
 * periodId and sends an analytics event with its product fields.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.biz.base.model.Analytics
import com.biz.base.model.ProductItem
import com.biz.base.model.StringDecoder
import com.biz.base.page.AbstractFragment
import com.daltatix.yhyyb.databinding.PageOutsideGameSearchRecommendBinding
import com.daltatix.yhyyb.home.search.GameSearchAllDeleteDialog
import com.daltatix.yhyyb.home.search.GameSearchHistoryView
import com.daltatix.yhyyb.utils.WanUtil

/**
 * 搜索推荐
 */
class OutsideGameSearchRecommendFragment : AbstractFragment<PageOutsideGameSearchRecommendBinding>() {

    /**
     * Using requireActivity() shares this instance, and its LiveData, with
     * OutsideGameSearchActivity.
     */
    private val searchViewModel by lazy { ViewModelProvider(requireActivity()).get(OutsideGameSearchViewModel::class.java) }

    private val hotSearchAdapter by lazy { OutsideGameHotSearchAdapter() }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageOutsideGameSearchRecommendBinding {
        return PageOutsideGameSearchRecommendBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding.rvGameList.layoutManager = GridLayoutManager(context, 4)
        binding.rvGameList.adapter = hotSearchAdapter
        binding.rvGameList.isNestedScrollingEnabled = true
        hotSearchAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data.getOrNull(position) as? ProductItem ?: return@setOnItemClickListener
            // The page is not opened when the fragment has no context, but the analytics event
            // below is still sent.
            context?.let { WanUtil.openPageWithLongAndText(it, StringDecoder.decode(""), item.periodId, "") }
            Analytics.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), item.prdId)
                .putString(StringDecoder.decode(""), item.productName)
                .putInt(StringDecoder.decode(""), item.periodNum)
                .putLong(StringDecoder.decode(""), item.iconPictureId)
                .putString(StringDecoder.decode(""),item.iconPictureName).send()
        }

        binding.searchHistoryView.listener = (object : GameSearchHistoryView.HistoryListener {
            override fun onItemClick(position: Int, keyword: String) {
                searchViewModel.historySearch(keyword)
            }

            override fun onItemDelete(position: Int, keyword: String) {
                searchViewModel.deleteHistory(keyword)
            }

            override fun onClearAll() {
                GameSearchAllDeleteDialog.DialogLauncher.show(requireContext()) {
                    searchViewModel.deleteAllHistory()
                }
            }
        })

        // When the history is empty, the view is hidden and edit mode is turned off, so edit mode
        // is off when the list reappears. The list is passed to refreshHistoryItem in both cases.
        searchViewModel.gameSearchHistoryLiveData.observe(viewLifecycleOwner) { historyList ->
            if (historyList.isNotEmpty()) {
                binding.searchHistoryView.visibility = View.VISIBLE
            } else {
                binding.searchHistoryView.visibility = View.GONE
                binding.searchHistoryView.switchEditMode(false)
            }
            binding.searchHistoryView.refreshHistoryItem(historyList)
        }

        searchViewModel.gameSearchInfoLiveData.observe(viewLifecycleOwner) { hotSearchInfo ->
            val hotSearchList = mutableListOf<ProductItem>()
            hotSearchList.addAll(hotSearchInfo.productList)
            hotSearchAdapter.setNewInstance(hotSearchList)
        }

        // 刷新数据
        searchViewModel.refreshHistory()
        searchViewModel.requestSearchInfo()
    }

    override fun initData() {
    }
}
