/*
 * Holds the search screen's state in LiveData: page switches, input text, history, results,
 * loading and two search-info configs. refreshSearch resets to page 1, and continueSearch pages on
 * with the saved keyword. Both go through search, which cancels the running job, queries games and
 * then apps for the same page number, and merges both into one SearchResult. History lives in
 * AccountManager, and each change re-reads it into gameSearchHistoryLiveData.
 */
package com.daltatix.yhyyb.home.joint_search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.biz.base.model.AccountManager
import com.biz.base.model.GameApiClient
import com.biz.base.model.HotSearchConfig
import com.biz.base.model.ListItem2
import com.biz.base.model.SettingsEnvelope
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** Searches embedded games and try-apps with one word and lists both. */
class JointGameSearchViewModel : ViewModel() {
    val gameSearchPageSwitchLiveData = MutableLiveData<Int>()
    val updateSearchKeywordInputLiveData = MutableLiveData<String>()
    val gameSearchHistoryLiveData = MutableLiveData<List<String>>()
    val gameSearchResultLiveData = MutableLiveData<SearchResult>()
    val gameSearchLoadingLiveData = MutableLiveData<Boolean>()
    val gameSearchInfoLiveData = MutableLiveData<GameV2SearchInfoBean>()
    val outsideGameSearchInfoLiveData = MutableLiveData<HotSearchConfig>()

    private val pageSize = 10
    /**
     * The next page to request, shared by both queries. refreshSearch resets it, and it moves on
     * only when either source has more.
     */
    private var page = 1
    private var currentKeyword = ""
    /**
     * Used both to cancel an older search and to ignore continueSearch while a search is still
     * running.
     */
    private var searchJob: Job? = null

    data class SearchResult(val items: MutableList<ListItem2>, val isRefresh: Boolean, val hasMore: Boolean)

    fun pageSwitch(type: Int) {
        gameSearchPageSwitchLiveData.value = type
    }

    fun refreshSearch(keyword: String) {
        page = 1
        currentKeyword = keyword
        search(keyword)
    }

    fun continueSearch() {
        // A load-more that arrives during a running search is dropped, so the same page is not
        // requested twice.
        if (searchJob?.isActive == true) return
        search(currentKeyword)
    }

    /**
     * Also puts the keyword into the input box before searching.
     */
    fun historySearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword)
    }

    private fun search(keyword: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Read once at the start, since page changes only at the end of this job.
            val firstPage = page == 1
            if (firstPage) {
                AccountManager.getInstance().addSearchHistory(keyword)
                refreshHistory()
                pageSwitch(2)
                gameSearchLoadingLiveData.value = true
            }
            // Each callback API is wrapped in suspendCoroutine, so apps are queried only after the
            // games call answered. A null result leaves that source without items.
            val games = suspendCoroutine<GameV2CenterBean?> { c ->
                GameApiClient.getGameV2CenterByFilter(page, pageSize, keyword) { _, data, _, _ -> c.resume(data) }
            }
            val apps = suspendCoroutine<SettingsEnvelope?> { c ->
                GameApiClient.searchGames(page, pageSize, keyword) { _, data, _, _ -> c.resume(data) }
            }
            // A job cancelled by a newer search publishes nothing, even though its calls still
            // finished.
            if (!isActive) return@launch
            val items = mutableListOf<ListItem2>()
            // Games come first as type 5 items, then apps as type 6.
            games?.productPage?.records?.forEach { items.add(ListItem2(5, gameBean = it)) }
            apps?.config?.records?.forEach { items.add(ListItem2(6, productItem = it)) }
            // More remains if either source's current page is below its page count. Example: games
            // at page 2 of 2 and apps at page 1 of 3 give hasMore true, so page becomes 3 and the
            // next load asks both sources for page 3.
            val hasMore = (games != null && games.productPage.current < games.productPage.pages) ||
                (apps != null && apps.config.current < apps.config.pages)
            if (hasMore) page++
            gameSearchResultLiveData.value = SearchResult(items, firstPage, hasMore)
        }
    }

    fun requestSearchInfo() {
        // Only non-null data is published, so a failed request keeps the last value.
        GameApiClient.getGameV2SearchInfo { _, data, _, _ -> data?.let { gameSearchInfoLiveData.value = it } }
    }

    fun requestOutsideSearchInfo() {
        // Same rule as requestSearchInfo: null data leaves outsideGameSearchInfoLiveData
        // unchanged.
        GameApiClient.fetchSearchInfo { _, data, _, _ -> data?.let { outsideGameSearchInfoLiveData.value = it } }
    }

    fun refreshHistory() {
        gameSearchHistoryLiveData.value = AccountManager.getInstance().searchHistory
    }

    fun deleteHistory(keyword: String) {
        AccountManager.getInstance().removeSearchHistory(keyword)
        refreshHistory()
    }

    fun deleteAllHistory() {
        AccountManager.getInstance().clearSearchHistory()
        refreshHistory()
    }
}
