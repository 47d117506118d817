/*
 * Shows one category's games as a paged list that the user can pull to refresh, and records
 * exposure and click analytics for each game. initData and pull-to-refresh go through refreshData,
 * which resets exposure tracking and asks the view model for the first page. Load-more asks for
 * the next page instead. The LiveData observer either replaces or appends rows, then updates the
 * load-more state and checks exposure again. categoryBean must be set before data loads, because
 * fetchData sends no request while it is null.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.biz.base.model.Analytics
import com.biz.base.model.GameItem
import com.biz.base.model.GameSdkManager
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.scwang.smartrefresh.header.MaterialHeader
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.databinding.PageGameListV2MoreListBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import kotlin.collections.getOrNull

/**
 * Description:更多界面fragment
 */
internal class GameListMoreFragment : AbstractFragment<PageGameListV2MoreListBinding>() {

    /**
     * The adapter is a fragment field, so it outlives each view, which is why onDestroyView clears
     * its data.
     */
    private val adapter by lazy { GameListMoreListAdapter() }

    /**
     * When this is null, no list is requested, the exposure log shows -1 as the type, and
     * analytics use an empty category name.
     */
    var categoryBean: GameV2CategoryBean? = null

    /**
     * Items are keyed by product id. refreshData calls reset before each first-page request, so
     * exposure is tracked afresh for each refresh.
     */
    private val onItemExposureListener =
        object : ItemExposureOnScrollListener<String>() {
            override fun dataSize(): Int = adapter.data.size

            // Returns (false, null) for a position past the data or a row that is not a GameItem,
            // so such rows are never marked.
            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                val item = adapter.data.getOrNull(position) ?: return false to null
                val game = item as? GameItem ?: return false to null
                return true to game.bean.prdId
            }

            override fun onMarkItemExposure(position: Int, markKeyword: String) {
                Logger.log(
                    StringDecoder.decrypt(""),
                    "${StringDecoder.decrypt("")}${categoryBean?.type ?: -1}，$position${StringDecoder.decrypt("")}$markKeyword"
                )
                // The row is looked up and cast again, so a position that no longer holds a
                // GameItem is logged but sends no event.
                val item = adapter.data.getOrNull(position) ?: return
                val game = item as? GameItem ?: return
                // gameType is the category name, or empty when there is no category, and type-two
                // games get an extra suffix.
                var gameType = categoryBean?.name.orEmpty()
                if (game.isTypeTwo()) {
                    gameType += StringDecoder.decrypt("")
                }
                Analytics.EventBuilder(StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), gameType)
                    .putString(StringDecoder.decrypt(""), game.bean.productName)
                    .putString(StringDecoder.decrypt(""), game.bean.prdId)
                    .putString(StringDecoder.decrypt(""), game.bean.productName)
                    .putInt(StringDecoder.decrypt(""), game.bean.iconPictureId)
                    .putString(StringDecoder.decrypt(""), game.bean.iconPictureName)
                    .send()
            }
        }

    /**
     * 刷新数据
     */
    private fun refreshData() {
        onItemExposureListener.reset()
        fetchData(true)
    }

    /**
     * isRefresh true asks for the first page and false asks for the next one, using the current
     * category.
     */
    private fun fetchData(isRefresh: Boolean) {
        categoryBean?.run {
            GameMoreListViewModel.getInstance(this@GameListMoreFragment).requestGameList(this, isRefresh)
        }
    }

    override fun getBinding(layoutInflater: LayoutInflater, parent: ViewGroup?): PageGameListV2MoreListBinding =
        PageGameListV2MoreListBinding.inflate(layoutInflater, parent, false)

    override fun initData() {
        refreshData()
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        binding.rvGameList.addOnScrollListener(onItemExposureListener)

        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
        binding.srlGameList.setOnRefreshListener {
            refreshData()
        }
        val viewModel = GameMoreListViewModel.getInstance(this)
        // A first-page result stops the refresh spinner and replaces the list with a mutable copy,
        // while a later page is appended. hasMore then either re-arms load-more or ends it.
        // Exposure is then checked again, because new rows may now be on screen.
        viewModel.gameListLiveData.observe(viewLifecycleOwner) {
            if (it.normalFirst) {
                binding.srlGameList.finishRefresh()
                adapter.setNewInstance(it.items.toMutableList())
            } else {
                adapter.addData(it.items)
            }
            if (it.hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
            onItemExposureListener.onUserVisible(binding.rvGameList)
        }
        // Each load-more trigger asks for the next page of the same category.
        adapter.loadMoreModule.setOnLoadMoreListener {
            fetchData(false)
        }
        adapter.setOnItemClickListener { quickAdapter, clickedView, position ->
            if (!DebouncingUtils.isValid(clickedView, 800)) {
                return@setOnItemClickListener
            }
            // Rows that are not GameItem do nothing when tapped.
            val item = quickAdapter.data[position] as? GameItem ?: return@setOnItemClickListener
            // The game is started before the click event is built, so the event does not delay the
            // launch.
            GameSdkManager.getInstance().startGame(item.bean.prdId, item.bean.productName)
            var gameType = categoryBean?.name.orEmpty()
            if (item.isTypeTwo()) {
                gameType += StringDecoder.decrypt("")
            }
            Analytics.EventBuilder(StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), gameType)
                .putString(StringDecoder.decrypt(""), item.bean.prdId)
                .putString(StringDecoder.decrypt(""), item.bean.productName)
                .putInt(StringDecoder.decrypt(""), item.bean.iconPictureId)
                .putString(StringDecoder.decrypt(""), item.bean.iconPictureName)
                .send()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears rows held by the adapter after the view is gone, because the adapter itself lives
        // on in the fragment.
        adapter.setNewInstance(ArrayList())
    }

    /**
     * 记录显示事件
     */
    fun recordShowEvent() {
        // Does nothing when no view exists yet or it has been destroyed, so callers can invoke
        // this at any time.
        if (view == null) {
            return
        }
        binding ?: return
        onItemExposureListener.onUserVisible(binding.rvGameList)
    }
}
