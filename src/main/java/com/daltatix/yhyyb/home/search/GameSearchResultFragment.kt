/*
 * Shows the paged game search results held by the activity-shared GameSearchViewModel in a
 * RecyclerView. Control runs in a loop: the observer on gameSearchResultLiveData replaces the list
 * for a first page (and picks the empty or content state of the status layout) or appends for
 * later pages, and hasMore decides whether load-more stays open. Reaching the list end calls
 * continueSearch, which posts the next page back to the same observer. Tapping a row starts that
 * game through GameSdkManager and then sends an analytics event.
 */
package com.daltatix.yhyyb.home.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.model.Analytics
import com.biz.base.model.GameItem2
import com.biz.base.model.GameSdkManager
import com.biz.base.model.StringDecoder
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.ToastUtils
import com.daltatix.yhyyb.databinding.PageGameSearchResultBinding

/**
 * APP-搜索结果（游戏部分）-页面
 */
class GameSearchResultFragment : AbstractFragment<PageGameSearchResultBinding>() {
    /**
     * Scoped to the activity, so this is the same instance any other component of that activity
     * gets from ViewModelProvider; a fragment-scoped provider would create a separate instance
     * with its own results.
     */
    private val searchViewModel: GameSearchViewModel by lazy {
        ViewModelProvider(requireActivity())[GameSearchViewModel::class.java]
    }

    private val adapter: GameSearchResultAdapter by lazy {
        GameSearchResultAdapter()
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameSearchResultBinding {
        return PageGameSearchResultBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        // Repeated load-more triggers are harmless, because continueSearch returns early while a
        // search job is still running.
        adapter.loadMoreModule.setOnLoadMoreListener {
            searchViewModel.continueSearch()
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            // 游戏列表点击 - 搜索页面列表点击
            val item = adapter.data.getOrNull(position) as? GameItem2 ?: return@setOnItemClickListener
            GameSdkManager.getInstance().startGame(item.bean.prdId, item.bean.productName)
            Analytics.EventBuilder(StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), item.bean.prdId)
                .putString(StringDecoder.decrypt(""), item.bean.productName)
                .send()
        }

        binding.statusLayout.setEmptyRetryListener {
            // 刷新按钮点击事件
            binding.statusLayout.postDelayed({
                ToastUtils.showShort(StringDecoder.decrypt(""))
            }, 500)
        }
        searchViewModel.gameSearchResultLiveData.observe(viewLifecycleOwner) { result ->
            if (result.firstPage) {
                adapter.setNewInstance(result.items)
                // A first page with zero records shows the empty state; with, say, 3 items the
                // status layout switches to its last child, the content.
                if (result.items.isNullOrEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showLastChild()
                }
            } else {
                adapter.addData(result.items)
            }

            // loadMoreComplete lets the next scroll fire load-more again, while loadMoreEnd stops
            // it; a failed request arrives with hasMore true, so scrolling retries it.
            if (result.hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
        }

        // The posted value is not read; the view model posts here only when a page-1 search
        // starts.
        searchViewModel.gameSearchLoadingLiveData.observe(viewLifecycleOwner) {
            binding.statusLayout.showLoading()
        }
    }

    override fun initData() {
    }
}
