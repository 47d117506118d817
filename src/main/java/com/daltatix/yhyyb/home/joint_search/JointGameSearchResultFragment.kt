/*
 * Shows joint game search results in a paged list. When there are no results, an empty view shows
 * outside-game and recommended-game lists instead. All data comes from a view model scoped to the
 * activity, through four LiveData streams observed in initView. The result stream either replaces
 * or appends list data and moves the load-more state. The two other list streams refill the
 * empty-view adapters. Item clicks end in go2Game or go2OutsideJumpGame, and each of these
 * launches the target and then sends an analytics event.
 */
package com.daltatix.yhyyb.home.joint_search

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.biz.base.model.Analytics
import com.biz.base.model.GameSdkManager
import com.biz.base.model.ListItem2
import com.biz.base.model.ProductItem
import com.biz.base.model.StringDecoder
import com.biz.base.model.getPixelSize
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageJointGameSearchResultBinding
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameHotSearchAdapter
import com.daltatix.yhyyb.home.search.GameSearchRecommendAdapter
import com.daltatix.yhyyb.utils.WanUtil

class JointGameSearchResultFragment : AbstractFragment<PageJointGameSearchResultBinding>() {

    /**
     * Obtained from the host activity's ViewModelProvider, so the instance outlives this
     * fragment's view and is the same one any caller gets from that activity's provider for this
     * class.
     */
    private val searchViewModel: JointGameSearchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            JointGameSearchViewModel::class.java
        )
    }

    /**
     * Holds ListItem2 rows for the main result list. The click listener only acts on itemType 5
     * and 6.
     */
    private val searchResultAdapter: JointGameSearchListAdapter by lazy { JointGameSearchListAdapter() }

    private val hotSearchAdapter: OutsideGameHotSearchAdapter by lazy { OutsideGameHotSearchAdapter() }

    private val recommendAdapter: GameSearchRecommendAdapter by lazy { GameSearchRecommendAdapter() }


    /**
     * Starts the game through the SDK singleton before tracking the click. isTuiJian only switches
     * the value of the first put, so one method serves both result-list and recommendation clicks.
     */
    private fun go2Game(gameV2Bean: GameV2Bean, isTuiJian: Boolean = false) {
        GameSdkManager.getInstance().startGame(gameV2Bean.prdId, gameV2Bean.productName)

        // report the game click event
        Analytics.Builder(StringDecoder.decrypt(""))
            .put(StringDecoder.decrypt(""), StringDecoder.decrypt(if (isTuiJian) "" else ""))
            .put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .put(StringDecoder.decrypt(""), gameV2Bean.prdId)
            .put(StringDecoder.decrypt(""), gameV2Bean.productName)
            .putId(StringDecoder.decrypt(""), gameV2Bean.iconPictureId)
            .put(StringDecoder.decrypt(""), gameV2Bean.iconPictureName)
            .track()
    }

    /**
     * The page is opened only while the fragment has a context, but the analytics event below is
     * tracked either way.
     */
    private fun go2OutsideJumpGame(productItem: ProductItem, isTuiJian: Boolean = false) {
        context?.let { context ->
            WanUtil.openPageWithLongAndText(
                context,
                if (isTuiJian) StringDecoder.decrypt("") else StringDecoder.decrypt(""),
                productItem.periodId, ""
            )
        }
        // report the outside jump event
        Analytics.Builder(StringDecoder.decrypt(""))
            .put(StringDecoder.decrypt(""), if (isTuiJian) StringDecoder.decrypt("") else StringDecoder.decrypt(""))
            .put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .put(StringDecoder.decrypt(""), productItem.prdId)
            .put(StringDecoder.decrypt(""), productItem.productName)
            .putId(StringDecoder.decrypt(""), productItem.iconPictureId)
            .putNumber(StringDecoder.decrypt(""), productItem.periodNum)
            .put(StringDecoder.decrypt(""), productItem.iconPictureName)
            .track()
    }

    /**
     * Sets up all three lists, the click handlers and the observers. Observers use
     * viewLifecycleOwner, so they stop when the view is destroyed.
     */
    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = searchResultAdapter
        binding.rvGameList.addItemDecoration(object : RecyclerView.ItemDecoration() {

            private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor(StringDecoder.decrypt(""))
            }

            // Draws a divider under each attached child whose child index is below data.size - 1.
            // For example, with 3 data items and 3 children, children 0 and 1 get a line and child
            // 2 does not.
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                val childCount = parent.childCount
                // Both sizes are resolved on every draw and fall back to 0 when the fragment has
                // no context. A zero height then draws an empty rectangle.
                val lineHeight = context?.getPixelSize(R.dimen.wan_dp_1)?.toFloat() ?: 0f
                val padding = context?.getPixelSize(R.dimen.wan_dp_12)?.toFloat() ?: 0f
                (0 until childCount).forEach {
                    val needDrawLine =
                        it >= 0 && it < searchResultAdapter.data.size - 1
                    if (!needDrawLine) return@forEach
                    val child: View = parent.getChildAt(it)
                    val layoutParams = child.layoutParams
                    if (layoutParams !is RecyclerView.LayoutParams) {
                        return@forEach
                    }
                    // The divider starts just below the child's bottom margin and is inset by
                    // padding on both sides. For example, with left 0, right 1080 and padding 36,
                    // it spans 36 to 1044.
                    val top: Float = child.bottom.toFloat() + layoutParams.bottomMargin
                    c.drawRect(
                        child.left + padding,
                        top,
                        child.right - padding,
                        top + lineHeight,
                        paint
                    )
                }
            }
        })

        // Lists inside the empty view exist only in its layout, so they are looked up there. The
        // safe call skips setup if an id is absent. Outside games use a four-column grid.
        binding.statusLayout.emptyView.findViewById<RecyclerView>(R.id.rvOutsideGameList)
            ?.run {
                layoutManager = GridLayoutManager(this@JointGameSearchResultFragment.context, 4)
                adapter = hotSearchAdapter
                isNestedScrollingEnabled = true
            }
        // The flexbox manager lays recommendations out left to right and wraps them onto new lines
        // as width runs out.
        binding.statusLayout.emptyView.findViewById<RecyclerView>(R.id.rvHotGameList)?.apply {
            val layoutManager = FlexboxLayoutManager(requireContext())
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.flexWrap = FlexWrap.WRAP
            layoutManager.justifyContent = JustifyContent.FLEX_START

            this.layoutManager = layoutManager
            adapter = recommendAdapter
            isNestedScrollingEnabled = true
        }

        // Asks the view model for the next page. The rows come back through
        // gameSearchResultLiveData with isRefresh false and are appended.
        searchResultAdapter.loadMoreModule.setOnLoadMoreListener {
            searchViewModel.continueSearch()
        }

        // Type 5 rows carry an in-app game and type 6 rows carry an outside-jump product. Other
        // types, or rows missing their payload, are ignored.
        searchResultAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data.getOrNull(position) as? ListItem2 ?: return@setOnItemClickListener
            if (item.itemType == 5 && item.gameBean != null) {
                go2Game(item.gameBean!!)
            } else if (item.itemType == 6 && item.productItem != null) {
                go2OutsideJumpGame(item.productItem!!)
            }
        }
        hotSearchAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data.getOrNull(position) as? ProductItem
                ?: return@setOnItemClickListener
            go2OutsideJumpGame(bean, isTuiJian = true)
        }

        recommendAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data.getOrNull(position) as? GameV2Bean
                ?: return@setOnItemClickListener
            go2Game(bean, isTuiJian = true)
        }

        // Retry only shows a toast after 500 ms; it does not start a new search here.
        binding.statusLayout.setEmptyRetryListener {
            binding.statusLayout.postDelayed({
                ToastUtils.showShort(StringDecoder.decrypt(""))
            }, 500)
        }

        // A refresh replaces the data and picks the empty or content state. A non-refresh result
        // appends rows. The load-more state is set after the data changes: complete allows another
        // page, and end stops further requests.
        searchViewModel.gameSearchResultLiveData.observe(viewLifecycleOwner) {
            if (it.isRefresh) {
                searchResultAdapter.setNewInstance(it.items)
                if (it.items.isEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showLastChild()
                }
            } else {
                searchResultAdapter.addData(it.items)
            }

            if (it.hasMore) {
                searchResultAdapter.loadMoreModule.loadMoreComplete()
            } else {
                searchResultAdapter.loadMoreModule.loadMoreEnd()
            }
        }
        // Any emission shows the loading state, whatever its value.
        searchViewModel.gameSearchLoadingLiveData.observe(viewLifecycleOwner) {
            binding.statusLayout.showLoading()
        }
        searchViewModel.outsideGameSearchInfoLiveData.observe(viewLifecycleOwner) {
            // The list is copied into a new ArrayList, so the adapter holds its own mutable list
            // apart from the emitted one.
            val productList = ArrayList<ProductItem>()
            productList.addAll(it.productList)
            hotSearchAdapter.setNewInstance(productList)
        }
        searchViewModel.gameSearchInfoLiveData.observe(viewLifecycleOwner) {
            val gameLists = ArrayList<GameV2Bean>()
            gameLists.addAll(it.productList)
            recommendAdapter.setNewInstance(gameLists)
        }
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageJointGameSearchResultBinding {
        // attachToParent is false because the fragment framework adds the root view itself.
        return PageJointGameSearchResultBinding.inflate(inflater, container, false)
    }

    /**
     * Left empty because all data reaches the fragment through the observers registered in
     * initView.
     */
    override fun initData() {
    }
}
