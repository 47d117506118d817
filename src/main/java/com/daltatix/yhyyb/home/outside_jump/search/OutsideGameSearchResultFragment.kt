/*
 * Shows game search results in a paged list and, when a search returns nothing, a four-column grid
 * of hot-search games inside the empty state. Results come from a ViewModel shared with the
 * hosting activity. Its result stream either replaces or extends the list, its loading stream
 * switches to the loading state, and its info stream fills the hot grid. Scrolling to the end asks
 * the ViewModel for the next page. A tap in either list opens a page for the item's periodId and
 * sends an analytics event.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.ToastUtils
import com.biz.base.model.Analytics
import com.biz.base.model.ProductItem
import com.biz.base.model.StringDecoder
import com.biz.base.model.getPixelSize
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageOutsideGameSearchResultBinding
import com.daltatix.yhyyb.utils.WanUtil

class OutsideGameSearchResultFragment : AbstractFragment<PageOutsideGameSearchResultBinding>() {

    /**
     * Scoped to the hosting activity through requireActivity(), so other components of that
     * activity that fetch this ViewModel class the same way share its state; it can only be
     * accessed once the fragment is attached.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(OutsideGameSearchViewModel::class.java)
    }

    private val searchResultAdapter by lazy {
        OutsideJumpGameSearchListAdapter()
    }

    private val hotSearchAdapter by lazy {
        OutsideGameHotSearchAdapter()
    }

    /**
     * Passes attachToParent false because the fragment framework attaches the returned root view
     * itself.
     */
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOutsideGameSearchResultBinding {
        return PageOutsideGameSearchResultBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = searchResultAdapter
        binding.rvGameList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Built once per decoration and reused on every draw pass.
            private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor(StringDecoder.decode(""))
            }

            // Draws a divider under every result item except the last one
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                val childCount = parent.childCount
                // Sizes are looked up on each draw; if the fragment has no context they fall back
                // to 0, which gives a zero-height divider with no inset.
                val dividerHeight = context?.getPixelSize(R.dimen.wan_dp_1)?.toFloat() ?: 0f
                val dividerLeftPadding = context?.getPixelSize(R.dimen.wan_dp_12)?.toFloat() ?: 0f
                if (childCount > 0) {
                    for (index in 0 until childCount) {
                        val isShowDivide = index in 0 until searchResultAdapter.data.size - 1
                        if (isShowDivide) {
                            val child = parent.getChildAt(index)
                            // Children whose layout params are not RecyclerView.LayoutParams get
                            // no divider.
                            val layoutParams = child.layoutParams as? RecyclerView.LayoutParams ?: continue
                            // For example, a child with bottom 200, bottomMargin 4, left 0 and
                            // right 360, with a 12 px padding and a 1 px height, gets a rectangle
                            // from x 12 to 348 and y 204 to 205.
                            val top = child.bottom + layoutParams.bottomMargin * 1f

                            c.drawRect(
                                child.left + dividerLeftPadding,
                                top,
                                child.right - dividerLeftPadding,
                                top + dividerHeight,
                                paint
                            )
                        }
                    }
                }
            }
        })

        // If the empty view has no rvEmptyHotGame, the lookup returns null and the grid setup is
        // skipped.
        binding.statusLayout.emptyView
            .findViewById<RecyclerView>(R.id.rvEmptyHotGame)
            ?.apply {
                layoutManager = GridLayoutManager(this@OutsideGameSearchResultFragment.context, 4)
                adapter = hotSearchAdapter
                isNestedScrollingEnabled = true
            }

        // The next page comes back through gameSearchResultLiveData, whose observer appends it and
        // then ends or completes loading.
        searchResultAdapter.loadMoreModule.setOnLoadMoreListener {
            searchViewModel.continueSearch()
        }

        // An out-of-range position or an item that is not a ProductItem makes the handler return
        // without navigating or logging.
        searchResultAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data.getOrNull(position) as? ProductItem
                ?: return@setOnItemClickListener

            // Navigation needs an attached context, but the analytics event below is sent either
            // way.
            context?.let {
                WanUtil.openPageWithLongAndText(it, StringDecoder.decode(""), item.periodId, "")
            }

            Analytics
                .EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), item.prdId)
                .putString(StringDecoder.decode(""), item.productName)
                .putInt(StringDecoder.decode(""), item.periodNum)
                .putLong(StringDecoder.decode(""), item.iconPictureId)
                .putString(StringDecoder.decode(""), item.iconPictureName)
                .send()
        }

        // Hot-grid taps take the same navigation and analytics path as result-list taps.
        hotSearchAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data.getOrNull(position) as? ProductItem
                ?: return@setOnItemClickListener

            context?.let {
                WanUtil.openPageWithLongAndText(it, StringDecoder.decode(""), item.periodId, "")
            }

            Analytics
                .EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), item.prdId)
                .putString(StringDecoder.decode(""), item.productName)
                .putInt(StringDecoder.decode(""), item.periodNum)
                .putLong(StringDecoder.decode(""), item.iconPictureId)
                .putString(StringDecoder.decode(""), item.iconPictureName)
                .send()
        }

        binding.statusLayout.setEmptyRetryListener {
            // Retry does not search again here; it only shows a short toast after 500 ms.
            binding.statusLayout.postDelayed({
                ToastUtils.showShort(StringDecoder.decode(""))
            }, 500L)
        }

        searchViewModel.gameSearchResultLiveData.observe(viewLifecycleOwner) {
            // A first page replaces the whole list and picks the empty or content state. Later
            // pages are appended without changing the state view.
            if (it.isFirstPage) {
                searchResultAdapter.setNewInstance(it.items)

                if (it.items.isEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showLastChild()
                }
            } else {
                searchResultAdapter.addData(it.items)
            }

            // loadMoreComplete lets the next scroll to the end fire the listener again, while
            // loadMoreEnd stops further page requests.
            if (it.hasMore) {
                searchResultAdapter.loadMoreModule.loadMoreComplete()
            } else {
                searchResultAdapter.loadMoreModule.loadMoreEnd()
            }
        }

        // The emitted value is ignored. The loading state stays until a first-page result switches
        // to empty or content.
        searchViewModel.gameSearchLoadingLiveData.observe(viewLifecycleOwner) {
            binding.statusLayout.showLoading()
        }

        searchViewModel.gameSearchInfoLiveData.observe(viewLifecycleOwner) {
            // Copies productList into a fresh ArrayList, so the adapter owns its own list rather
            // than the one held in the emitted data.
            val list = arrayListOf<ProductItem>()
            list.addAll(it.productList)
            hotSearchAdapter.setNewInstance(list)
        }
    }

    /**
     * Empty because all data reaches this fragment through the observers registered in initView.
     */
    override fun initData() {

    }

}
