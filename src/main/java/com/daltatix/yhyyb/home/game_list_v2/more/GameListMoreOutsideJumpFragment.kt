/*
 * Shows a pull-to-refresh, paged list of external-jump games under a money header, all fed by
 * GameMoreOutsideJumpViewModel through three LiveData observers set up in initView. initData adds
 * the header once and then refreshes. refreshData resets the exposure listener before asking for
 * page one, while load-more asks for later pages. The list observer replaces adapter data on page
 * one and appends otherwise, then re-runs exposure checks. Tapping a row requests its detail for a
 * dialog, and the Go button either launches the installed package or requests detail; both taps
 * send an analytics event.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ToastUtils
import com.biz.base.model.Analytics
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.biz.base.model.ExternalAppLauncher
import com.scwang.smartrefresh.header.MaterialHeader
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.databinding.PageGameListV2MoreOutsideJumpBinding
import com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

/**
 * Game list v2 more 页面的外跳列表。
 *
 * 展示 GameMoreOutsideJumpViewModel 的列表数据。
 */
class GameListMoreOutsideJumpFragment : AbstractFragment<PageGameListV2MoreOutsideJumpBinding>() {

    /** 是否已创建，避免重复添加头部 */
    private var isCreate = false

    /** 当前分类，上报埋点时使用其名称 */
    var categoryBean: GameV2CategoryBean? = null

    /**
     * Created in initialHeaderView and stays null if the fragment had no context then, so every
     * use goes through a safe call.
     */
    private var headerView: GameListMoreOutsideHeaderView? = null

    /**
     * Lazy, so the exposure listener, the header and initView all share this one adapter instance.
     */
    private val adapter: GameListMoreOutsideJumpAdapter by lazy { GameListMoreOutsideJumpAdapter() }

    /** 调起红包提现弹框，回调时刷新本页数据 */
    private fun ballRedPacketWithdraw() {
        // Returns early when the fragment is detached, so no dialog is shown without a context.
        val context = context ?: return
        RedPacketWithdrawDialogFragment.show(
            context, "", "", false, 0.0, "", "", context.toString()
        ) {
            // Runs from the dialog's callback and calls the view model's refresh without the
            // isRefresh argument that fetchData passes.
            GameMoreOutsideJumpViewModel.obtain(this@GameListMoreOutsideJumpFragment)
                .refreshGoodGameQuickBuckArea()
        }
    }

