/*
 * Shows the guild search results held in the shared activity-scoped view model. A loading emission
 * switches the status layout to loading. Each result replaces the whole list and shows either the
 * empty state or the content, and tapping an item opens that guild by its id.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractFragment
import com.biz.base.model.GuildInfo2
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.databinding.PageOutsideGameGuildsSearchResultBinding
import com.daltatix.yhyyb.utils.WanUtil

/**
 * 结果页面
 */
class OutsideGameGuildsSearchResultFragment : AbstractFragment<PageOutsideGameGuildsSearchResultBinding>() {

    // 引用相同的ViewModel
    private val searchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(OutsideGameGuildsSearchViewModel::class.java)
    }

    private val searchResultAdapter by lazy {
        OutsideJumpGameGuildsSearchListAdapter()
    }

    override fun initData() {
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = searchResultAdapter
        searchResultAdapter.setOnItemClickListener { adapter, view, position ->
            val guild = adapter.data.getOrNull(position) as? GuildInfo2
            // getOrNull plus the safe cast make an out-of-range position or a non-GuildInfo2 item
            // a no-op.
            if (guild == null) return@setOnItemClickListener
            // With no context the tap does nothing.
            context?.apply {
                WanUtil.jumpToGuild(this, StringDecoder.decrypt(""), guild.id)
            }
        }
        // 观察gameSearchResultLiveData获取数据
        searchViewModel.gameSearchResultLiveData.observe(viewLifecycleOwner) { result ->
            val list = ArrayList<GuildInfo2>()
            // Copying into a new ArrayList gives the adapter its own mutable list instead of the
            // LiveData's value.
            list.addAll(result)
            searchResultAdapter.setNewInstance(list)
            if (result.isEmpty()) {
                binding.statusLayout.showEmpty()
            } else {
                binding.statusLayout.showLastChild()
            }
        }

        // 观察更新加载搜索结果
        searchViewModel.gameSearchLoadingLiveData.observe(viewLifecycleOwner) {
            // The emitted value is ignored; any emission shows the loading state until the next
            // result arrives.
            binding.statusLayout.showLoading()
        }

    }

    /**
     * Passing false leaves attaching the view to the container.
     */
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOutsideGameGuildsSearchResultBinding {
        return PageOutsideGameGuildsSearchResultBinding.inflate(inflater, container, false)
    }
}
