/*
 * Holds the state of the game search screen and runs paged keyword searches through GameApiClient.
 * refreshSearch resets to page 1 and stores the keyword and type, continueSearch reuses them for
 * the next page, and both go through search, which owns the single searchJob and the page counter.
 * Each response becomes a SearchResult carrying firstPage and hasMore flags for the result list to
 * consume. Browse history lives in AccountManager and is republished by refreshHistory after every
 * change. Callback-style API calls are wrapped in suspendCoroutine so they run inside
 * viewModelScope.
 */
package com.daltatix.yhyyb.home.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.biz.base.model.AccountManager
import com.biz.base.model.Analytics
import com.biz.base.model.BaseListItem
import com.biz.base.model.GameApiClient
import com.biz.base.model.GameItem2
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GameSearchViewModel : ViewModel() {
    // 搜索页面的子页面切换
    val gameSearchPageSwitchLiveData: MutableLiveData<Int> = MutableLiveData()

    // 更新搜索框内容
    val updateSearchKeywordInputLiveData: MutableLiveData<String> = MutableLiveData()

    // 搜索历史记录
    val gameSearchHistoryLiveData: MutableLiveData<List<String>> = MutableLiveData()
    // 搜索结果
    val gameSearchResultLiveData: MutableLiveData<SearchResult> = MutableLiveData()
    // 搜索信息
    val gameSearchInfoLiveData: MutableLiveData<GameV2SearchInfoBean> = MutableLiveData()

    val gameSearchLoadingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * page is the next page to request, 1-based; it advances only when the server reports further
     * pages.
     */
    private val pageSize = 10
    private var page = 1

    private var currentKeyword = ""
    private var currentSearchType = ""
    /**
     * Only the latest search is tracked; starting another cancels this one.
     */
    private var searchJob: Job? = null

    /**
     * 分页查找
     */
    private fun search(keyword: String, searchType: String) {
        // Cancelling marks the previous coroutine inactive, so its late response is dropped by the
        // isActive check below instead of being posted over the new results.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            if (page == 1) {
                // 仅首次查询记录历史
                AccountManager.getInstance().addBrowseHistory(keyword)
                refreshHistory()

                // Only a new search switches the parent page to sub-page 2 and raises the loading
                // state; later pages append silently.
                pageSwitch(2)
                gameSearchLoadingLiveData.value = true
            }

            // The callback must resume exactly once; a second resume throws IllegalStateException.
            // The wait itself does not stop on cancellation, which is why isActive is checked
            // right after.
            val resultBean = suspendCoroutine<GameV2CenterBean?> { continuation ->
                GameApiClient.getGameV2CenterByFilter(page, pageSize, keyword) { _, data, _, _ -> continuation.resume(data) }
            }
            if (!isActive) return@launch
            if (resultBean != null) {
                val gameV2ProductBean = resultBean.productPage
                val items = mutableListOf<BaseListItem>()
                for (record in gameV2ProductBean.records) {
                    items.add(GameItem2(record))
                }
                val firstPage: Boolean = page == 1
                // With current 2 of 5 pages, hasMore is true and page becomes 3; with current 5 of
                // 5 it is false and page stays 5.
                val hasMore: Boolean = gameV2ProductBean.current < gameV2ProductBean.pages
                if (hasMore) {
                    page = gameV2ProductBean.current + 1
                }

                // The search analytics event, with the total hit count, is sent once per new
                // search, not for each appended page.
                if (firstPage) {
                    // APP-搜索行为
                    Analytics.newEvent(StringDecoder.decrypt(""))
                        .putString(StringDecoder.decrypt(""), keyword)
                        .putString(StringDecoder.decrypt(""), searchType)
                        .putInt(StringDecoder.decrypt(""), resultBean.productPage.total)
                        .send()
                }

                gameSearchResultLiveData.value = SearchResult(items, firstPage, hasMore)
            } else {
                // A failed request posts an empty list with hasMore true and leaves page
                // unchanged, so the next continueSearch retries the same page; on page 1 the
                // result list shows its empty state.
                gameSearchResultLiveData.value = SearchResult(mutableListOf(), page == 1, true)
            }
        }
    }

    fun continueSearch() {
        // Skipped while a page is still loading, so scroll triggers cannot issue duplicate
        // requests for the same page.
        if (searchJob?.isActive == true) return
        search(currentKeyword, currentSearchType)
    }

    fun requestSearchInfo() {
        // Not tied to searchJob, so it is never cancelled by a search; a null response keeps the
        // previously posted info.
        viewModelScope.launch {
            val resultBean = suspendCoroutine<GameV2SearchInfoBean?> { continuation ->
                GameApiClient.getGameV2SearchInfo { _, data, _, _ -> continuation.resume(data) }
            }
            if (resultBean != null) {
                gameSearchInfoLiveData.value = resultBean
            }
        }
    }

    fun refreshHistory() {
        val histories: List<String> = AccountManager.getInstance().getBrowseHistory()
        gameSearchHistoryLiveData.value = histories
    }

    fun deleteHistory(keyword: String) {
        AccountManager.getInstance().removeBrowseHistory(keyword)
        refreshHistory()
    }

    fun deleteAllHistory() {
        AccountManager.getInstance().clearBrowseHistory()
        refreshHistory()
    }

    /**
     * Also fills the search box, then restarts from page 1; hotSearch does the same and differs
     * only in the searchType it passes.
     */
    fun historySearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        val searchType = StringDecoder.decrypt("")
        refreshSearch(keyword, searchType)
    }

    fun hotSearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        val searchType = StringDecoder.decrypt("")
        refreshSearch(keyword, searchType)
    }

    /**
     * page must be reset before search runs, because search reads it to decide the first-page
     * steps such as history, page switch and analytics.
     */
    fun refreshSearch(keyword: String, searchType: String) {
        this.page = 1
        this.currentKeyword = keyword
        this.currentSearchType = searchType
        search(keyword, searchType)
    }

    /**
     * 切换搜索页面显示的子页面
     */
    fun pageSwitch(type: Int) {
        gameSearchPageSwitchLiveData.value = type
    }

    /**
     * items is the page's rows, firstPage says whether to replace or append them, and hasMore says
     * whether another page can be requested.
     */
    data class SearchResult(
        val items: MutableList<BaseListItem>,
        val firstPage: Boolean,
        val hasMore: Boolean
    )
}
