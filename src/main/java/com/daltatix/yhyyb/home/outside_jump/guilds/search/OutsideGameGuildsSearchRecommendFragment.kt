/*
 * Shows the guild search start page: a search-history panel, a paged list of recommended guilds
 * and an optional picture entry. It shares an activity-scoped OutsideGameGuildsSearchViewModel
 * with the result page, so history taps and deletes go to the same model that runs the search.
 * initData asks for a recommendation page, and the adapter's load-more callback asks for each
 * later one. The page observer fills the adapter and uses hasMore to allow or stop further
 * loading. History is requested at the end of initView, after its observer is registered.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractFragment
import com.biz.base.model.Analytics
import com.biz.base.model.AppLifecycleManager
import com.biz.base.model.ImageLoader
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.databinding.PageOutsideGameGuildsSearchRecommendBinding
import com.daltatix.yhyyb.home.search.GameSearchAllDeleteDialog
import com.daltatix.yhyyb.home.search.GameSearchHistoryView
import com.daltatix.yhyyb.utils.WanUtil
import android.view.View

class OutsideGameGuildsSearchRecommendFragment : AbstractFragment<PageOutsideGameGuildsSearchRecommendBinding>() {

    // 引用相同的ViewModel
    private val searchViewModel by lazy {
        // Scoping to the activity gives this fragment and the result fragment one shared model
        // instance.
        ViewModelProvider(requireActivity()).get(OutsideGameGuildsSearchViewModel::class.java)
    }

    private val guildsRecommendAdapter by lazy {
        OutsideGameGuildsRecommendAdapter()
    }


    override fun initData() {
        // 加载推荐公会列表
        searchViewModel.guildsRecommendList()
    }

    override fun initView() {
        // 设置搜索历史布局
        binding.searchHistoryView.listener = (object : GameSearchHistoryView.HistoryListener {

            override fun onItemClick(index: Int, keyword: String) {
                // 点击搜索历史记录发起搜索
                searchViewModel.historySearch(keyword)
            }

            override fun onItemDelete(index: Int, keyword: String) {
                // 删除搜索历史记录
                searchViewModel.deleteHistory(keyword)
            }

            override fun onClearAll() {
                // 删除全部搜索历史记录
                GameSearchAllDeleteDialog.show(requireContext()) {
                    // The deletion runs only inside the callback handed to the dialog, not
                    // directly on the clear-all tap.
                    searchViewModel.deleteAllHistory()
                }
            }
        })

        binding.rvRecommendGuilds.adapter = guildsRecommendAdapter
        binding.rvRecommendGuilds.layoutManager = LinearLayoutManager(requireContext())

        // 添加加载更多监听
        guildsRecommendAdapter.loadMoreModule.setOnLoadMoreListener {
            // 请求下一页推荐公会
            searchViewModel.guildsRecommendList()
        }

        // 观察搜索历史记录变化
        searchViewModel.gameSearchHistoryLiveData.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                binding.searchHistoryView.visibility = View.VISIBLE
            } else {
                binding.searchHistoryView.visibility = View.GONE
                // Leaving edit mode when history empties keeps the panel from reappearing in
                // delete mode once new history arrives.
                binding.searchHistoryView.switchEditMode(false)
            }
            binding.searchHistoryView.refreshHistoryItem(it)
        }

        // 发现公会列表获取后刷新数据
        searchViewModel.guildRecommendListLiveData.observe(viewLifecycleOwner) { page ->
            if (guildsRecommendAdapter.data.isEmpty()) {
                // An empty adapter takes the page as a new list; otherwise items are appended. If
                // the first page has no items, the next page also goes through setNewInstance.
                guildsRecommendAdapter.setNewInstance(page.items)
            } else {
                guildsRecommendAdapter.addData(page.items)
            }

            if (page.hasMore) {
                // loadMoreComplete lets the load-more listener fire again; loadMoreEnd stops it,
                // so no further page is requested.
                guildsRecommendAdapter.loadMoreModule.loadMoreComplete()
            } else {
                guildsRecommendAdapter.loadMoreModule.loadMoreEnd()
            }
        }

        // 展示首个图片类型的活动入口
        AppLifecycleManager.getInstance().listener?.acitivityList?.firstOrNull {
            // Picks the first entry whose isPictureType is true. If the listener or list is null,
            // or nothing matches, the run block below hides the image.
            it.isPictureType
        }?.let { picture ->
            context?.apply {
                binding.itemGameImg.apply {
                    ImageLoader.loadImage(this, picture.pictureUrl)
                    setOnClickListener {
                        // The context is read again at click time because the fragment may be
                        // detached by then.
                        this@OutsideGameGuildsSearchRecommendFragment.context?.let { clickContext ->
                            WanUtil.jumpToUrl(clickContext, picture.linkUrl, StringDecoder.decrypt(""))
                            Analytics.EventBuilder(StringDecoder.decrypt(""))
                                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                                .send()
                        }
                    }
                }
            }
        } ?: run {
            // 没有可展示的图片时隐藏入口
            binding.itemGameImg.visibility = View.GONE
        }

        // 获取搜索历史记录
        searchViewModel.refreshHistory()
    }

    /**
     * Passing false leaves attaching the inflated view to the container.
     */
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOutsideGameGuildsSearchRecommendBinding {
        return PageOutsideGameGuildsSearchRecommendBinding.inflate(inflater, container, false)
    }
}
