/*
 * Shows the home game feed as a two-column RecyclerView whose rows are drawn by item providers
 * registered in initialAdapterProvider, with pull-to-refresh and paged load-more backed by a
 * GameListV2ViewModel shared at activity scope. Segments arrive through gameListSegmentLiveData: a
 * refresh replaces the list, clears the exposure set and recolors the toolbar from the first
 * banner entry, while other segments are appended. Provider callbacks pass clicks and exposures to
 * onItemClick and onItemExposure with a numeric module type, which modular turns into a label and
 * which selects the picture fields to report. Exposure events are deduplicated through
 * itemExposure between refreshes. Scrolling blends the toolbar from the banner color toward white
 * over toolbarGradientH, and the search bar cycles hot keywords that are passed to the search
 * screen.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.animation.ArgbEvaluator
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.biz.base.model.AccountManager
import com.biz.base.model.Analytics
import com.biz.base.model.AppContext
import com.biz.base.model.ColorSpec
import com.biz.base.model.BaseListItem3
import com.biz.base.model.CategoryListItem
import com.biz.base.model.ExternalAppLauncher
import com.biz.base.model.GameListBannerProvider
import com.biz.base.model.GameListItem3 as GameListItem
import com.biz.base.model.GameSdkManager
import com.biz.base.model.ListSection
import com.biz.base.model.Logger
import com.biz.base.model.ProductItem
import com.biz.base.model.ProviderCallback
import com.biz.base.model.StaggeredGridGameProvider
import com.biz.base.model.StringDecoder
import com.biz.base.model.showShortToast
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.daltatix.yhyyb.BuildConfig
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryAreaBean
import com.daltatix.yhyyb.databinding.PageGameListV2Binding
import com.daltatix.yhyyb.home.AppUpdateDialog
import com.daltatix.yhyyb.home.EmbedGameV2Dialog
import com.daltatix.yhyyb.home.HomeDialogPopManager
import com.daltatix.yhyyb.home.HomeVm
import com.daltatix.yhyyb.home.TestFragment
import com.daltatix.yhyyb.home.classification.GameClassificationActivity
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreActivity
import com.daltatix.yhyyb.home.game_list_v2.more.OutsideJumpDetailDialog
import com.daltatix.yhyyb.home.joint_search.JointGameSearchActivity
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.views.OffsetLinearLayoutManager
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GameListV2Fragment : AbstractFragment<PageGameListV2Binding>() {

    /*
    * 应用商店审核模式下隐藏搜索相关功能
    * */
    private val isAppStoreAuditMode: Boolean by lazy {
        // True only when the build's application id matches the decoded value; in that mode the
        // search views are hidden and requestSearchInfo is never called after a refresh.
        BuildConfig.APPLICATION_ID == StringDecoder.decrypt("")
    }

    /**
     * Created lazily so its callbacks can read the adapter's own data list; these two callbacks
     * cover grid game tiles and the category row, while the other rows report through the
     * providers added in initialAdapterProvider.
     */
    private val gameListV2Adapter: GameListV2Adapter by lazy {
        GameListV2Adapter(object : GameListV2Adapter.GameListCallback {

            // Reports an exposure with module type 9 for the game tile at the given position;
            // positions holding other item kinds are ignored.
            override fun onItemClick(position: Int) {
                (gameListV2Adapter.data.getOrNull(position) as? GameListItem)?.let {
                    onItemExposure(9, position, it.bean)
                }
            }

            override fun onMoreClick() {
                // Only the first CategoryListItem in the list is used; without one the call
                // returns at once.
                val item = gameListV2Adapter.data.firstOrNull { it is CategoryListItem } as? CategoryListItem ?: return
                // The key has an empty marker, so the whole category block counts as a single
                // exposure; after the first call, later calls send nothing until a refresh clears
                // itemExposure.
                val exposureKey = ExposureKey(6, "")
                if (!itemExposure.contains(exposureKey)){
                    val text = modular(6)
                    // One event is sent for each entry in the category's data, all carrying the
                    // module 6 label.
                    item.data.forEach {
                        Analytics.EventBuilder(StringDecoder.decrypt(""))
                            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            .putString(StringDecoder.decrypt(""), text)
                            .putString(StringDecoder.decrypt(""), it.name)
                            .putString(StringDecoder.decrypt(""), it.name)
                            .send()
                    }
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    itemExposure.add(exposureKey)
                }
            }
        })
    }

    /**
     * Makes the cold-start call in afterRefreshGameList run at most once per fragment instance,
     * after the first refresh segment that finds an activity.
     */
    private var mIsFirstLoad = true

    /**
     * 第一个推荐游戏条目在列表中的位置，-1 表示尚未确定
     */
    private var firstMoreGameRecommendPos = -1

    /**
     * 顶部变色高度
     */
    private val toolbarGradientH by lazy {
        // Falls back to a plain 20dp conversion when there is no context at first access; lazy
        // caches the result, so updateToolbarColor always divides by the same height.
        context?.resources?.getDimensionPixelSize(R.dimen.wan_dp_20)?:
        ConvertUtils.dp2px(20f)
    }

    /**
     * Toolbar color at zero scroll, set from the selected banner entry by
     * onSelectBanner2UpdateToolbarColor; white until a banner entry has been seen.
     */
    private var startColor = Color.WHITE

    private val gameListV2ViewModel: GameListV2ViewModel by lazy {
        // Scoped to the activity, so fragments of the same activity share this instance and its
        // LiveData.
        ViewModelProvider(requireActivity())[GameListV2ViewModel::class.java]
    }

    /**
     * 记录已曝光的id 防止重复曝光
     */
    val itemExposure = hashSetOf<ExposureKey>()

    /**
     * 首页搜索关键字
     */
    private val searchHotKeyBanner: SearchGameHotKeyBanner by lazy {
        // Starts with no keywords; gameSearchInfoLiveData later replaces its data with the hot
        // keyword strings.
        SearchGameHotKeyBanner(ArrayList())
    }

    /**
     * 首页搜索关键字轮播当前的关键词
     */
    private var currentBannerHotKeyword: String = ""

    /**
     * Sets up the list, its decoration, scrolling, refresh, load-more, search and entry views,
     * then shows the loading state and asks the view model for the initial list; no data is read
     * here.
     */
    override fun initView() {

        /**
         * 测试界面入口
         */
        if (StringDecoder.decrypt("") != StringDecoder.decrypt("")) {
            // Opens TestFragment through an Intent on long press; returning false leaves the long
            // press unconsumed.
            binding.gameTitleImg.setOnLongClickListener {
                startActivity(Intent(activity, TestFragment::class.java))
                false
            }
        } else {

            /**
             * 按住游戏标题 5 秒后，把加密后的测试信息复制到剪贴板
             */
            binding.gameTitleImg.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Each ACTION_DOWN starts a new job that runs after 5000 ms, and ACTION_UP
                    // cancels the latest job, so only a hold lasting the full five seconds reaches
                    // the copy step.
                    gameTitlePressedJob = lifecycleScope.launch {
                        delay(5 * 1000)
                        try {
                            // Launch info from AppContext is appended to a decoded prefix, then
                            // encrypted with the decoded key and IV before its text form is
                            // copied.
                            val text = StringDecoder.decrypt("") + AppContext.getLaunchInfo(AppContext.getInstance())
                            val aesKey = StringDecoder.decrypt("")
                            val iv = StringDecoder.decrypt("")
                            val encryptedData = WanUtil.encryptAes(text, aesKey, iv)
                            ClipboardUtils.copyText(encryptedData.toString())
                            context?.showShortToast(StringDecoder.decrypt(""))
                        } catch (e: Exception) {
                        }
                    }
                } else if (event.action == MotionEvent.ACTION_UP) {
                    gameTitlePressedJob?.cancel()
                }
                // Returning false lets the touch events continue to other handlers.
                false
            }
        }
        binding.gameRecyclerView.apply {
            // Two spans per row: the lookup gives each grid game item one span and every other row
            // both spans, so game tiles form two columns while section rows take the full width.
            layoutManager = OffsetLinearLayoutManager(requireContext(), 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (gameListV2Adapter.data.getOrNull(position) is GameListItem) {
                            1
                        } else {
                            2
                        }
                    }
                }
            }
            adapter = gameListV2Adapter
        }
        // Providers are registered before any data arrives so that each item type has a provider
        // to draw it.
        initialAdapterProvider()

        // Game tiles get the 4dp resource above and below, plus the 8dp resource on their outer
        // side once the first tile position is known; full-width rows get no side insets.
        binding.gameRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Without a context the offsets stay as the superclass call left them.
                val context = context ?: return
                val position = parent.getChildAdapterPosition(view)
                val item = gameListV2Adapter.data.getOrNull(position)
                val defaultSpacing = context.resources.getDimensionPixelSize(R.dimen.wan_dp_4)
                val doubleSpacing = context.resources.getDimensionPixelSize(R.dimen.wan_dp_8)
                // Read into a local once per call; it stays -1 until the last page arrives and
                // returns to -1 on pull-to-refresh, and while it is -1 game tiles get no side
                // insets.
                val firstLoadPos = firstMoreGameRecommendPos
                if (item is GameListItem) {
                    outRect.top = defaultSpacing
                    outRect.bottom = defaultSpacing
                    if (firstLoadPos >= 0) {
                        // The first game tile follows only full-width rows, so it starts in the
                        // left column; a tile whose position has the same parity is also on the
                        // left. Example: first tile at 4, tile 6 gets left 8 and right 4, tile 7
                        // gets left 4 and right 8. With the first tile at 5, tile 5 is on the left
                        // and tile 6 on the right.
                        if (firstLoadPos % 2 == 0) {
                            if (position % 2 == 0) {
                                outRect.left = doubleSpacing
                                outRect.right = defaultSpacing
                            } else {
                                outRect.left = defaultSpacing
                                outRect.right = doubleSpacing
                            }
                        } else {
                            if (position % 2 == 0) {
                                outRect.left = defaultSpacing
                                outRect.right = doubleSpacing
                            } else {
                                outRect.left = doubleSpacing
                                outRect.right = defaultSpacing
                            }
                        }
                    } else {
                        outRect.left = 0
                        outRect.right = 0
                    }
                } else {
                    outRect.left = 0
                    outRect.right = 0
                    // Only the row at adapter position 0 gets the doubled top gap.
                    if (position == 0) {
                        outRect.top = doubleSpacing
                        outRect.bottom = defaultSpacing
                    } else {
                        outRect.top = defaultSpacing
                        outRect.bottom = defaultSpacing
                    }
                }
            }
        })

        binding.gameRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The offset is measured from the top of the content, not summed from dy, so the
                // toolbar state depends only on the current scroll position.
                val scrollOffset = binding.gameRecyclerView.computeVerticalScrollOffset()
                // At the very top the solid background is fully hidden; any scroll shows it, and
                // updateToolbarColor then sets its color.
                if (scrollOffset <= 0) {
                    binding.bgGradientView.alpha = 0f
                } else {
                    binding.bgGradientView.alpha = 1f
                }
                updateToolbarColor(scrollOffset)
            }
        })

        binding.swipeRefreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        binding.swipeRefreshLayout.setOnRefreshListener {
            // Resetting here removes the grid side insets until the last page is loaded again;
            // this is the only place the position is reset.
            firstMoreGameRecommendPos = -1
            gameListV2ViewModel.refreshGameList()
        }
        // Load-more fires when the list is within 3 items of its end, and each trigger asks the
        // view model for the next page.
        gameListV2Adapter.loadMoreModule.preLoadNumber = 3
        gameListV2Adapter.loadMoreModule.setOnLoadMoreListener {
            gameListV2ViewModel.loadGameList()
        }

        // Audit mode hides the search background, icon, divider and keyword banner together;
        // otherwise all four are shown.
        if (isAppStoreAuditMode) {
            binding.bgSearch.isVisible = false
            binding.ivSearch.isVisible = false
            binding.vLine.isVisible = false
            binding.searchBanner.isVisible = false
        } else {
            binding.bgSearch.isVisible = true
            binding.ivSearch.isVisible = true
            binding.vLine.isVisible = true
            binding.searchBanner.isVisible = true
        }

        // Debounced, so a quick double tap opens the search screen only once.
        ClickUtils.applySingleDebouncing(binding.bgSearch) {
            goSearch()
        }
        // The banner follows the host activity's lifecycle, and the cast throws if the context is
        // not a FragmentActivity. It scrolls vertically every 3000 ms, ignores swipes, and a tap
        // opens search with the current keyword.
        binding.searchBanner
            .addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(searchHotKeyBanner)
            .setOrientation(Banner.VERTICAL)
            .setLoopTime(3000)
            .setUserInputEnabled(false)
            .setIntercept(false)
            .setStartPosition(0)
            .setOnBannerListener { data, position -> goSearch() }
            .addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Keeps currentBannerHotKeyword in step with the visible keyword; the range check
                // skips positions outside the current data, for example while the list is empty.
                override fun onPageSelected(position: Int) {
                    if (position in 0 until searchHotKeyBanner.itemCount) {
                        currentBannerHotKeyword = searchHotKeyBanner.getData(position)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
        // Opens the page named by a decoded route when an activity is present; the click event is
        // sent in either case.
        ClickUtils.applySingleDebouncing(binding.speedPassEnterView) {
            activity?.let {
                WanUtil.openPageByString(it, StringDecoder.decrypt(""))
            }
            Analytics.newEvent(StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .send()
        }

        // Retry from the empty state returns to loading and refreshes, but leaves
        // firstMoreGameRecommendPos unchanged.
        binding.statusLayout.setEmptyRetryListener {
            binding.statusLayout.showLoading()
            gameListV2ViewModel.refreshGameList()
        }
        // Stays on loading until the first refresh segment switches to content or empty.
        binding.statusLayout.showLoading()
        gameListV2ViewModel.gameListInitial(requireContext())
    }

    /**
     * The scroll factor is scrollOffset / toolbarGradientH. Example: height 60px and offset 30px
     * give 0.5, so the second gradient and the second title image are both half visible and the
     * background sits halfway between startColor and white. Beyond the height the bar is solid
     * white and the search background takes the decoded color.
     */
    private fun updateToolbarColor(scrollOffset: Int) {
        val topColor = Color.WHITE
        val bottomColor = Color.parseColor(StringDecoder.decrypt(""))
        // A zero height would make the division yield Infinity or NaN, so the method returns
        // without changing any view.
        if (toolbarGradientH == 0) {
            return
        }
        val scrollFactor = scrollOffset.toFloat() / toolbarGradientH.toFloat()
        if (scrollFactor > 1) {
            binding.bgGradientView2.alpha = 0f
            binding.gameTitleImg2.alpha = 1f
            binding.bgGradientView.setBackgroundColor(Color.WHITE)
            binding.bgSearch.setColor(bottomColor)
        } else {
            binding.bgGradientView2.alpha = 1 - scrollFactor
            binding.gameTitleImg2.alpha = scrollFactor
            // ArgbEvaluator blends each color channel; white is used only if the result is not an
            // Int.
            val currentColor = ArgbEvaluator().evaluate(scrollFactor, startColor, topColor) as? Int ?: Color.WHITE
            binding.bgGradientView.setBackgroundColor(currentColor)
            binding.bgSearch.setColor(Color.WHITE)
        }
    }

    /**
     * Registers every observer on viewLifecycleOwner, so they stop when the view is destroyed;
     * each run also counts a launch and sends one tab event.
     */
    override fun initData() {

        // Counted on every call of initData, not once per process.
        AccountManager.getInstance().incrementLaunchCount()

        gameListV2ViewModel.gameListSegmentLiveData.observe(viewLifecycleOwner) { segment ->
            if (segment.isRefresh) {
                // Cleared first so items in the new list can report exposure again.
                itemExposure.clear()
                binding.swipeRefreshLayout.finishRefresh()
                gameListV2Adapter.setList(segment.list)
                // The first ColorSpec of the first ListSection stands for the banner's starting
                // page: it sets the toolbar color and records a banner exposure at position 0.
                // Without a ListSection or entry, both are skipped.
                val bannerItem = gameListV2Adapter.data.firstOrNull { it is ListSection } as? ListSection
                val bannerIndex = bannerItem?.data?.getOrNull(0)
                bannerIndex?.let {
                    onSelectBanner2UpdateToolbarColor(it)
                    onBannerItemExposure(0, it)
                }
                // Makes the one-time cold-start call on the first refresh that finds an activity.
                afterRefreshGameList(gameListV2Adapter.data)
                if (!isAppStoreAuditMode) {
                    gameListV2ViewModel.requestSearchInfo()
                }
                // Chosen from the segment itself; an empty refresh shows the empty view, whose
                // retry reloads the list.
                if (segment.list.isNotEmpty()) {
                    binding.statusLayout.showLastChild()
                } else {
                    binding.statusLayout.showEmpty()
                }
            } else {
                // Non-refresh segments are appended, and exposures already recorded stay in
                // itemExposure.
                gameListV2Adapter.addData(segment.list)
            }
            // Only a last-page segment sets the position, and only while it is unset; it becomes
            // the index of the first grid game tile in all loaded data, or stays -1 if there is
            // none, so a later last page tries again.
            if (segment.page == segment.totalPage && firstMoreGameRecommendPos < 0) {
                firstMoreGameRecommendPos = gameListV2Adapter.data.indexOfFirst { it is GameListItem }
            }
            // loadMoreEnd(false) keeps the end-of-list footer visible and stops further load-more
            // triggers.
            if (segment.hasMore) {
                gameListV2Adapter.loadMoreModule.loadMoreComplete()
            } else {
                gameListV2Adapter.loadMoreModule.loadMoreEnd(false)
            }
        }

        // Replaces the first row whose type is 0 in place and redraws only that row; the value is
        // dropped when no such row exists.
        gameListV2ViewModel.refreshRecentPlayLiveData.observe(viewLifecycleOwner) { item ->
            val data = gameListV2Adapter.data
            val index = data.indexOfFirst { it.type == 0 }
            if (index < 0) return@observe
            data[index] = item
            gameListV2Adapter.notifyItemChanged(index)
        }

        // Same in-place replacement for the first row whose type is 8.
        gameListV2ViewModel.refreshGoodGameQuickBuckAreaRewardLiveData.observe(viewLifecycleOwner) { result ->
            val data = gameListV2Adapter.data
            val index = data.indexOfFirst { it.type == 8 }
            if (index < 0) return@observe
            data[index] = result
            gameListV2Adapter.notifyItemChanged(index)
        }

        // A failed Result is rethrown by getOrThrow and reported with a toast instead of opening
        // the dialog.
        gameListV2ViewModel.goodGameQuickBuckDetailLiveData.observe(viewLifecycleOwner) {
            try {
                val data = it.getOrThrow()
                OutsideJumpDetailDialog.show(requireContext(), data)
            } catch (e: Exception) {
                ToastUtils.showShort(StringDecoder.decrypt(""))
            }
        }

        // false shows one toast; true opens a page from the context and then shows a different
        // toast.
        gameListV2ViewModel.getTurntablePickChangeResultLiveData.observe(viewLifecycleOwner) {
            val ctx = context ?: return@observe
            if (!it) {
                ctx.showShortToast(StringDecoder.decrypt(""))
            } else {
                WanUtil.openPageByContext(ctx)
                ctx.showShortToast(StringDecoder.decrypt(""))
            }
        }

        // An update whose type is above 1 shows the dialog and defers the list refresh and
        // intention request until the user skips; a null or lower-type value runs both
        // immediately.
        gameListV2ViewModel.versionUpgradeLiveData.observe(viewLifecycleOwner) { versionUpdate ->
            if (versionUpdate != null && versionUpdate.type > 1) {
                AppUpdateDialog.show(requireContext(), versionUpdate,object : AppUpdateDialog.UpdateCallback {
                    override fun onSkip() {
                        gameListV2ViewModel.refreshGameList()
                        HomeVm.get(requireActivity()).gameIntentionRequest()
                    }
                })
            } else {
                gameListV2ViewModel.refreshGameList()
                HomeVm.get(requireActivity()).gameIntentionRequest()
            }
        }

        gameListV2ViewModel.updateRemainSkipAdMillisLiveData.observe(viewLifecycleOwner) {
            // Each remaining ad-free value is passed to the tip view as it arrives.
            binding.adFreeTimeTips.show(it)
        }

        gameListV2ViewModel.gameSearchInfoLiveData.observe(viewLifecycleOwner) {
            // The first keyword becomes the search default at once, before the banner selects a
            // page; an empty list keeps the previous keyword but still replaces the banner data.
            if (it.hotKeywordList.isNotEmpty()) {
                currentBannerHotKeyword = it.hotKeywordList.firstOrNull()?.keyword ?: ""
            }
            searchHotKeyBanner.setDatas(it.hotKeywordList.map { it.keyword })
        }

        // These observers are attached only if an activity exists at this point; HomeVm is taken
        // from that same activity.
        activity?.let { act ->
            val vm = HomeVm.get(act)
            // Null values are ignored; each non-null value shows an embed dialog through the
            // shared pop manager, and the dismiss callback does nothing.
            vm.embedGameSecondLaunchV2Live.observe(viewLifecycleOwner) {
                if (it == null) return@observe
                val fragmentActivity = activity ?: return@observe
                HomeDialogPopManager.instanceLazy.showEmbedGameV2(fragmentActivity, it, object : EmbedGameV2Dialog.EmbedCallback {
                    override fun onDismiss() {}
                })
            }
            vm.embedGameTiktokVideoLive.observe(viewLifecycleOwner) {
                if (it == null) return@observe
                val fragmentActivity = activity ?: return@observe
                // Same handling as above, but through the forced variant of the dialog.
                HomeDialogPopManager.instanceLazy.showEmbedGameV2Forced(fragmentActivity, it, object : EmbedGameV2Dialog.EmbedCallback {
                    override fun onDismiss() {}
                })
            }
            vm.speedPassEnterLive.observe(viewLifecycleOwner) {
                binding.speedPassEnterView.show()
            }
            vm.welfareCenterEnterLive.observe(viewLifecycleOwner) {
                if (it == null) return@observe
                binding.welfareCenterEnterView.show(it)
            }
            vm.gameIntentionRefreshLive.observe(viewLifecycleOwner) {
                // Only true triggers a refresh; false is ignored.
                if (it) {
                    gameListV2ViewModel.refreshGameList()
                }
            }
        }

        // The tab event always carries one fixed field and adds the tab name only when arguments
        // hold a non-empty string under the decoded key.
        val tabName = arguments?.getString(StringDecoder.decrypt(""), "") ?: ""
        val act = Analytics.newEvent(StringDecoder.decrypt(""))
            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        if (tabName.isNotEmpty()) {
            act.putString(StringDecoder.decrypt(""), tabName)
        }
        act.send()
    }

    /**
     * Holds the latest long-press timer so ACTION_UP can cancel it; each ACTION_DOWN replaces it.
     */
    private var gameTitlePressedJob: Job? = null

    private fun afterRefreshGameList(data: List<BaseListItem3>) {
        // Without an activity this returns before clearing mIsFirstLoad, so the cold-start call is
        // attempted again on a later refresh.
        val act = activity ?: return
        val vm = HomeVm.get(act)
        if (mIsFirstLoad) {
            // Reads a boolean and an optional string from arguments; missing values fall back to
            // false and null.
            val tabName = arguments?.getBoolean(StringDecoder.decrypt(""), false) ?: false
            vm.coldStartBallV2(tabName, arguments?.getString(StringDecoder.decrypt("")))
            mIsFirstLoad = false
        }
    }

    private fun goSearch() {
        val ctx = context ?: return
        // The scene transition shares binding.bgSearch under a decoded transition name, so the
        // search screen can animate from the bar.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), binding.bgSearch, StringDecoder.decrypt(""))
        // Passes the keyword the banner is showing, the first hot keyword, or an empty string if
        // no search info has arrived.
        JointGameSearchActivity.start(ctx, currentBannerHotKeyword, options.toBundle())
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameListV2Binding {
        return PageGameListV2Binding.inflate(inflater, container, false)
    }

    /**
     * A given category's name always wins; otherwise the type selects a decoded label, and types
     * without a branch, such as 7 and 10, give an empty string.
     */
    private fun modular(type: Int, categoryBean: GameV2CategoryAreaBean? = null): String {
        if (categoryBean != null) {
            return categoryBean.name
        }
        return when (type) {
            0 -> StringDecoder.decrypt("")
            1 -> StringDecoder.decrypt("")
            2 -> StringDecoder.decrypt("")
            3 -> StringDecoder.decrypt("")
            4 -> StringDecoder.decrypt("")
            5 -> StringDecoder.decrypt("")
            6 -> StringDecoder.decrypt("")
            8 -> StringDecoder.decrypt("")
            9 -> StringDecoder.decrypt("")
            11 -> StringDecoder.decrypt("")
            else -> ""
        }
    }

    /**
     * Type 5 entries go through onItemExposure with module 1; type 6 entries are deduplicated by
     * product id and report the poster picture fields; other types, or entries missing their
     * payload, send nothing.
     */
    private fun onBannerItemExposure(position: Int, item: ColorSpec) {
        val gameItem = item.gameBean
        val productItem = item.productItem
        if (item.type == 5 && gameItem != null) {
            onItemExposure(1, position, gameItem)
        } else if (item.type == 6 && productItem != null) {
            val exposureKey = ExposureKey(1, productItem.prdId)
            if (!itemExposure.contains(exposureKey)){
                Analytics.EventBuilder(StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), modular(1))
                    .putString(StringDecoder.decrypt(""), productItem.productName)
                    .putString(StringDecoder.decrypt(""), productItem.prdId)
                    .putString(StringDecoder.decrypt(""), productItem.productName)
                    .putInt(StringDecoder.decrypt(""), productItem.periodNum)
                    .putLong(StringDecoder.decrypt(""), productItem.posterPictureId)
                    .putString(StringDecoder.decrypt(""), productItem.posterPictureName)
                    .send()
                itemExposure.add(exposureKey)
            }
        }
    }

    /**
     * Starts the game through GameSdkManager before sending the click event; clicks are not
     * deduplicated, so each call sends one event.
     */
    private fun onItemClick(type: Int, position: Int, gameV2Bean: GameV2Bean, categoryBean: GameV2CategoryAreaBean? = null) {
        GameSdkManager.getInstance().startGame(gameV2Bean.prdId, gameV2Bean.productName)
        GameSdkManager.getInstance().setInitialized(true)
        val text = modular(type, categoryBean)
        // Module 1 reports the rotating picture, 4 the banner picture, 9 the level picture and
        // every other type the icon; onItemExposure uses the same mapping.
        val picId = when (type) {
            1 -> gameV2Bean.rotatingPictureId
            4 -> gameV2Bean.bannerPictureId
            9 -> gameV2Bean.gameLevelPictureId
            else -> gameV2Bean.iconPictureId
        }
        val picName = when (type) {
            1 -> gameV2Bean.rotatingPictureName
            4 -> gameV2Bean.bannerPictureName
            9 -> gameV2Bean.gameLevelPictureName
            else -> gameV2Bean.iconPictureName
        }
        Analytics.EventBuilder(StringDecoder.decrypt(""))
            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .putString(StringDecoder.decrypt(""), text)
            .putString(StringDecoder.decrypt(""), gameV2Bean.prdId)
            .putString(StringDecoder.decrypt(""), gameV2Bean.productName)
            .putInt(StringDecoder.decrypt(""), picId)
            .putString(StringDecoder.decrypt(""), picName)
            .send()
    }

    /**
     * The key is type, prdId and category id. Example: prdId A in module 2 stores (2, A, null); a
     * second call for A in module 2 sends nothing, while a call for A in module 3, or any call
     * after a refresh, sends again.
     */
    private fun onItemExposure(type: Int, position: Int, gameBean: GameV2Bean, categoryBean: GameV2CategoryAreaBean? = null) {
        val exposureKey = ExposureKey(type, gameBean.prdId, categoryBean?.id)
        if (!itemExposure.contains(exposureKey)){
            val text = modular(type, categoryBean)
            val picId = when (type) {
                1 -> gameBean.rotatingPictureId
                4 -> gameBean.bannerPictureId
                9 -> gameBean.gameLevelPictureId
                else -> gameBean.iconPictureId
            }
            val picName = when (type) {
                1 -> gameBean.rotatingPictureName
                4 -> gameBean.bannerPictureName
                9 -> gameBean.gameLevelPictureName
                else -> gameBean.iconPictureName
            }
            Analytics.EventBuilder(StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), text)
                .putString(StringDecoder.decrypt(""), gameBean.productName)
                .putString(StringDecoder.decrypt(""), gameBean.prdId)
                .putString(StringDecoder.decrypt(""), gameBean.productName)
                .putInt(StringDecoder.decrypt(""), picId)
                .putString(StringDecoder.decrypt(""), picName)
                .send()
            itemExposure.add(exposureKey)
        }
    }

    /**
     * Opens the more page with the given default type and the module label; for module 6 the page
     * opens but no click event is sent here.
     */
    private fun onMoreClick(type: Int, defaultType: Int) {
        val text = modular(type)
        context?.let { GameListMoreActivity.start(it, defaultType, StringDecoder.decrypt(""), text) }
        if (type != 6) {
            Analytics.EventBuilder(StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), text)
                .send()
        }
    }

    /**
     * Opens the classification screen for the category's id and name; no analytics event is sent.
     */
    private fun onMoreClick2Classification(categoryBean: GameV2CategoryAreaBean) {
        context?.let { GameClassificationActivity.start(it, categoryBean.id, StringDecoder.decrypt(""), categoryBean.name) }
    }

    private fun onSelectBanner2UpdateToolbarColor(item: ColorSpec) {
        // Color.parseColor throws if rotatingColor is not a valid color string.
        startColor = Color.parseColor(item.rotatingColor())
        // Recomputes the toolbar at the current offset so the new color shows without waiting for
        // a scroll.
        updateToolbarColor(binding.gameRecyclerView.computeVerticalScrollOffset())
        binding.bgGradientView2.setStartColor(startColor)
    }

    /**
     * Each provider gets a callback that converts its events into the module types used by
     * modular: 0 recent play, 1 banner, 2 to 5 the four styles, 7 classification, 8 outside jump,
     * 9 staggered grid and 11 fun-play products.
     */
    private fun initialAdapterProvider() {
        gameListV2Adapter.addItemProvider(GameListV2RecentlyPlayProvider(object : GameListV2RecentlyPlayProvider.RecentlyPlayListener {
            override fun onExposure(bean: GameV2Bean) {
                // Passes -1 as the position, which is harmless because the position is not part of
                // the exposure key.
                onItemExposure(0, -1, bean)
            }

            override fun onItemClick(position: Int, bean: GameV2Bean) {
                onItemClick(0, position, bean)
            }

            override fun onDelete(position: Int, bean: GameV2Bean) {
                gameListV2ViewModel.deleteRecentlyPlay(bean.prdId)
            }
        }))
        gameListV2Adapter.addItemProvider(GameListV2BannerProvider(object : GameListV2BannerProvider.BannerCallback {

            override fun onBannerClick(position: Int, item: ColorSpec) {
                val gameItem = item.gameBean
                val productItem = item.productItem
                // Type 5 entries count as a module 1 game click; type 6 entries open a page keyed
                // by the product's periodId and report the banner picture fields, while their
                // exposure reports the poster fields.
                if (item.type == 5 && gameItem != null) {
                    onItemClick(1, position, gameItem)
                } else if (item.type == 6 && productItem != null) {
                    context?.let {
                        WanUtil.openPageWithLongAndText(it, StringDecoder.decrypt(""), productItem.periodId, "")
                    }
                    Analytics.EventBuilder(StringDecoder.decrypt(""))
                        .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        .putString(StringDecoder.decrypt(""), modular(1))
                        .putString(StringDecoder.decrypt(""), productItem.prdId)
                        .putString(StringDecoder.decrypt(""), productItem.productName)
                        .putInt(StringDecoder.decrypt(""), productItem.periodNum)
                        .putLong(StringDecoder.decrypt(""), productItem.bannerPictureId)
                        .putString(StringDecoder.decrypt(""), productItem.bannerPictureName)
                        .send()
                }
            }

            // Exposure here only updates the toolbar color; the exposure event is sent from
            // onBannerPageChanged.
            override fun onBannerExposure(position: Int, item: ColorSpec) {
                onSelectBanner2UpdateToolbarColor(item)
            }

            override fun onBannerPageChanged(position: Int, item: ColorSpec) {
                onBannerItemExposure(position, item)
            }
        }))
        gameListV2Adapter.addItemProvider(GameListV2Style1Provider(object : ProviderCallback {
            override fun onMoreClick(defaultType: Int) {
                onMoreClick(2, defaultType)
            }

            override fun onItemClick(position: Int, bean: GameV2Bean) {
                onItemClick(2, position, bean)
            }

            override fun onItemExposure(position: Int, bean: GameV2Bean) {
                onItemExposure(2, position, bean)
            }
        }))
        gameListV2Adapter.addItemProvider(GameListV2Style2Provider(object : ProviderCallback {
            override fun onMoreClick(defaultType: Int) {
                onMoreClick(3, defaultType)
            }

            override fun onItemClick(position: Int, bean: GameV2Bean) {
                onItemClick(3, position, bean)
            }

            override fun onItemExposure(position: Int, bean: GameV2Bean) {
                onItemExposure(3, position, bean)
            }
        }))
        gameListV2Adapter.addItemProvider(GameListV2Style3Provider(object : ProviderCallback {
            override fun onMoreClick(defaultType: Int) {
                onMoreClick(4, defaultType)
            }

            override fun onItemClick(position: Int, bean: GameV2Bean) {
                onItemClick(4, position, bean)
            }

            override fun onItemExposure(position: Int, bean: GameV2Bean) {
                onItemExposure(4, position, bean)
            }
        }))
        gameListV2Adapter.addItemProvider(GameListV2Style4Provider(object : ProviderCallback {
            override fun onMoreClick(defaultType: Int) {
                onMoreClick(5, defaultType)
            }

            override fun onItemClick(position: Int, bean: GameV2Bean) {
                onItemClick(5, position, bean)
            }

            override fun onItemExposure(position: Int, bean: GameV2Bean) {
                onItemExposure(5, position, bean)
            }
        }))
        gameListV2Adapter.addItemProvider(GameListV2ClassificationItemProvider(object : GameListV2ClassificationItemProvider.ClassificationItemListener {
            override fun onItemClick(position: Int, bean: GameV2Bean, categoryBean: GameV2CategoryAreaBean) {
                onItemClick(7, position, bean, categoryBean)
            }

            override fun onItemExposure(position: Int, bean: GameV2Bean, categoryBean: GameV2CategoryAreaBean) {
                onItemExposure(7, position, bean, categoryBean)
            }

            override fun onViewMoreClick(categoryBean: GameV2CategoryAreaBean) {
                onMoreClick2Classification(categoryBean)
            }
        }))
        gameListV2Adapter.addItemProvider(GameListV2OutsideJumpProvider(object : GameListV2OutsideJumpProvider.OutsideJumpListener {
            override fun onMoreClick(defaultType: Int) {
                // The provider's defaultType is ignored; outside-jump rows always open the more
                // page with default type 10.
                onMoreClick(8, 10)
            }

            override fun onItemClick(position: Int, bean: GameV2Bean) {
                // A tile tap opens the same more page instead of the game and then sends its own
                // click event.
                onMoreClick(8, 10)
                Analytics.EventBuilder(StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), bean.prdId)
                    .putString(StringDecoder.decrypt(""), bean.productName)
                    .send()
            }

            override fun onItemExposure(position: Int, bean: GameV2Bean) {
                onItemExposure(8, position, bean)
            }

            override fun onGoClick(position: Int, bean: GameV2Bean) {
                val appLauncher = ExternalAppLauncher
                // Installed apps are launched by package name; otherwise the view model is asked
                // for the game detail.
                val isGameInstalled = appLauncher.isAppInstalled(bean.packageName)
                if (isGameInstalled) {
                    appLauncher.launchAppOnUiThread(bean.packageName)
                } else {
                    gameListV2ViewModel.requestGameDetail(bean.prdId, true)
                }
                // The source label covers three cases: not activated and not installed, installed,
                // and activated but not installed.
                val from = when {
                    !bean.isActivate && !isGameInstalled -> StringDecoder.decrypt("")
                    isGameInstalled -> StringDecoder.decrypt("")
                    else -> StringDecoder.decrypt("")
                }
                Analytics.EventBuilder(StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), from)
                    .putString(StringDecoder.decrypt(""), bean.prdId)
                    .putString(StringDecoder.decrypt(""), bean.productName)
                    .send()
            }
        }))
        // Only clicks from this provider are reported, as module 9; its more and exposure
        // callbacks do nothing.
        gameListV2Adapter.addItemProvider(StaggeredGridGameProvider(object : ProviderCallback {
            override fun onItemClick(position: Int, bean: GameV2Bean) {
                onItemClick(9, position, bean)
            }

            override fun onMoreClick(defaultType: Int) {

            }

            override fun onItemExposure(position: Int, bean: GameV2Bean) {

            }
        }))
        gameListV2Adapter.addItemProvider(GameListV2OutsideJumpFunPlayProvider(object : GameListV2OutsideJumpFunPlayProvider.OutsideJumpListener {
            override fun onItemExposure2(position: Int, item: ProductItem) {
                // Keyed by type 11 and prdId, so a product shown again sends nothing until the
                // next refresh clears the set.
                val exposureKey = ExposureKey(11, item.prdId)
                if (!itemExposure.contains(exposureKey)){
                    Analytics.EventBuilder(StringDecoder.decrypt(""))
                        .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        .putString(StringDecoder.decrypt(""), modular(11))
                        .putString(StringDecoder.decrypt(""), item.productName)
                        .putString(StringDecoder.decrypt(""), item.prdId)
                        .putString(StringDecoder.decrypt(""), item.productName)
                        .putInt(StringDecoder.decrypt(""), item.periodNum)
                        .putLong(StringDecoder.decrypt(""), item.posterPictureId)
                        .putString(StringDecoder.decrypt(""), item.posterPictureName)
                        .send()
                    itemExposure.add(exposureKey)
                }
            }

            override fun onItemClick(position: Int, item: ProductItem) {
                // Opens a page keyed by the product's periodId; the click event is sent even
                // without a context.
                context?.let {
                    WanUtil.openPageWithLongAndText(it, StringDecoder.decrypt(""), item.periodId, "")
                }
                Analytics.EventBuilder(StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), item.prdId)
                    .putString(StringDecoder.decrypt(""), item.productName)
                    .putInt(StringDecoder.decrypt(""), item.periodNum)
                    .putLong(StringDecoder.decrypt(""), item.posterPictureId)
                    .putString(StringDecoder.decrypt(""), item.posterPictureName)
                    .send()
            }

        }))
        // Registered with no callback, so its rows report no clicks or exposures here.
        gameListV2Adapter.addItemProvider(GameListBannerProvider())
    }

    companion object {

        /**
         * backgroundUserModelFlag is stored only when non-null, so a reader finds no key at all
         * instead of a null value.
         */
        fun newInstance(
            tabName: Boolean,
            activityVersion: String,
            backgroundUserModelFlag: String?
        ): GameListV2Fragment {
            return GameListV2Fragment().apply {
                arguments = Bundle().apply {
                    putBoolean(StringDecoder.decrypt(""), tabName)
                    putString(StringDecoder.decrypt(""), activityVersion)
                    backgroundUserModelFlag?.let {
                        putString(StringDecoder.decrypt(""), it)
                    }
                }
            }
        }
    }


    /**
     * 曝光记录的键，包含曝光类型和关键词。
     *
     * @property type 曝光类型，用于标识不同的曝光行为。
     * @property markKeyWord 曝光关键词，用于标识不同的曝光内容。
     * @property categoryType 游戏分类时区分分类id
     */
    data class ExposureKey(
            val type: Int,
            val markKeyWord: String,
            val categoryType: Int? = null
    ) {
            /**
             * When this key has no category, only type and marker are compared, so it matches a
             * key with the same type and marker whatever that key's category is; when it has one,
             * all three fields must match.
             */
            override fun equals(other: Any?): Boolean {
                val exposureKey = other as? ExposureKey ?: return false
                return if (categoryType == null) {
                    this.type == exposureKey.type && this.markKeyWord == exposureKey.markKeyWord
                } else {
                    this.type == exposureKey.type && this.markKeyWord == exposureKey.markKeyWord && this.categoryType == exposureKey.categoryType
                }
            }

            /**
             * A null category is hashed as 0, so keys with category null and category 0 share a
             * hash code.
             */
            override fun hashCode(): Int {
                var result = type
                result = 31 * result + markKeyWord.hashCode()
                result = 31 * result + (categoryType ?: 0)
                return result
            }

    }



}
