/*
 * Shows a game list page built from two RecyclerViews. The header list gets a banner, a fun-play
 * area and a ranking card from three providers. The area list gets one card per category, and
 * TabLayoutMediator mirrors those cards as tabs. initView shows loading and starts the load. The
 * version LiveData decides whether an update dialog comes before refresh. Each segment fills the
 * header on a refresh and then asks for the category areas. The area LiveData fills the cards and
 * tabs and chooses between the empty view and the content. Every game tap ends in startGame.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.model.ClassificationAreaItem
import com.biz.base.model.ColorSpec
import com.biz.base.model.GameSdkManager
import com.biz.base.model.ItemInfo
import com.biz.base.model.ProductItem
import com.biz.base.model.StringDecoder
import com.biz.base.model.Style4Callback
import com.biz.base.page.AbstractFragment
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryAreaBean
import com.daltatix.yhyyb.databinding.PageGameList237Binding
import com.daltatix.yhyyb.home.classification.GameClassificationActivity
import com.daltatix.yhyyb.home.game_list_v2.GameListV2Adapter
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ClassificationItemProvider
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreActivity
import com.daltatix.yhyyb.home.AppUpdateDialog
import com.daltatix.yhyyb.home.HomeVm
import com.daltatix.yhyyb.utils.WanUtil

/**
 * The "237" game list tab: a header (banner, ranking card, fun-play area) over category tabs, each tab a
 * category area card of the list below; tapping a game starts it.
 */
class GameList237Fragment : AbstractFragment<PageGameList237Binding>() {

    /**
     * The view model is scoped to the activity, so this fragment shares one GameListV2ViewModel
     * and its LiveData with the activity's other fragments. It is lazy because requireActivity
     * needs the fragment to be attached.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity())[GameListV2ViewModel::class.java] }
    private val headerAdapter = GameList237HeaderAdapter()
    private val areaAdapter = GameListV2Adapter(object : GameListV2Adapter.GameListCallback {
        override fun onItemClick(position: Int) {}
        override fun onMoreClick() {}
    })
    /**
     * lateinit: it is created in initView and detached in onDestroyView, so setTabItems and detach
     * must not run before initView.
     */
    private lateinit var mediator: TabLayoutMediator
    /**
     * Makes the cold-start ball request run only for the first segment that this fragment instance
     * receives.
     */
    private var mIsFirstLoad = true

