/*
 * Shows a paged list of games for one category, with a header that shows an amount. The data comes
 * from GameMoreOutsideJumpViewModel, which is obtained for this fragment. initView observes its
 * LiveData streams and pushes the results into the adapter and the header. initData adds the
 * header once and then refreshes. Pull-to-refresh, load-more, onResume and the withdraw dialog's
 * callback all go back to the view model's refresh method. Item exposure is reset on every full
 * refresh and checked again whenever a page arrives or the page resumes. Clicks either request
 * details or launch the installed app, and each click sends an analytics event.
 */
package com.daltatix.yhyyb.home.classification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ToastUtils
import com.biz.base.model.Analytics
import com.biz.base.model.ExternalAppLauncher
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.scwang.smartrefresh.header.MaterialHeader
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.PageGameListV2MoreOutsideJumpBinding
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreOutsideHeaderView
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreOutsideJumpAdapter
import com.daltatix.yhyyb.home.game_list_v2.more.GameMoreOutsideJumpViewModel
import com.daltatix.yhyyb.home.game_list_v2.more.OutsideJumpDetailDialog
import com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

/**
 * 游戏分类 -> 外链类目
 */
class GameClassificationOutsideJumpFragment(isHomePage: Boolean = true) :
    ViewPagerLazyFragment<PageGameListV2MoreOutsideJumpBinding>() {

    // kept in the arguments, so that a page the system restores has its category and flag again
    init {
        arguments = bundleOf(KEY_IS_HOME_PAGE to isHomePage)
    }

    /**
     * Reads back the flag that init wrote. It falls back to false if the key is missing from the
     * arguments.
     */
    private val isHomePage: Boolean get() = requireArguments().getBoolean(KEY_IS_HOME_PAGE)

    /** 分类类目数据 */
    var classificationBean: GameV2ClassificationBean?
        get() = requireArguments().getSerializable(KEY_CLASSIFICATION) as? GameV2ClassificationBean
        set(value) = requireArguments().putSerializable(KEY_CLASSIFICATION, value)

    /**
     * Makes sure that repeated initData calls on the same instance create and add the header view
     * only once.
     */
    private var isCreate = false

    // 游戏列表及其顶部数据
    private val adapter by lazy { GameListMoreOutsideJumpAdapter() }
    /**
     * Stays null until initialHeaderView runs with a context attached, so header amount updates
     * made through ?. before then are dropped.
     */
    private var headerView: GameListMoreOutsideHeaderView? = null

    private val onItemExposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int = adapter.data.size

        // Gives the base listener the product id as each item's exposure key. A position outside
        // the adapter data, such as position 5 with 5 items, returns false with a null key, so
        // nothing is marked.
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            return if (position >= 0 && position < adapter.data.size) {
                val exposureGame = adapter.data[position]
                true to exposureGame.prdId
            } else {
                false to null
            }
        }

        // Logs the category name, position and key, then sends an exposure event with the
        // home-page flag, category name and the game's id and name. The range check is repeated so
        // that an index past the list sends no event.
        override fun onMarkItemExposure(position: Int, markKeyword: String) {
            Logger.log(
                StringDecoder.decode(""),
                "${StringDecoder.decode("")}${classificationBean?.name ?: ""}，$position${StringDecoder.decode("")}$markKeyword"
            )
            if (position >= 0 && position < adapter.data.size) {
                val exposureGame = adapter.data[position]
                Analytics.EventBuilder(StringDecoder.decode("")).putString(
                    StringDecoder.decode(""),
                    if (isHomePage) StringDecoder.decode("") else StringDecoder.decode("")
                ).putString(
                    StringDecoder.decode(""),
                    classificationBean?.name ?: ""
                ).putString(
                    StringDecoder.decode(""),
                    exposureGame.productName
                ).putString(
                    StringDecoder.decode(""), exposureGame.prdId
                ).putString(
                    StringDecoder.decode(""), exposureGame.productName
                ).send()
            }
        }
    }
    /**
     * 提现弹框
     */
    private fun ballRedPacketWithdraw() {
        // Shows nothing while the fragment has no context. Inside apply, this is the Context, so
        // toString() passes the context's own string. The callback refreshes the view model's area
        // once the dialog reports back.
        context?.apply {
            RedPacketWithdrawDialogFragment.show(
                this,
                "",
                "",
                false,
                0.0,
                "",
                "",
                toString()
            ) { _ ->
                GameMoreOutsideJumpViewModel.obtain(this@GameClassificationOutsideJumpFragment).refreshGoodGameQuickBuckArea()
            }
        }
    }
    /**
     * 请求游戏数据
     * @param isRefresh 强制刷新
     */
    private fun fetchData(isRefresh: Boolean) {
        // Callers pass true for a full refresh and false for load-more. The list observer tells
        // the two results apart by productPage.current.
        GameMoreOutsideJumpViewModel.obtain(this@GameClassificationOutsideJumpFragment).refreshGoodGameQuickBuckArea(isRefresh)
    }

    /**
     * 初始化顶部视图
     */
    private fun initialHeaderView() {
        // Without a context no header is built, so none is added and headerView stays null.
        val view = context?.let { context ->
            GameListMoreOutsideHeaderView(context).apply {
                callback = object : GameListMoreOutsideHeaderView.ClickCallback {
                    override fun onClick() {
                        ballRedPacketWithdraw()
                    }
                }
            }
        }
        view?.let {
            adapter.addHeaderView(it)
        }
        headerView = view
    }

    private fun refreshData() {
        // Resetting exposure before fetching lets items on the new first page be reported again.
        onItemExposureListener.reset()
        fetchData(true)
    }

    override fun initData() {
        if (!isCreate) {
            initialHeaderView()
            isCreate = true
        }
        // Adds the header only on the first call, but refreshes on every call.
        refreshData()
    }

    override fun initView() {
        // 游戏列表及其顶部视图
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        binding.rvGameList.addOnScrollListener(onItemExposureListener)
        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
        binding.srlGameList.setOnRefreshListener {
            refreshData()
        }

        val model = GameMoreOutsideJumpViewModel.obtain(this@GameClassificationOutsideJumpFragment).apply {
            // 游戏列表
            goodGameQuickBuckLiveData.observe(viewLifecycleOwner) {
                // The response's records are copied into a new mutable list before they are handed
                // to the adapter.
                val dataBean = it.centerBean
                val gameList = mutableListOf<GameV2Bean>()
                gameList.addAll(dataBean.productPage.records)

                // Page 1 replaces the data, updates the header amount and stops the refresh
                // spinner. Any other page is appended. For example, current 1 after a
                // pull-to-refresh replaces the list, while current 3 is appended after pages 1 and
                // 2.
                if (dataBean.productPage.current == 1) {
                    // 刷新重置数据
                    headerView?.updateMoney(it.centerBean.withdrawCardAmount)
                    binding.srlGameList.finishRefresh()
                    adapter.setNewInstance(gameList)
                } else {
                    adapter.addData(gameList)
                }
                // hasMore decides whether another load-more may fire or the end-of-list state is
                // shown.
                if (it.hasMore) {
                    adapter.loadMoreModule.loadMoreComplete()
                }else{
                    adapter.loadMoreModule.loadMoreEnd()
                }
                // Checks exposure for the items now on screen without waiting for the user to
                // scroll.
                onItemExposureListener.onUserVisible(binding.rvGameList)
            }
            // 详情
            goodGameQuickBuckDetailLiveData.observe(viewLifecycleOwner) {
                // A failed Result, or any exception while showing the dialog, ends in a short
                // toast instead of a crash.
                try {
                    val data = it.getOrThrow()
                    OutsideJumpDetailDialog.show(requireContext(), data.item)
                } catch (e: Exception) {
                    ToastUtils.showShort(StringDecoder.decode(""))
                }
            }
            // 余额
            goodGameQuickBuckAmountLiveData.observe(viewLifecycleOwner) {
                // The balance arrives on its own stream and updates only the header, not the list.
                headerView?.updateMoney(it)
            }
        }

        //  分页
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Load-more asks for the next page by passing false.
            fetchData(false)
        }

        // 点击
        adapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener
            // A click is ignored if the view was clicked again within 800 ms or the entry is not a
            // GameV2Bean.
            val game = adapter.data[position] as? GameV2Bean ?: return@setOnItemClickListener
            // Details are requested only when a category is set, but the click event below is sent
            // either way.
            if (classificationBean != null) {
                model.requestGoodGameQuickDetail(
                    game.prdId
                )
            }
            Analytics.EventBuilder(StringDecoder.decode("")).putString(
                StringDecoder.decode(""),
                if (isHomePage) StringDecoder.decode("") else StringDecoder.decode("")
            ).putString(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ).putString(
                StringDecoder.decode(""), game.prdId
            ).putString(
                StringDecoder.decode(""), game.productName
            ).send()
        }

        // 子项点击
        adapter.addChildClickViewIds(R.id.tvGo)
        // Handles only tvGo, with the same 800 ms debounce and type check as item clicks.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) return@setOnItemChildClickListener
            val game = adapter.data[position] as? GameV2Bean ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.tvGo -> {
                    val isAppInstalled = ExternalAppLauncher.isAppInstalled(game.packageName)
                    // Launches the game if its package is installed; otherwise it requests details
                    // with the extra flag true.
                    if (isAppInstalled) {
                        ExternalAppLauncher.launchAppOnUiThread(game.packageName)
                    }else{
                        model.requestGoodGameQuickDetail(
                            game.prdId,
                            true
                        )
                    }
                    // Picks one of three style labels. A game that is neither activated nor
                    // installed gets the first. Otherwise an installed game gets the installed
                    // label and an uninstalled game gets the other. For example, an installed game
                    // gets the installed label whatever its isActivate value.
                    val style = if(game.isActivate.not() && isAppInstalled.not()){
                        StringDecoder.decode("")
                    }else{
                        if (isAppInstalled) StringDecoder.decode("") else StringDecoder.decode("")
                    }
                    Analytics.EventBuilder(StringDecoder.decode("")).putString(
                        StringDecoder.decode(""),
                        if (isHomePage) StringDecoder.decode("") else StringDecoder.decode("")
                    ).putString(
                        StringDecoder.decode(""), style
                    ).putString(
                        StringDecoder.decode(""), game.prdId
                    ).putString(
                        StringDecoder.decode(""), game.productName
                    ).send()
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Each time the page comes back to the foreground, exposure is checked again and the area
        // is refreshed.
        recordShowEvent()
        refreshGoodGameQuickBuckArea()
    }

    /**
     * 记录曝光
     */
    fun recordShowEvent(){
        // Returns early when no view exists yet, so the binding is not touched before the view is
        // created.
        if(view == null) return
        if(binding == null) return
        onItemExposureListener.onUserVisible(binding.rvGameList)
    }

    /**
     * 刷新数据
     */
    fun refreshGoodGameQuickBuckArea(){
        // Uses the same view guard as recordShowEvent before asking the view model to refresh.
        if(view == null) return
        if(binding == null) return
        GameMoreOutsideJumpViewModel.obtain(this@GameClassificationOutsideJumpFragment).refreshGoodGameQuickBuckArea()
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameListV2MoreOutsideJumpBinding {
        return PageGameListV2MoreOutsideJumpBinding.inflate(inflater, container, false)
    }

    private companion object {
        /**
         * Bundle keys for the home-page flag and the serialized category.
         */
        const val KEY_IS_HOME_PAGE = "isHomePage"
        const val KEY_CLASSIFICATION = "classificationBean"
    }
}
