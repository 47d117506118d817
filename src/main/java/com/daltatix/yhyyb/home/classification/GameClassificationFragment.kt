/*
 * Category screen with a list of top-level categories on the left and a ViewPager2 holding one
 * page per category, used both on the home page and inside GameClassificationActivity. Loading
 * starts lazily: lazyInitData asks the activity-scoped GameClassificationViewModel for the list,
 * and its LiveData observer rebuilds the tabs, the list adapter and the pages together. Because
 * rows and pages come from the same list in the same order, a row position picked in
 * GameClassificationAdapter goes to the pager unchanged. Outside the home page, the screen also
 * shows back and search controls and sends an analytics event once the list arrives.
 */
package com.daltatix.yhyyb.home.classification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.biz.base.page.ViewPagerLazyFragment
import com.biz.base.model.Analytics
import com.biz.base.model.SelectableGameItem
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.PageGameClassificationBinding
import com.daltatix.yhyyb.home.search.GameSearchActivity
import com.daltatix.yhyyb.views.ViewPagerFragmentAdapter

/**
 * 游戏-分类
 */
class GameClassificationFragment(
    private val isHomePage: Boolean = true
) : ViewPagerLazyFragment<PageGameClassificationBinding>() {

    /**
     * Scoped to the activity, so the ViewModel and its LiveData outlive this fragment's view.
     */
    private val classificationViewModel: GameClassificationViewModel by lazy {
        ViewModelProvider(requireActivity()).get(GameClassificationViewModel::class.java)
    }
    private val classificationAdapter: GameClassificationAdapter by lazy {
        GameClassificationAdapter(object : GameClassificationAdapter.OnCategorySelectedListener {
            override fun onCategorySelected(position: Int, item: GameV2ClassificationBean) {
                // false switches the page without the scroll animation.
                binding.vp2Classification.setCurrentItem(position, false)
            }
        })
    }
    private val vpAdapter by lazy {
        ViewPagerFragmentAdapter(this)
    }
    /**
     * Copy of the latest list, used to find the page index of the requested category id.
     */
    private val tabs = mutableListOf<SelectableGameItem>()

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageGameClassificationBinding {
        return PageGameClassificationBinding.inflate(inflater, container, false)
    }

    override fun initData() {

    }


    override fun initView() {
        binding.vp2Classification.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Swiping is off, so pages change only through the category list or the initial
        // setCurrentItem.
        binding.vp2Classification.isUserInputEnabled = false
        binding.vp2Classification.offscreenPageLimit = 1
        binding.vp2Classification.adapter = vpAdapter
        binding.rvClassification.layoutManager = LinearLayoutManager(requireContext())
        binding.rvClassification.adapter = classificationAdapter
        if (isHomePage) {
            binding.ivBack.visibility = View.GONE
            binding.bgSearch.visibility = View.GONE
            binding.ivSearch.visibility = View.GONE
            binding.vLine.visibility = View.GONE
            binding.tvSearchTips.visibility = View.GONE
            binding.ivGameClassification1.visibility = View.VISIBLE
        } else {
            binding.ivBack.visibility = View.VISIBLE
            binding.bgSearch.visibility = View.VISIBLE
            binding.ivSearch.visibility = View.VISIBLE
            binding.vLine.visibility = View.VISIBLE
            binding.tvSearchTips.visibility = View.VISIBLE
            binding.ivGameClassification1.visibility = View.GONE
            binding.ivBack.setOnClickListener {
                activity?.finish()
            }
        }
        // Retry from the empty state re-runs the same request that lazyInitData made.
        binding.statusLayout.setEmptyRetryListener {
            requestCategoryList()
        }
        binding.bgSearch.setOnClickListener {
            // Shared-element transition from the search bar to GameSearchActivity.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(), binding.bgSearch,
                StringDecoder.decrypt("")
            )
            GameSearchActivity.Launcher.start(requireContext(), options.toBundle())
        }

        classificationViewModel.classificationLiveData.observe(viewLifecycleOwner) { list ->
            tabs.clear()
            tabs.addAll(list)
            // An empty list shows the empty state with its retry; otherwise the content child is
            // shown.
            if (list.isEmpty()) {
                binding.statusLayout.showEmpty()
            } else {
                binding.statusLayout.showLastChild()
            }
            val fragmentList: MutableList<ViewPagerLazyFragment<*>> = ArrayList(list.size)
            for (item in list) {
                // A bean with id 10 gets a GameClassificationOutsideJumpFragment and every other
                // bean gets a GameClassificationListFragment; both take isHomePage and the bean.
                val fragment = if (item.bean.id == 10) {
                    val fragment = GameClassificationOutsideJumpFragment(isHomePage)
                    fragment.classificationBean = item.bean
                    fragment
                } else {
                    val fragment = GameClassificationListFragment(isHomePage)
                    fragment.classificationBean = item.bean
                    fragment
                }
                fragmentList.add(fragment)
            }
            // The list adapter and the pager get their data in the same pass, so row i and page i
            // are always the same category.
            classificationAdapter.setNewInstance(list.toMutableList())
            vpAdapter.setFragmentList(fragmentList)
            vpAdapter.notifyDataSetChanged()
            val categoryId = arguments?.getInt(StringDecoder.decrypt(""), -1) ?: -1
            // A category id of -1, or one not in the list, gives -1, which leaves the pager on its
            // current page and the name empty. For example, id 7 found at row 2 opens page 2.
            val index = tabs.indexOfFirst { it.bean.id == categoryId }
            val classificationName: String
            if (index >= 0) {
                binding.vp2Classification.setCurrentItem(index, false)
                classificationName = tabs[index].bean.name
            } else {
                classificationName = ""
            }
            // Outside the home page, the event is sent on every list emission, and the event id is
            // added only when it is not empty.
            if (!isHomePage) {
                val from = arguments?.getString(StringDecoder.decrypt("")) ?: ""
                val eventId = arguments?.getString(StringDecoder.decrypt("")) ?: ""
                Analytics.EventBuilder(StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .putString(StringDecoder.decrypt(""), from)
                    .putString(StringDecoder.decrypt(""), classificationName)
                    .apply {
                        if (eventId.isNotEmpty()) {
                            putString(StringDecoder.decrypt(""), eventId)
                        }
                    }
                    .send()
            }
        }
    }

    private fun requestCategoryList() {
        // The loading state shows until the observer above replaces it with the content or the
        // empty state.
        binding.statusLayout.showLoading()
        val categoryId = arguments?.getInt(StringDecoder.decrypt(""), -1) ?: -1
        classificationViewModel.requestCategoryList(categoryId)
    }

    override fun lazyInitData() {
        super.lazyInitData()
        requestCategoryList()
    }

}