    /**
     * Marks rows as exposed, using each row's prdId as the key; refreshData calls reset on it
     * before page one is fetched.
     */
    private val onItemExposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize() = adapter.data.size

        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            // Positions are checked against adapter data indices; for example, with 3 rows,
            // position 3 is outside 0..2 and yields false to null, so nothing is marked.
            if (position in adapter.data.indices) {
                return true to adapter.data[position].prdId
            }
            return false to null
        }

        // Receives the position with its prdId, logs the category name and position, then sends an
        // exposure event with the category name, product name and prdId.
        override fun onMarkItemExposure(position: Int, markKeyword: String) {
            Logger.i(
                StringDecoder.decode(""),
                "${StringDecoder.decode("")}${categoryBean?.name ?: ""}\uff0c$position${StringDecoder.decode("")}$markKeyword"
            )
            // Checked again because setNewInstance or addData can change the list, so a stale
            // position cannot index past it.
            if (position in adapter.data.indices) {
                val item = adapter.data[position]
                Analytics
                    .EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), categoryBean?.name ?: "")
                    .putString(StringDecoder.decode(""), item.productName)
                    .putString(StringDecoder.decode(""), item.prdId)
                    .putString(StringDecoder.decode(""), item.productName)
                    .send()
            }
        }
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageGameListV2MoreOutsideJumpBinding =
        PageGameListV2MoreOutsideJumpBinding.inflate(inflater, container, false)

    /**
     * Lets a host re-run exposure checks when the page becomes visible; it does nothing until both
     * the view and the binding exist.
     */
    fun recordShowEvent() {
        if (view == null) return
        val binding = this.binding ?: return
        onItemExposureListener.onUserVisible(binding.rvGameList)
    }

    /**
     * Public refresh, guarded on the view and binding, that makes the same no-argument view model
     * call as the withdraw dialog callback.
     */
    fun refreshGoodGameQuickBuckArea() {
        if (view == null) return
        if (binding == null) return
        GameMoreOutsideJumpViewModel.obtain(this).refreshGoodGameQuickBuckArea()
    }

    /**
     * isCreate ensures the header is added to the adapter only once, even if initData runs again;
     * the refresh still happens on every call.
     */
    override fun initData() {
        if (!isCreate) { // 添加头部，只做一次
            initialHeaderView()
            isCreate = true
        }
        // 刷新数据
        refreshData()
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        // Exposure is tracked as the user scrolls, and the pull header below calls refreshData.
        binding.rvGameList.addOnScrollListener(onItemExposureListener)
        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
        binding.srlGameList.setOnRefreshListener {
            refreshData()
        }
        // All three observers use viewLifecycleOwner, so they stop when the view is destroyed and
        // are registered again on the next initView.
        GameMoreOutsideJumpViewModel.obtain(this)
            .let { vm ->
                // 列表数据
                vm.goodGameQuickBuckLiveData.observe(viewLifecycleOwner) { itemState ->
                    val bean = itemState.centerBean
                    // Copies the page's records into a fresh mutable list before handing them to
                    // the adapter.
                    val result = mutableListOf<GameV2Bean>().apply {
                        addAll(bean.productPage.records)
                    }
                    // current == 1 marks the first page: the header money is updated, the pull
                    // spinner stops and the list is replaced; a page with current 2 instead
                    // appends its records after page one.
                    if (bean.productPage.current == 1) { // 第一页
                        // 顶部金额也一并在这里更新
                        headerView?.updateMoney(itemState.centerBean.withdrawCardAmount)
                        binding.srlGameList.finishRefresh()
                        adapter.setNewInstance(result)
                    } else { // 后续页
                        adapter.addData(result)
                    }

                    // With hasMore false, loadMoreEnd(false) ends paging; with true, only this
                    // load is completed, so a later scroll can trigger another.
                    if (itemState.hasMore)
                        adapter.loadMoreModule.loadMoreComplete()
                    else
                        adapter.loadMoreModule.loadMoreEnd(false)
                    // Run after each page lands, so rows now on screen can be marked.
                    onItemExposureListener.onUserVisible(binding.rvGameList)
                }
                // 明细，用于展示弹窗
                vm.goodGameQuickBuckDetailLiveData.observe(viewLifecycleOwner) { output ->
                    try {
                        // getOrThrow throws for a failed result, and the catch turns that into a
                        // short toast instead of a dialog.
                        val item = output.getOrThrow()
                        OutsideJumpDetailDialog.show(requireContext(), item.item)
                    } catch (exception: Exception) {
                        ToastUtils.showShort(StringDecoder.decode(""))
                    }
                }
                // 金额
                vm.goodGameQuickBuckAmountLiveData.observe(viewLifecycleOwner) { amount ->
                    headerView?.updateMoney(amount)
                }
            }

        // 加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Load-more fetches with isRefresh false and skips the reset that refreshData does.
            fetchData(false)
        }

        // A second tap on the same view within 800 ms is dropped; a row that is not a GameV2Bean
        // is ignored.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800L)) return@setOnItemClickListener
            val gameInfo = adapter.data[position] as? GameV2Bean ?: return@setOnItemClickListener
            // Detail is requested only when a category is set, but the click event is sent either
            // way.
            if (categoryBean != null) {
                GameMoreOutsideJumpViewModel.obtain(this).requestGoodGameQuickDetail(gameInfo.prdId)
            }
            Analytics
                .EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), gameInfo.prdId)
                .putString(StringDecoder.decode(""), gameInfo.productName)
                .send()
        }

        // tvGo must be registered as a child click id, or the child listener below never fires for
        // it.
        adapter.addChildClickViewIds(R.id.tvGo)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800L)) return@setOnItemChildClickListener
            val gameInfo = adapter.data[position] as? GameV2Bean ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.tvGo -> {
                    // Checked once and reused for both the launch choice and the event type.
                    val isAppInstalled = ExternalAppLauncher.isAppInstalled(gameInfo.packageName)
                    if (isAppInstalled) {
                        ExternalAppLauncher.launchAppOnUiThread(gameInfo.packageName)
                    } else {
                        // A missing app is handled by requesting detail with the second argument
                        // true, unlike the plain row tap.
                        GameMoreOutsideJumpViewModel.obtain(this).requestGoodGameQuickDetail(gameInfo.prdId, true)
                    }
                    // Three cases: not installed and not activated, installed, or not installed
                    // but activated.
                    val type = when {
                        !gameInfo.isActivate && !isAppInstalled -> StringDecoder.decode("")
                        isAppInstalled -> StringDecoder.decode("")
                        else -> StringDecoder.decode("")
                    }
                    Analytics
                        .EventBuilder(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), type)
                        .putString(StringDecoder.decode(""), gameInfo.prdId)
                        .putString(StringDecoder.decode(""), gameInfo.productName)
                        .send()
                }
            }
        }
    }

    /**
     * apply both registers the view as the adapter header and stores it in headerView; its click
     * callback opens the withdraw dialog.
     */
    private fun initialHeaderView() {
        headerView = context?.let { context ->
            GameListMoreOutsideHeaderView(context).apply {
                callback = object : GameListMoreOutsideHeaderView.ClickCallback {
                    override fun onClick() =
                        ballRedPacketWithdraw()
                }
                adapter.addHeaderView(this)
            }
        }
    }

    /**
     * The reset call before the page-one request is the only difference from load-more.
     */
    private fun refreshData() {
        onItemExposureListener.reset()
        fetchData(true)
    }

    private fun fetchData(isRefresh: Boolean) {
        // Refresh and load-more both go through this one call and differ only in isRefresh.
        GameMoreOutsideJumpViewModel.obtain(this).refreshGoodGameQuickBuckArea(isRefresh)
    }
}
