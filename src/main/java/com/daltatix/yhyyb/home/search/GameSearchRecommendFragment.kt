/*
 * Builds the search landing page from three parts: search history, hot keywords and a recommended
 * game list, all fed by the activity-scoped GameSearchViewModel. initView sets up the layout
 * manager, adapter and listeners, then registers the LiveData observers, and only after that asks
 * the view model to refresh history and request search info, so the first results reach observers
 * that already exist. Taps on history or hot keywords go back to the view model as searches. Taps
 * on a recommended game start it through GameSdkManager and send an analytics event.
 */
package com.daltatix.yhyyb.home.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.AbstractFragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.biz.base.model.Analytics
import com.biz.base.model.GameSdkManager
import com.biz.base.model.fi2
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageGameSearchRecommendBinding

class GameSearchRecommendFragment :
    AbstractFragment<PageGameSearchRecommendBinding>() {

    /**
     * Scoped to the activity rather than the fragment, so any other component that requests
     * GameSearchViewModel from the same activity gets this same instance.
     */
    internal val searchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(GameSearchViewModel::class.java)
    }

    private val recommendAdapter by lazy { GameSearchRecommendAdapter() }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameSearchRecommendBinding {
        return PageGameSearchRecommendBinding.inflate(inflater, container, false)
    }

    override fun initData() {
    }

    override fun initView() {
        // Flexbox with wrapping places items left to right and starts a new line when a row is
        // full, instead of stacking them in one column.
        this.binding.rvGameList.layoutManager =
            FlexboxLayoutManager(requireContext()).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }
        this.binding.rvGameList.adapter = this.recommendAdapter
        this.binding.rvGameList.isNestedScrollingEnabled = true
        this.recommendAdapter.setOnItemClickListener { adapter, _, i ->
            val item = adapter.data.getOrNull(i)
            if (item !is GameV2Bean) {
                return@setOnItemClickListener
            }
            GameSdkManager.getInstance().startGame(item.prdId, item.productName)
            Analytics.EventBuilder(fi2.a(""))
                .putString(fi2.a(""), fi2.a(""))
                .putString(fi2.a(""), fi2.a(""))
                .putString(fi2.a(""), item.prdId)
                .putString(fi2.a(""), item.productName)
                .putInt(fi2.a(""), item.iconPictureId)
                .putString(fi2.a(""), item.iconPictureName)
                .send()
        }
        this.binding.searchHistoryView.listener = (object : GameSearchHistoryView.HistoryListener {
            override fun onItemClick(position: Int, keyword: String) {
                this@GameSearchRecommendFragment.searchViewModel.historySearch(keyword)
            }

            override fun onItemDelete(position: Int, keyword: String) {
                this@GameSearchRecommendFragment.searchViewModel.deleteHistory(keyword)
            }

            override fun onClearAll() {
                // Clearing all history goes through a confirmation dialog, and the callback
                // receives this fragment.
                GameSearchAllDeleteDialog.show(requireContext(), ClearAllCallback(this@GameSearchRecommendFragment))
            }
        })
        this.binding.searchHotView.listener = object : GameSearchHotView.OnKeywordClickListener {
            override fun onKeywordClick(position: Int, keyword: String) {
                this@GameSearchRecommendFragment.searchViewModel.hotSearch(keyword)
            }
        }
        // 监听搜索历史变化
        this.searchViewModel.gameSearchHistoryLiveData.observe(viewLifecycleOwner) {
            // An empty history hides the section and also switches its edit mode off.
            if (it.isNotEmpty()) {
                this.binding.searchHistoryView.visibility = View.VISIBLE
            } else {
                this.binding.searchHistoryView.visibility = View.GONE
                this.binding.searchHistoryView.switchEditMode(false)
            }
            this.binding.searchHistoryView.refreshHistoryItem(it)
        }
        // 监听搜索信息
        this.searchViewModel.gameSearchInfoLiveData.observe(viewLifecycleOwner) {
            this.binding.searchHotView.refreshHotItem(it.hotKeywordList)
            // The products are copied into a new ArrayList before setNewInstance, so the adapter
            // holds a list separate from the bean's productList.
            val items = arrayListOf<GameV2Bean>()
            items.addAll(it.productList)
            this.recommendAdapter.setNewInstance(items)
            // 上报
            it.productList.forEach {
                Analytics.EventBuilder(fi2.a(""))
                    .putString(fi2.a(""), fi2.a(""))
                    .putString(fi2.a(""), it.productName)
                    .putString(fi2.a(""), it.prdId)
                    .putString(fi2.a(""), it.productName)
                    .putInt(fi2.a(""), it.iconPictureId)
                    .putString(fi2.a(""), it.iconPictureName)
                    .send()
            }
        }
        // 刷新搜索历史
        this.searchViewModel.refreshHistory()
        // 请求搜索信息
        this.searchViewModel.requestSearchInfo()
    }

}
