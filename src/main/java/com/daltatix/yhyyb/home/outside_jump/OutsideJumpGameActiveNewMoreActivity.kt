/*
 * Shows a paged, refreshable list of games with pull-to-refresh, an empty state with retry, and
 * load-more. Every request goes through fetchData to the view model's requestList. Results come
 * back through outsideJumpGameListLiveData, and the observer either replaces the list (first page)
 * or appends to it. The load-more cursor is read back from the adapter's own data, so the paging
 * depends on what the list currently holds. Tapping a game item opens a page for that game's
 * periodId.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.model.Analytics
import com.biz.base.model.BeginTimeProvider
import com.biz.base.model.GameItemBinder
import com.biz.base.model.ListItem
import com.biz.base.model.ProductItem
import com.biz.base.model.StringDecoder
import com.biz.base.model.TimedMessage
import com.biz.base.model.TypedDataItem
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.DebouncingUtils
import com.scwang.smartrefresh.header.MaterialHeader
import com.daltatix.yhyyb.databinding.PageOutsideJumpActiveNewMoreBinding
import com.daltatix.yhyyb.utils.WanUtil

class OutsideJumpGameActiveNewMoreActivity :
    AbstractActivity<PageOutsideJumpActiveNewMoreBinding>() {
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    OutsideJumpGameActiveNewMoreActivity::class.java
                )
            )
        }
    }

    private val outsideJumpGameListAdapter: OutsideJumpGameListAdapter by lazy {
        OutsideJumpGameListAdapter()
    }

    private val activeNewMoreVM: OutsideJumpGameActiveNewMoreVM by lazy {
        // The view model is scoped to this activity, so it survives configuration changes and its
        // LiveData can redeliver the latest page to the new observer.
        ViewModelProvider(this)[OutsideJumpGameActiveNewMoreVM::class.java]
    }

    private fun fetchData(refresh: Boolean) {
        var beginTime = ""
        // A refresh sends no cursor. If a load-more finds no type-5 item, or that item is not a
        // TimedMessage, it sends the same beginTime as a refresh.
        if (!refresh) {
            // Paging cursor: taken from the last item of type 5
            beginTime = outsideJumpGameListAdapter.data.findLast {
                it.type == 5
            }.let {
                (it as? TimedMessage)?.beginTimeStr ?: ""
            }
        }
        activeNewMoreVM.requestList(refresh, beginTime)
    }

    private fun refreshData() {
        // The loading state stays visible until the first-page result arrives, which switches to
        // either the empty state or the list.
        binding.statusLayout.showLoading()
        fetchData(true)
    }

    override fun initData() {
        refreshData()
    }

    override fun initView() {
        binding.rvGame.run {
            layoutManager = LinearLayoutManager(this@OutsideJumpGameActiveNewMoreActivity)
            adapter = outsideJumpGameListAdapter
        }

        binding.swipeRefreshLayout.run {
            setRefreshHeader(MaterialHeader(this@OutsideJumpGameActiveNewMoreActivity))
            setOnRefreshListener {
                refreshData()
            }
        }

        binding.statusLayout.setEmptyRetryListener {
            refreshData()
        }

        binding.ivBack.setOnClickListener {
            finish()
        }

        outsideJumpGameListAdapter.run {
            addItemProvider(BeginTimeProvider())
            addItemProvider(GameItemBinder())

            loadMoreModule.run {
                // With 2 here, load-more fires while two items are still left to scroll, so the
                // next page is requested before the end is reached.
                preLoadNumber = 2
                setOnLoadMoreListener {
                    fetchData(false)
                }
            }

            setOnItemClickListener { adapter, view, position ->
                if (!DebouncingUtils.isValid(view, 800)) {
                    return@setOnItemClickListener
                }
                (adapter.data[position] as? ListItem)?.let {
                    val game = (it as? TypedDataItem<*>)?.data as? ProductItem
                    game?.let {
                        WanUtil.openPageWithLongAndText(
                            this@OutsideJumpGameActiveNewMoreActivity,
                            StringDecoder.decrypt(""),
                            game.periodId,
                            ""
                        )
                    }
                }
            }
        }


        activeNewMoreVM.outsideJumpGameListLiveData.observe(this) { twoLevelPage ->
            if (twoLevelPage.isFirst) {
                binding.swipeRefreshLayout.finishRefresh()
                outsideJumpGameListAdapter.setNewInstance(twoLevelPage.items)
                if (twoLevelPage.items.isEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showLastChild()
                }
            } else {
                // Later pages are appended, and their type-5 items supply the cursor for the next
                // load-more.
                outsideJumpGameListAdapter.addData(twoLevelPage.items)
            }
            // For example, a page with hasMore false calls loadMoreEnd, and no further load-more
            // requests fire until a refresh resets the list.
            if (twoLevelPage.hasMore) {
                outsideJumpGameListAdapter.loadMoreModule.loadMoreComplete()
            } else {
                outsideJumpGameListAdapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because this is in onCreate, the event is sent again each time the activity is
        // re-created, for example after rotation.
        Analytics.EventBuilder(StringDecoder.decrypt(""))
            .putString(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            )
            .send()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageOutsideJumpActiveNewMoreBinding {
        // attachToParent is false because the base class attaches the root view itself.
        return PageOutsideJumpActiveNewMoreBinding.inflate(inflater, container, false)
    }
}
