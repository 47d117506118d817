/*
 * Shows a tabbed page of game categories, with one ViewPager2 page per category, and opens on the
 * category type passed to start. initView wires up the adapter, the TabLayoutMediator and the tab
 * styling, then observes the view model's category LiveData. initData sends the request, and each
 * emission rebuilds the tab list through refreshCategoryInfo. Selecting a tab restyles the custom
 * tab views and records a show event for the current page. Resumes after the first one refresh the
 * quick area of the current outside-jump page.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.AbstractActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.biz.base.model.Analytics
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.databinding.LayoutGameListV2TabItemBinding
import com.daltatix.yhyyb.databinding.PageGameListV2MoreBinding
import com.daltatix.yhyyb.views.ViewPagerFragmentAdapter

class GameListMoreActivity : AbstractActivity<PageGameListV2MoreBinding>() {

    companion object {

        /**
         * Packs source, extra and categoryType into intent extras, which refreshCategoryInfo later
         * reads back; the category type decides which tab is preselected.
         */
        fun start(
            context: Context,
            categoryType: Int,
            source: String,
            extra: String,
        ) {
            val intent = Intent(context, GameListMoreActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), source)
            intent.putExtra(StringDecoder.decode(""), extra)
            intent.putExtra(StringDecoder.decode(""), categoryType)
            context.startActivity(intent)
        }
    }

    /**
     * Lets onResume skip its refresh on the first resume, while the category request started by
     * initData is still pending.
     */
    private var isFirstResume = true

    /**
     * Assigned in initView. refreshCategoryInfo uses it, and the observer that calls
     * refreshCategoryInfo is registered only at the end of initView, after the assignment.
     */
    private lateinit var mediator: TabLayoutMediator

    private val adapter: ViewPagerFragmentAdapter by lazy { ViewPagerFragmentAdapter(this) }

    /**
     * Backing list read by the mediator's tab configuration; each category emission replaces its
     * whole contents.
     */
    private val tabs = mutableListOf<GameV2CategoryBean>()

    private val gameListMoreVM by lazy { ViewModelProvider(this)[GameListMoreVM::class.java] }

    private fun refreshCategoryInfo(tabs: List<GameV2CategoryBean>) {
        this.tabs.clear()
        this.tabs.addAll(tabs)
        // An empty list shows the empty state, whose retry listener calls requestCategory again;
        // otherwise the content child is shown.
        if (tabs.isEmpty()) {
            binding.statusLayout.showEmpty()
        } else {
            binding.statusLayout.showLastChild()
        }
        // The mediator is detached before the fragment list is swapped and reattached after, so
        // the tabs are regenerated from the new tabs list instead of being kept from the previous
        // emission.
        mediator.detach()
        // Categories of type 10 open the outside-jump page instead of a game list
        val fragmentList = tabs.map { bean ->
            if (bean.type == 10) {
                GameListMoreOutsideJumpFragment().apply { categoryBean = bean }
            } else {
                GameListMoreFragment().apply { categoryBean = bean }
            }
        }
        adapter.setFragmentList(fragmentList).notifyDataSetChanged()
        mediator.attach()

        val categoryType = intent.getIntExtra(StringDecoder.decode(""), -1)
        // Preselects the tab that matches the requested type. For tab types [3, 10, 5] and
        // categoryType 10, position is 1, the pager jumps there without animation and tabName is
        // that tab's name. If no tab matches, including the default -1 when no type was passed,
        // position is -1 and tabName stays empty.
        val position = this.tabs.indexOfFirst { it.type == categoryType }
        val tabName = if (position >= 0) {
            binding.vpCategory.setCurrentItem(position, false)
            this.tabs[position].name
        } else {
            ""
        }

        val source = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        val extra = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        Analytics.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), source)
            .putString(StringDecoder.decode(""), tabName)
            .apply {
                // The extra parameter is added to the event only when the caller supplied a
                // non-empty value.
                if (extra.isNotEmpty()) {
                    putString(StringDecoder.decode(""), extra)
                }
            }
            .send()
    }

    private fun requestCategory() {
        // Shows the loading state; the result arrives through categoryLiveData, which is observed
        // in initView.
        binding.statusLayout.showLoading()
        gameListMoreVM.requestCategory()
    }

    private fun showTabEvent() {
        try {
            // Returns early when the current index is not below the adapter's item count, for
            // example before any categories have loaded; exceptions from the lookup are printed
            // and swallowed.
            if (binding.vpCategory.currentItem >= adapter.itemCount) {
                return
            }

            val fragment = adapter.createFragment(binding.vpCategory.currentItem)
            if (fragment is GameListMoreFragment) {
                fragment.recordShowEvent()
            } else if (fragment is GameListMoreOutsideJumpFragment) {
                fragment.recordShowEvent()
                fragment.refreshGoodGameQuickBuckArea()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateTab(tab: TabLayout.Tab, selected: Boolean) {
        // Tabs without a custom view, meaning ones the mediator did not configure, are left
        // untouched.
        val itemView = tab.customView ?: return
        val binding = LayoutGameListV2TabItemBinding.bind(itemView)

        // Selected tabs show the indicator view with 18sp bold text and the first color.
        // Unselected tabs hide the indicator but keep its space (INVISIBLE) and use 16sp normal
        // text.
        binding.vTabItem.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        binding.tvTabItem.textSize = if (selected) 18f else 16f
        binding.tvTabItem.typeface =
            Typeface.defaultFromStyle(if (selected) Typeface.BOLD else Typeface.NORMAL)
        binding.tvTabItem.setTextColor(
            Color.parseColor(if (selected) StringDecoder.decode("") else StringDecoder.decode(""))
        )
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): PageGameListV2MoreBinding {
        return PageGameListV2MoreBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        binding.vpCategory.adapter = adapter
        // Keeps up to two pages on each side of the current one alive.
        binding.vpCategory.offscreenPageLimit = 2

        binding.ivBack.setOnClickListener { finish() }

        binding.statusLayout.setEmptyRetryListener { requestCategory() }

        mediator = TabLayoutMediator(binding.tbCategory, binding.vpCategory) { tab, position ->
            if (position < tabs.size) {
                val tabItemView =
                    LayoutInflater.from(this).inflate(R.layout.layout_game_list_v2_tab_item, null)
                val binding = LayoutGameListV2TabItemBinding.bind(tabItemView)
                binding.tvTabItem.text = tabs[position].name
                tabItemView.tag = position
                tab.customView = tabItemView
                // Each newly built tab starts styled as selected only if it is the first one; the
                // selection listener restyles the tabs when refreshCategoryInfo moves the current
                // item.
                updateTab(tab, position == 0)
            }
        }

        binding.tbCategory.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTab(tab, selected = true)
                // Restyles the tab and records the show event whenever the selection changes;
                // reselecting the same tab does nothing.
                showTabEvent()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTab(tab, selected = false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })

        // Each emission replaces all tabs and fragments through refreshCategoryInfo.
        gameListMoreVM.categoryLiveData.observe(this) { refreshCategoryInfo(it) }
    }

    override fun initData() {
        requestCategory()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
        } else {
            // When coming back to the page, refresh the outside-jump area of the current tab
            try {
                // Same bounds guard as in showTabEvent. Here only outside-jump pages are
                // refreshed, and no show event is recorded.
                if (binding.vpCategory.currentItem >= adapter.itemCount) {
                    return
                }

                val fragment = adapter.createFragment(binding.vpCategory.currentItem)
                if (fragment is GameListMoreOutsideJumpFragment) {
                    fragment.refreshGoodGameQuickBuckArea()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
