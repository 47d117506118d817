/*
 * Runs a paged game search and exposes its state to the screen through LiveData. The default,
 * history and hot entry points copy the keyword into the input field and call refreshSearch, which
 * restarts at page 1, while continueSearch asks for the next page of the same keyword. Each search
 * replaces the previous job, stores first-page keywords in the AccountManager history and posts a
 * SearchResult. Other calls load the hot-search configuration and edit that history.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.biz.base.model.AccountManager
import com.biz.base.model.GameApiClient
import com.biz.base.model.HotSearchConfig
import com.biz.base.model.ProductItem
import com.biz.base.model.SettingsEnvelope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class OutsideGameSearchViewModel : ViewModel() {
    val gameSearchPageSwitchLiveData = MutableLiveData<Int>()
    val updateSearchKeywordInputLiveData = MutableLiveData<String>()
    val gameSearchHistoryLiveData = MutableLiveData<List<String>>()
    val gameSearchResultLiveData = MutableLiveData<SearchResult>()
    val gameSearchInfoLiveData = MutableLiveData<HotSearchConfig>()
    val gameSearchLoadingLiveData = MutableLiveData<Boolean>()

    /**
     * Next page to request. refreshSearch resets it to 1, and it advances only when a response
     * reports more pages.
     */
    private var page = 1
    private val pageSize = 10
    private var currentKeyword = ""
    /**
     * Holds only the latest search, so a new search can cancel it and continueSearch can tell
     * whether one is still running.
     */
    private var searchJob: Job? = null

    fun pageSwitch(type: Int) {
        gameSearchPageSwitchLiveData.value = type
    }

    fun defaultSearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword)
    }

    fun historySearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword)
    }

    fun hotSearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword)
    }

    fun refreshSearch(keyword: String) {
        page = 1
        currentKeyword = keyword
        search(keyword)
    }

    fun continueSearch() {
        // Ignores load-more while a request is running, so scrolling cannot cancel and restart the
        // same page.
        if (searchJob?.isActive == true) return
        search(currentKeyword)
    }

    private fun search(keyword: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Only a fresh search saves the keyword, refreshes the history, switches the screen to
            // page type 2 and shows loading.
            if (page == 1) {
                AccountManager.getInstance().addShareHistory(keyword)
                refreshHistory()
                pageSwitch(2)
                gameSearchLoadingLiveData.value = true
            }
            // Waits for the callback-based search request
            val response = suspendCoroutine<SettingsEnvelope?> { continuation ->
                GameApiClient.searchGames(page, pageSize, keyword) { _, data, _, _ -> continuation.resume(data) }
            }
            // The callback resumes even after cancellation, so a superseded search drops its
            // response here instead of posting stale results.
            if (!isActive) return@launch
            if (response == null) {
                // A failed request still yields a result, with no items but with more pages
                // reported.
                gameSearchResultLiveData.value = SearchResult(mutableListOf(), page == 1, true)
                return@launch
            }

            val data = response.config
            val list = mutableListOf<ProductItem>()
            list.addAll(data.records)

            val result = SearchResult(
                list,
                page == 1,
                data.current < data.pages
            )
            // For example, current 2 of 5 pages sets page to 3 with hasMore true, while current 5
            // of 5 leaves page unchanged with hasMore false.
            if (data.current < data.pages) {
                page = data.current + 1
            }
            gameSearchResultLiveData.value = result
        }

    }


    /**
     * Posts the hot-search configuration only when one arrives; a null response keeps the previous
     * value.
     */
    fun requestSearchInfo() {
        viewModelScope.launch {
            val response = suspendCoroutine<HotSearchConfig?> { continuation ->
                GameApiClient.fetchSearchInfo { _, data, _, _ -> continuation.resume(data) }
            }
            if (response != null) {
                gameSearchInfoLiveData.value = response
            }
        }
    }

    fun refreshHistory() {
        val history = AccountManager.getInstance().shareHistory
        gameSearchHistoryLiveData.value = history
    }

    fun deleteHistory(keyword: String) {
        AccountManager.getInstance().removeShareHistory(keyword)
        refreshHistory()
    }

    fun deleteAllHistory() {
        AccountManager.getInstance().clearShareHistory()
        refreshHistory()
    }

    data class SearchResult(
        val items: MutableList<ProductItem>,
        val isFirstPage: Boolean,
        val hasMore: Boolean
    )
}
