/*
 * Shows a tabbed page of game classifications with a header gradient, a rotating hot-keyword
 * search banner and guild entry points, all fed from an activity-scoped OutsideJumpGameViewModel.
 * lazyInitData requests the classification list and guild config. The classification observer in
 * initView then builds the tabs and one child fragment per classification, restores the last
 * selected classification, and only then requests search info and the user's guild. Every other
 * ViewModel result arrives through a LiveData observer that opens a page, shows a dialog or swaps
 * an overlay in flDialogContainer. EventBus events switch tabs and toggle entry views, and they
 * are received only between onCreateView and onDestroyView.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.biz.base.model.AppLifecycleManager
import com.biz.base.model.Analytics
import com.biz.base.model.ClassifyId
import com.biz.base.model.CountedPayload
import com.biz.base.model.StringDecoder
import com.biz.base.model.StyleInfo
import com.biz.base.model.ActivityListEvent
import com.biz.base.model.showShortToast
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.ClickUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutOutsideJumpGameTabItem2Binding
import com.daltatix.yhyyb.databinding.LayoutOutsideJumpGameTabItemBinding
import com.daltatix.yhyyb.databinding.PageOutsideJumpGameBinding
import com.daltatix.yhyyb.home.game_list_v2.SearchGameHotKeyBanner
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsApplyAuditResultView
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsExplanationsTipsDialog
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsFloatingActionButton
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsGuideView
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsJoinTipsDialog
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsRecommendView
import com.daltatix.yhyyb.home.outside_jump.guilds.search.OutsideGameGuildsSearchActivity
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameSearchActivity
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.views.ViewPagerFragmentAdapter
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OutsideJumpGameFragment : ViewPagerLazyFragment<PageOutsideJumpGameBinding>() {
    /**
     * Last classification id chosen by tab selection or by a ClassifyId event. Null until then. It
     * is used to restore the same tab when the list is delivered again, and it is passed to
     * requestMineGuildsOnLazyInitData.
     */
    private var currentClassifyId: Long? = null
    /**
     * Holds at most one recommend overlay. Non-null means it is showing. onDismiss sets it back to
     * null, and its nullness is reported in onSecondaryResume.
     */
    private var guildsRecommendView: GuildsRecommendView? = null
    /**
     * Scoped to the hosting activity, so the ViewModel survives view recreation and is shared with
     * anything else that gets it from the same activity.
     */
    private val outsideJumpGameViewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            OutsideJumpGameViewModel::class.java
        )
    }
    private val outsideJumpGameRecentlyPlayAdapter by lazy { OutsideJumpGameRecentlyPlayAdapter() }
    private val outsideJumpGameClassificationAdapter by lazy { OutsideJumpGameClassificationAdapter() }
    private val vpAdapter by lazy { ViewPagerFragmentAdapter(this) }
    private val searchHotKeyBanner by lazy { SearchGameHotKeyBanner() }
    /**
     * Copy of the last classification list delivered, in tab order. It maps tab positions to
     * classifications in the tab listener and maps ids to positions in the ClassifyId handler.
     */
    private val classifyVOList = mutableListOf<StyleInfo>()
    /**
     * Keyword handed to the search page. It is set to the first hot keyword when search info
     * arrives and follows the banner page as it rotates.
     */
    private var currentBannerHotKeyword = ""

    /**
     * Animates bgSearch as a shared element into the search page, which opens with the current
     * banner keyword. Does nothing when the fragment is detached.
     */
    private fun go2Search() {
        context?.let {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(),
                binding.bgSearch, StringDecoder.decrypt("")
            )
            OutsideGameSearchActivity.start(it, currentBannerHotKeyword, options.toBundle())
        }
    }

    /**
     * The description falls back to an empty string while the guild config has not loaded. Create
     * leads into the allow-create check, and join opens guild search with no preset.
     */
    private fun showGuildsExplanationsTips() {
        val context = context ?: return
        GuildsExplanationsTipsDialog.show(context, outsideJumpGameViewModel.guildsConfigInfo?.description ?: "", object :
            GuildsExplanationsTipsDialog.GuildsExplanationsTipsCallback {
            override fun onCreateClick() {
                showGuildsJoinTips()
            }

            override fun onJoinClick() {
                OutsideGameGuildsSearchActivity.start(context, null)
            }
        })
    }

    /**
     * Shows nothing here. The ViewModel answers on allowCreateGuildsLiveData or
     * disAllowCreateGuildsLiveData, and both are observed in initView.
     */
    private fun showGuildsJoinTips() {
        outsideJumpGameViewModel.guildsAllowCreate()
    }

    /**
     * Picks one of three gradient pairs: id 0, id -2 (the tab with its own layout), or any other
     * id.
     */
    private fun updateHeader(dk: StyleInfo) {
        if (dk.id == 0L) {
            binding.ivHeaderBg.setStartColor(Color.parseColor(StringDecoder.decrypt("")))
            binding.ivHeaderBg.setEndColor(Color.parseColor(StringDecoder.decrypt("")))
        } else if (dk.id == -2L) {
            binding.ivHeaderBg.setStartColor(Color.parseColor(StringDecoder.decrypt("")))
            binding.ivHeaderBg.setEndColor(Color.parseColor(StringDecoder.decrypt("")))
        } else {
            binding.ivHeaderBg.setStartColor(Color.parseColor(StringDecoder.decrypt("")))
            binding.ivHeaderBg.setEndColor(Color.parseColor(StringDecoder.decrypt("")))
        }
    }

    /**
     * The tag on a custom tab view is its position, set when the tab is built. If it matches
     * fastestMakePosition, the second layout is bound and only its indicator is toggled. Otherwise
     * the indicator is toggled, the text turns bold and white when selected, and it turns normal
     * weight with a colour when unselected. Tabs without a custom view are skipped.
     */
    private fun updateTab(tab: TabLayout.Tab, selected: Boolean) {
        tab.customView?.apply {
            // -1 means no tab with id -2 has been built.
            if (fastestMakePosition != -1) {
                val tag = tag
                if (tag is Int && tag == fastestMakePosition) {
                    LayoutOutsideJumpGameTabItem2Binding.bind(this).apply {
                        vTabItem.visibility = if (selected) View.VISIBLE else View.INVISIBLE
                    }
                    return
                }
            }
            LayoutOutsideJumpGameTabItemBinding.bind(this).apply {
                vTabItem.visibility = if (selected) View.VISIBLE else View.INVISIBLE
                tvTabItem.typeface =
                    if (selected) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(
                        Typeface.NORMAL
                    )
                tvTabItem.setTextColor(if (!selected) Color.parseColor(StringDecoder.decrypt("")) else Color.WHITE)
            }
        }
    }

    override fun initView() {

        // Selection keeps currentClassifyId and the header in step with the tab. The range check
        // skips positions outside the cached list, such as those reached before the first list is
        // stored.
        binding.tbClassification.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTab(tab, true)
                if (classifyVOList.isNotEmpty()) {
                    if (tab.position in 0 until classifyVOList.size) {
                        classifyVOList[tab.position].let {
                            currentClassifyId = it.id
                            updateHeader(it)
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTab(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Keeps one page on each side of the current one alive.
        binding.vp2Classification.offscreenPageLimit = 1
        binding.vp2Classification.adapter = vpAdapter


        // Debounced. It acts only once mineGuildsInfo is loaded, then opens the guild page with
        // its id and sends an analytics event.
        ClickUtils.applySingleDebouncing(binding.ivMineGuilds) {
            val context = context ?: return@applySingleDebouncing
            outsideJumpGameViewModel.mineGuildsInfo?.let {
                WanUtil.openPageWithLongAndEmpty(
                    context,
                    StringDecoder.decrypt(""),
                    it.id
                )
                Analytics.EventBuilder(StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .send()
            }
        }

        // Sub-button 1 starts the create-permission check, 2 opens guild search and 3 shows the
        // explanations dialog.
        binding.guildsFloatingActionButton.callback = (object :
            GuildsFloatingActionButton.SubButtonCallback {
            override fun onSubButton1Click() {
                showGuildsJoinTips()
            }

            override fun onSubButton3Click() {
                showGuildsExplanationsTips()
            }

            override fun onSubButton2Click() {
                context?.apply {
                    OutsideGameGuildsSearchActivity.start(this, null)
                }
            }
        })

        ClickUtils.applySingleDebouncing(binding.bgSearch) {
            go2Search()
        }

        // The banner scrolls vertically and advances every 3000 ms. User swiping is disabled, so
        // only the timer changes pages. It is tied to the activity lifecycle through the observer.
        // Tapping any item opens search.
        binding.searchBanner
            .addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(searchHotKeyBanner)
            .setOrientation(Banner.VERTICAL)
            .setLoopTime(3000L)
            .setUserInputEnabled(false)
            .setIntercept(false)
            .setStartPosition(0)
            .setOnBannerListener { _, _ ->
                go2Search()
            }
            .addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // The bounds check guards getData so the search page opens with the keyword
                    // currently on screen.
                    if (position >= 0 && position < searchHotKeyBanner.itemCount) {
                        currentBannerHotKeyword = searchHotKeyBanner.getData(position)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

        // Uses the first activity entry marked as video type. Nothing happens when there is no
        // listener, no such entry or no link.
        binding.ivPersonRankEnter.setOnClickListener {
            val context = context ?: return@setOnClickListener
            AppLifecycleManager.getInstance().listener?.let { listener ->
                listener.acitivityList
                    .firstOrNull { it.isVideoType }
                    ?.linkUrl
                    ?.let { url ->
                        WanUtil.postFormToPage(context, url, StringDecoder.decrypt(""))
                    }
            }
        }

        // Uses the first link-type entry. The form post and the analytics event happen only when
        // that entry has a link.
        binding.speedPassEnterView.setOnClickListener {
            val context = context ?: return@setOnClickListener
            AppLifecycleManager.getInstance().listener?.apply {

                acitivityList.firstOrNull { it.isLinkType }
                    ?.linkUrl
                    ?.let { url ->
                        WanUtil.postFormToPage(context, url, StringDecoder.decrypt(""))

                        Analytics.newEvent(StringDecoder.decrypt(""))
                            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            .send()
                    }
            }
        }

        // Every item opens the same page, whatever the clicked position.
        outsideJumpGameRecentlyPlayAdapter.setOnItemClickListener { _, view, position ->
            context?.let {
                WanUtil.openPageByStringC(it, StringDecoder.decrypt(""))
            }
        }

        // The pager jumps without animation only when setSelected returns true.
        outsideJumpGameClassificationAdapter.setOnItemClickListener { _, view, position ->
            if (outsideJumpGameClassificationAdapter.setSelected(position)) {
                binding.vp2Classification.setCurrentItem(
                    position,
                    false
                )
            }
        }
        // An empty or null list shows the empty state. A non-empty list shows content and builds
        // the tabs and pages. In both cases the cache is replaced at the end.
        outsideJumpGameViewModel.outsideJumpClassifyListLiveData.observe(viewLifecycleOwner) {
            val tempDate = it?.classifyVOList ?: emptyList()
            if (tempDate.isNotEmpty()) {
                binding.statusLayout.showLastChild()
                // A new mediator is attached on each non-empty emission. The id -2 classification
                // gets the second layout with no text and records its position in
                // fastestMakePosition. Every other classification gets the normal layout showing
                // its name. Position 0 starts styled as selected.
                TabLayoutMediator(
                    binding.tbClassification,
                    binding.vp2Classification
                ) { tab: TabLayout.Tab, position: Int ->
                    if (position < tempDate.size) {
                        tempDate[position].also { data ->
                            // The classification with id -2 uses its own tab layout
                            if (data.id == -2L) {
                                fastestMakePosition = position
                                val view = LayoutInflater.from(requireContext())
                                    .inflate(R.layout.layout_outside_jump_game_tab_item_2, null)
                                view.tag = position
                                tab.customView = view
                            } else {
                                val view = LayoutInflater.from(requireContext())
                                    .inflate(R.layout.layout_outside_jump_game_tab_item, null)
                                LayoutOutsideJumpGameTabItemBinding.bind(view).apply {
                                    tvTabItem.text = data.name
                                }
                                view.tag = position
                                tab.customView = view
                            }
                        }
                        updateTab(tab, position == 0)
                    }
                }.attach()
                // One OutsideJumpGameListFragment per classification, in the same order as the
                // tabs. The fragment's classificationBean is set before it is attached.
                vpAdapter.setFragmentList(tempDate.map {
                    OutsideJumpGameListFragment().apply { classificationBean = it }
                }).notifyDataSetChanged()
                // For example, with currentClassifyId 15 and ids [0, -2, 15], the index is 2. If
                // 15 is absent, indexOfFirst returns -1, takeIf turns it into null and the
                // position falls back to 0. A null id also gives 0.
                var defaultPosition =
                    currentClassifyId?.let { curId ->
                        tempDate.indexOfFirst { bean -> bean.id == curId }.takeIf { it >= 0 }
                    } ?: 0
                binding.vp2Classification.setCurrentItem(defaultPosition, false)
                // Called directly because classifyVOList still holds the previous list here, so
                // the tab listener cannot resolve the new header.
                updateHeader(tempDate[defaultPosition])
                // Search info and guild info are requested only after a non-empty classification
                // list.
                outsideJumpGameViewModel.requestSearchInfo()
                outsideJumpGameViewModel.requestMineGuildsOnLazyInitData(currentClassifyId)
            } else {
                binding.statusLayout.showEmpty()
            }
            // Cleared even for an empty emission, so tab selection and ClassifyId events then find
            // no classification.
            classifyVOList.clear()
            classifyVOList.addAll(tempDate)
        }

        // Forwards the list scroll state to the floating button's menu state.
        outsideJumpGameViewModel.listScrollStateChangeLiveData.observe(viewLifecycleOwner) {
            binding.guildsFloatingActionButton.setMenuState(it)
        }

        // The "my guild" icon and the floating button are shown one at a time: the icon when the
        // user has a guild, otherwise the button.
        outsideJumpGameViewModel.mineGuildsInfoLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                binding.ivMineGuilds.visibility = View.VISIBLE
                binding.guildsFloatingActionButton.visibility = View.GONE
            } else {
                binding.ivMineGuilds.visibility = View.GONE
                binding.guildsFloatingActionButton.visibility = View.VISIBLE
            }
        }

        // The first keyword becomes the search default only when the list is non-empty, otherwise
        // the previous keyword stays. The banner data is replaced either way.
        outsideJumpGameViewModel.gameSearchInfoLiveData.observe(viewLifecycleOwner) {
            if (it.hotKeywordList.isNotEmpty()) {
                currentBannerHotKeyword = it.hotKeywordList.firstOrNull()?.keyword ?: ""
            }
            binding.searchBanner.setDatas(it.hotKeywordList.map { item -> item.keyword })
        }

        // Creates and shows a recommend view only when none is showing. Emissions while one is
        // open are ignored here, and list changes come through updateGuildsRecommendLiveData
        // instead.
        outsideJumpGameViewModel.guildsRecommendListLiveData.observe(viewLifecycleOwner) {
            if (guildsRecommendView == null) {
                val context = context
                if (context != null) {
                    guildsRecommendView = GuildsRecommendView(context).apply {
                        callback = (
                            object :
                                GuildsRecommendView.GuildsRecommendCallback {
                                // Join sends the chosen payload to guildsJoin. The result comes
                                // back on guildsEnterResultLiveData or guildsEnterFailedLiveData.
                                override fun onJoinClick(nj: CountedPayload) {
                                    outsideJumpGameViewModel.guildsJoin(
                                        nj,
                                        StringDecoder.decrypt("")
                                    )
                                }

                                override fun onItemClick(nj: CountedPayload) {
                                    WanUtil.openPageWithLongAndDefault(
                                        context,
                                        StringDecoder.decrypt(""),
                                        nj.payload.id,
                                    )
                                }

                                // Clearing the field lets the next recommend-list emission create
                                // a fresh view.
                                override fun onDismiss() {
                                    guildsRecommendView = null
                                    outsideJumpGameViewModel.guildsRecommendDismiss()
                                }
                            })
                    }
                    guildsRecommendView?.show(binding.flDialogContainer, it.toMutableList())
                }
            }

        }
        // Has no effect when no recommend view is showing.
        outsideJumpGameViewModel.updateGuildsRecommendLiveData.observe(viewLifecycleOwner) {
            guildsRecommendView?.updateList(it.toMutableList())
        }
        // Has no effect when no recommend view is showing.
        outsideJumpGameViewModel.guildsRecommendDismissLiveData.observe(viewLifecycleOwner) {
            guildsRecommendView?.dismiss()
        }
        // Only a true value shows the guide, and each true emission adds a new guide view.
        outsideJumpGameViewModel.guildsGuideListLiveData.observe(viewLifecycleOwner) {
            if (!it) return@observe
            context?.apply {
                GuildsGuideView(this).apply {
                    show(binding.flDialogContainer)
                }
            }
        }
        // A toast is shown first in every case. enterAudit 1 keeps the recommend view open with a
        // refreshed list. enterAudit 0 opens the guild page for guildId and closes the view. Any
        // other value only shows the toast.
        outsideJumpGameViewModel.guildsEnterResultLiveData.observe(viewLifecycleOwner) { resultData ->
            context?.apply {
                showShortToast(this, StringDecoder.decrypt(""))
            }
            if (resultData.auditConfig.enterAudit == 1) {
                guildsRecommendView?.updateList(resultData.recommendList.toMutableList())
            } else if (resultData.auditConfig.enterAudit == 0) {
                context?.apply {
                    WanUtil.openPageWithLongAndEmpty(
                        this,
                        StringDecoder.decrypt(""),
                        resultData.guildId
                    )
                }
                guildsRecommendView?.dismiss()
            }
        }
        // The failure value is appended to a fixed toast prefix.
        outsideJumpGameViewModel.guildsEnterFailedLiveData.observe(viewLifecycleOwner) {
            context?.apply {
                showShortToast(this, StringDecoder.decrypt("") + it)
            }
        }
        // Each emission builds a new result overlay. Its guild button acts only once
        // mineGuildsInfo is loaded.
        outsideJumpGameViewModel.guildsApplyAuditResultLiveData.observe(viewLifecycleOwner) { list ->
            context?.let { ctx ->
                GuildsApplyAuditResultView(ctx).apply {
                    setCallback(object : GuildsApplyAuditResultView.GuildsApplyAuditResultCallback{
                        override fun onGuildClick() {
                            outsideJumpGameViewModel.mineGuildsInfo?.let {
                                WanUtil.openPageWithLongAndEmpty(
                                    ctx,
                                    StringDecoder.decrypt(""),
                                    it.id
                                )
                            }
                        }

                        override fun onSearchClick() {
                            OutsideGameGuildsSearchActivity.start(ctx, null)
                        }
                    })
                    show(binding.flDialogContainer, list)
                }
            }
        }
        // This is the allowed branch of showGuildsJoinTips: it opens the creation page.
        outsideJumpGameViewModel.allowCreateGuildsLiveData.observe(viewLifecycleOwner) {
            context?.apply {
                WanUtil.openPageByStringY(this, StringDecoder.decrypt(""))
            }
        }
        // This is the refused branch: it shows the tip. Join returns to the explanations dialog
        // and cancel just closes.
        outsideJumpGameViewModel.disAllowCreateGuildsLiveData.observe(viewLifecycleOwner) { tip ->
            val context = context ?: return@observe
            GuildsJoinTipsDialog.show(
                context,
                tip,
                object : GuildsJoinTipsDialog.GuildsJoinTipsCallback {
                    override fun onJoinClick() {
                        showGuildsExplanationsTips()
                    }

                    override fun onCancelClick() {}

                })
        }
        // Each emission shows a new SpeedPassPopView with the emitted data.
        outsideJumpGameViewModel.speedPassPopLiveData.observe(viewLifecycleOwner) {
            val context = context ?: return@observe
            SpeedPassPopView(context).apply {
                show(binding.flDialogContainer, it)
            }
        }

    }

    /**
     * Position of the tab whose classification id is -2, recorded when the tabs are built. It
     * stays -1 until such a tab exists.
     */
    private var fastestMakePosition = -1
    override fun initData() {}
    /**
     * Shows the loading state until the classification observer replaces it with content or the
     * empty state.
     */
    override fun lazyInitData() {
        super.lazyInitData()
        binding.statusLayout.showLoading()
        outsideJumpGameViewModel.requestClassifyList()
        outsideJumpGameViewModel.requestGuildsConfig()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered here and unregistered in onDestroyView, so the handlers run only while
        // binding exists.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reads the current activity list from AppLifecycleManager, not from the event. A link entry
     * shows the speed-pass entry and leaves the rank icon unchanged. Without one, the speed-pass
     * entry is hidden and the rank icon shows only if a video entry exists.
     */
    @Subscribe
    fun onMessageEvent(event: ActivityListEvent) {
        val zjListener = AppLifecycleManager.getInstance().listener ?: return
        val linkItem =
            zjListener.acitivityList.firstOrNull { it.isLinkType }
        if (linkItem == null) {
            binding.speedPassEnterView.hide()
            val videoItem =
                zjListener
                    .acitivityList
                    .firstOrNull { it.isVideoType }
            if (videoItem != null) {
                binding.ivPersonRankEnter.visibility = View.VISIBLE
            } else {
                binding.ivPersonRankEnter.visibility = View.GONE
            }
        } else {
            binding.speedPassEnterView.show()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Tells the ViewModel whether a recommend overlay is currently open when it refreshes the
     * user's guild.
     */
    override fun onSecondaryResume() {
        super.onSecondaryResume()
        outsideJumpGameViewModel.requestMineGuildsOnSecondaryResume(guildsRecommendView != null)
    }

    /**
     * Not attached to the container, because the fragment system adds the returned view itself.
     */
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOutsideJumpGameBinding =
        PageOutsideJumpGameBinding.inflate(inflater, container, false)

    /**
     * Switches to the matching tab when the list is loaded, and ignores any exception from
     * setCurrentItem.
     */
    @Subscribe
    fun onMessageEvent(event: ClassifyId) {
        if (classifyVOList.isNotEmpty()) {
            val index = classifyVOList.indexOfFirst { it.id == event.classifyId }
            if (index >= 0) {
                try {
                    binding.vp2Classification.setCurrentItem(index, false)
                } catch (ignored: Exception) {
                }
            }
        }
        // Stored even when no tab matches. For example, an event that arrives before the list
        // still makes the later list load open that classification through its default-position
        // lookup.
        currentClassifyId = event.classifyId
    }
}