    /**
     * Every game tap from the banner, the ranking card and the area cards comes here. The SDK is
     * marked initialized after the start call.
     */
    private fun startGame(bean: GameV2Bean) {
        GameSdkManager.getInstance().startGame(bean.prdId, bean.productName)
        GameSdkManager.getInstance().setInitialized(true)
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameList237Binding =
        PageGameList237Binding.inflate(inflater, container, false)

    override fun initView() {
        // All three providers are added before the adapter is set on rvHeader, so each header item
        // type has a provider when the list first binds.
        headerAdapter.addItemProvider(GameList237V2BannerProvider(object : GameList237V2BannerProvider.BannerCallback {
            override fun onBannerPageSelected(position: Int, item: ColorSpec) {}
            override fun onBannerExposed(position: Int, item: ColorSpec) {}
            override fun onBannerClick(position: Int, item: ColorSpec) {
                item.gameBean?.let { startGame(it) }
            }
        }))
        headerAdapter.addItemProvider(GameList237V2OutsideJumpFunPlayProvider(object : GameList237V2OutsideJumpFunPlayProvider.OutsideJumpCallback {
            override fun onItemExposed(position: Int, bean: ProductItem) {}
            override fun onItemClick(position: Int, bean: ProductItem) {
                // Opens a page with the item's periodId.
                context?.let { WanUtil.openPageWithLongAndText(it, StringDecoder.decode(""), bean.periodId, "") }
            }
        }))
        headerAdapter.addItemProvider(GameList237V2Style4Provider(object : Style4Callback {
            override fun onItemExposed(position: Int, bean: GameV2Bean) {}
            override fun onItemClick(position: Int, bean: GameV2Bean) = startGame(bean)
            override fun onMoreClick(defaultType: Int) {
                // The type that the card passes is forwarded as the default type of the more page.
                context?.let { GameListMoreActivity.start(it, defaultType, StringDecoder.decode(""), "") }
            }
        }))
        binding.rvHeader.layoutManager = LinearLayoutManager(requireContext())
        binding.rvHeader.adapter = headerAdapter
        areaAdapter.addItemProvider(GameListV2ClassificationItemProvider(object : GameListV2ClassificationItemProvider.ClassificationItemListener {
            override fun onViewMoreClick(bean: GameV2CategoryAreaBean) {
                context?.let { GameClassificationActivity.start(it, bean.id, StringDecoder.decode(""), bean.name) }
            }

            override fun onItemClick(index: Int, bean: GameV2Bean, areaBean: GameV2CategoryAreaBean) = startGame(bean)
            override fun onItemExposure(index: Int, bean: GameV2Bean, areaBean: GameV2CategoryAreaBean) {}
        }))
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = areaAdapter
        // Built after rvGameList has its layout manager and adapter. Its tabs come later, from
        // categoryAreaLiveData.
        mediator = TabLayoutMediator(requireContext(), binding.tabLayout, binding.rvGameList, binding.appBarLayout)
        // A retry from the empty state shows loading again and reloads the list directly, without
        // the version check in initData.
        binding.statusLayout.setEmptyRetryListener {
            binding.statusLayout.showLoading()
            viewModel.refreshGameList237()
        }
        binding.statusLayout.showLoading()
        // Results come back through the LiveData observed in initData, and the loading view stays
        // until categoryAreaLiveData picks the empty view or the content.
        viewModel.gameListInitial(requireContext())
    }

    override fun initData() {
        // An upgrade whose type is above 1 shows the update dialog first and refreshes only when
        // the user skips. A null upgrade, or a type of 1 or less, refreshes at once. Example: type
        // 2 waits for onSkip, and type 1 refreshes right away.
        viewModel.versionUpgradeLiveData.observe(viewLifecycleOwner) { versionUpdate ->
            if (versionUpdate != null && versionUpdate.type > 1) {
                AppUpdateDialog.show(requireContext(), versionUpdate, object : AppUpdateDialog.UpdateCallback {
                    override fun onSkip() = refresh()
                })
            } else {
                refresh()
            }
        }
        viewModel.gameListSegmentLiveData.observe(viewLifecycleOwner) { segment ->
            if (segment.isRefresh) headerAdapter.setList(segment.list)
            viewModel.refreshCategoryArea()
            if (mIsFirstLoad) {
                // The flag is read from arguments and falls back to false when the arguments or
                // the key are missing. It is passed to coldStartBallV2 with the string argument
                // stored by newInstance.
                val tabName = arguments?.getBoolean(StringDecoder.decrypt(""), false) ?: false
                HomeVm.get(requireActivity()).coldStartBallV2(tabName, arguments?.getString(StringDecoder.decrypt("")))
                mIsFirstLoad = false
            }
        }
        // Each area becomes one card and one tab with the same id and name, built by two maps over
        // the same list, so tab i matches card i.
        viewModel.categoryAreaLiveData.observe(viewLifecycleOwner) { areas ->
            areaAdapter.setList(areas.map { ClassificationAreaItem(categoryBean = it) })
            mediator.setTabItems(areas.map { ItemInfo(it.id, it.name) })
            // The empty view shows only when both the areas and the header are empty. Example: no
            // areas but three header items still shows the content.
            if (areas.isEmpty() && headerAdapter.data.isEmpty()) binding.statusLayout.showEmpty() else binding.statusLayout.showLastChild()
        }
    }

    /**
     * Reached after the version check, either at once or after the update dialog is skipped. It
     * also sends the game-intention request.
     */
    private fun refresh() {
        viewModel.refreshGameList237()
        HomeVm.get(requireActivity()).gameIntentionRequest()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The mediator holds views of this view hierarchy, so it is released each time the view is
        // destroyed, while the fragment itself may keep living.
        mediator.detach()
    }

    companion object {
        /**
         * The values go into arguments so they survive recreation of the fragment.
         * backgroundUserModelFlag is stored only when it is not null, so a reader then finds
         * nothing under its key.
         */
        fun newInstance(tabName: Boolean, activityVersion: String, backgroundUserModelFlag: String?): GameList237Fragment =
            GameList237Fragment().apply {
                arguments = Bundle().apply {
                    putBoolean(StringDecoder.decrypt(""), tabName)
                    putString(StringDecoder.decrypt(""), activityVersion)
                    backgroundUserModelFlag?.let { putString(StringDecoder.decrypt(""), it) }
                }
            }
    }
}
