/*
 * Builds a search landing page from one view model shared across the activity. The page has three
 * sections: a four-column hot search grid, a wrapping row of recommended games, and the saved
 * search history. initView sets up both lists and their tap handlers, registers observers on three
 * LiveData streams, and only then asks the view model to refresh history and load both
 * recommendation sources. A hot search tap opens a page and a recommended tap starts a game, and
 * each then sends an analytics event with the tapped item's fields. History taps, single deletions
 * and clear-all are passed to the view model.
 */
package com.daltatix.yhyyb.home.joint_search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.biz.base.page.AbstractFragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.biz.base.model.Analytics
import com.biz.base.model.GameSdkManager
import com.biz.base.model.ProductItem
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageJointGameSearchRecommendBinding
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameHotSearchAdapter
import com.daltatix.yhyyb.home.search.GameSearchAllDeleteDialog
import com.daltatix.yhyyb.home.search.GameSearchHistoryView
import com.daltatix.yhyyb.home.search.GameSearchRecommendAdapter
import com.daltatix.yhyyb.utils.WanUtil

class JointGameSearchRecommendFragment :
    AbstractFragment<PageJointGameSearchRecommendBinding>() {

    /**
     * The view model comes from requireActivity(), so every caller in the same activity gets one
     * shared instance. Lazy creation delays the lookup until initView, when the fragment is
     * attached.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(JointGameSearchViewModel::class.java)
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageJointGameSearchRecommendBinding {
        return PageJointGameSearchRecommendBinding.inflate(inflater, container, false)
    }

    private val hotSearchAdapter by lazy { OutsideGameHotSearchAdapter() }
    private val recommendAdapter by lazy { GameSearchRecommendAdapter() }

    override fun initView() {
        // Hot search grid
        binding.rvOutsideGameList.layoutManager = GridLayoutManager(context, 4)
        binding.rvOutsideGameList.adapter = hotSearchAdapter
        binding.rvOutsideGameList.isNestedScrollingEnabled = true

        // Recommend flow
        binding.rvGameList.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        binding.rvGameList.adapter = recommendAdapter
        binding.rvGameList.isNestedScrollingEnabled = true

        // Outside hot search click
        hotSearchAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data.getOrNull(position) as? ProductItem ?: return@setOnItemClickListener
            // The lookup above returns early when the position is out of range or the item is not
            // a ProductItem. If the context is null, navigation is skipped but the analytics event
            // is still sent.
            context?.let { ctx ->
                WanUtil.openPageWithLongAndText(ctx, StringDecoder.decode(""), item.periodId, "")
            }
            // The event records the tapped product's id, name, period number and icon fields.
            Analytics.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), item.prdId)
                .putString(StringDecoder.decode(""), item.productName)
                .putInt(StringDecoder.decode(""), item.periodNum)
                .putLong(StringDecoder.decode(""), item.iconPictureId)
                .putString(StringDecoder.decode(""), item.iconPictureName)
                .send()
        }
        // Starts the game through the SDK manager with the product id and name. The event that
        // follows matches the hot search one, except it has no period number and puts the icon
        // picture id as an int.
        recommendAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data.getOrNull(position) as? GameV2Bean ?: return@setOnItemClickListener
            GameSdkManager.getInstance().startGame(item.prdId, item.productName)
            Analytics.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), item.prdId)
                .putString(StringDecoder.decode(""), item.productName)
                .putInt(StringDecoder.decode(""), item.iconPictureId)
                .putString(StringDecoder.decode(""), item.iconPictureName)
                .send()
        }

        // History
        binding.searchHistoryView.listener = (object : GameSearchHistoryView.HistoryListener {
            override fun onItemClick(seq: Int, name: String) {
                searchViewModel.historySearch(name)
            }

            override fun onItemDelete(seq: Int, name: String) {
                searchViewModel.deleteHistory(name)
            }

            override fun onClearAll() {
                // Clear-all asks for confirmation first, and deleteAllHistory runs only from the
                // dialog's callback.
                GameSearchAllDeleteDialog.show(requireContext()) {
                    searchViewModel.deleteAllHistory()
                }
            }
        })

        // An empty list hides the history view and turns edit mode off, so history that reappears
        // later does not open in delete mode. The items are refreshed in both cases.
        searchViewModel.gameSearchHistoryLiveData.observe(viewLifecycleOwner) { list ->
            if (list.isNotEmpty()) {
                binding.searchHistoryView.visibility = View.VISIBLE
            } else {
                binding.searchHistoryView.visibility = View.GONE
                binding.searchHistoryView.switchEditMode(false)
            }
            binding.searchHistoryView.refreshHistoryItem(list)
        }

        // The adapter receives a new ArrayList copied from info.productList, so its list is
        // separate from the one held in the LiveData value.
        searchViewModel.outsideGameSearchInfoLiveData.observe(viewLifecycleOwner) { info ->
            hotSearchAdapter.setNewInstance(ArrayList(info.productList))
        }

        searchViewModel.gameSearchInfoLiveData.observe(viewLifecycleOwner) { info ->
            recommendAdapter.setNewInstance(ArrayList(info.productList))
        }

        // These requests run after all three observers are registered, so each result has a
        // handler when it is posted.
        searchViewModel.refreshHistory()
        searchViewModel.requestSearchInfo()
        searchViewModel.requestOutsideSearchInfo()
    }

    /**
     * Left empty because all setup and loading happen in initView.
     */
    override fun initData() {
    }
}
