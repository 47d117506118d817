/*
 * Backs a guild search screen with LiveData that the UI observes. A search cancels the previous
 * search job, records the keyword in the account's click history and republishes that history. It
 * then switches to page type 2, raises the loading flag and waits for the callback-based guild
 * search, which is wrapped in suspendCoroutine. The recommended-guild list pages separately
 * through guildsRecommendPage, which advances only after a successful response that reports more
 * pages.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.biz.base.model.AccountManager
import com.biz.base.model.GameApiClient
import com.biz.base.model.GroupInfo
import com.biz.base.model.GuildInfo2
import com.biz.base.model.PageResponse
import com.biz.base.model.GuildList
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class OutsideGameGuildsSearchViewModel : ViewModel() {
    val gameSearchPageSwitchLiveData = MutableLiveData<Int>()
    val updateSearchKeywordInputLiveData = MutableLiveData<String>()
    val gameSearchHistoryLiveData = MutableLiveData<List<String>>() //搜索历史
    val gameSearchResultLiveData = MutableLiveData<List<GuildInfo2>>()
    val gameSearchLoadingLiveData = MutableLiveData<Boolean>()
    val guildRecommendListLiveData=MutableLiveData<GuildRecommendPage>()
    private var currentKeyword = ""
    /**
     * Holds the latest search so the next search can cancel it before starting.
     */
    private var searchJob: Job? = null


    private fun search(keyword: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            AccountManager.getInstance().addClickHistory(keyword)
            refreshHistory()
            pageSwitch(2) // 切换到搜索结果页面
            gameSearchLoadingLiveData.value = true
            // 将回调式接口转换为挂起调用
            val searchResponse: GuildList? = suspendCoroutine { cont ->
                GameApiClient.searchGuilds(keyword) { _, data, _, _ -> cont.resume(data) }
            }
            // suspendCoroutine does not react to cancellation, so a cancelled search still resumes
            // when its callback fires; this check keeps it from overwriting a newer search's
            // results.
            if (!isActive) return@launch
            // A null response publishes an empty list, which replaces any earlier results.
            gameSearchResultLiveData.value = searchResponse?.guildList ?: emptyList()
        }
    }

    fun pageSwitch(type: Int) {
        gameSearchPageSwitchLiveData.value = type
    }

    fun refreshSearch(keyword: String) {
        currentKeyword = keyword
        search(currentKeyword)
    }

    fun historySearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        // The input box is updated first so it shows the chosen history keyword while results
        // load.
        refreshSearch(keyword)
    }

    fun refreshHistory() {
        gameSearchHistoryLiveData.setValue(AccountManager.getInstance().clickHistory)
    }

    fun deleteHistory(keyword: String) {
        AccountManager.getInstance().removeClickHistory(keyword)
        refreshHistory()
    }

    fun deleteAllHistory() {
        AccountManager.getInstance().clearClickHistory()
        refreshHistory()
    }


    /**
     * 公会推荐列表分页信息
     */
    private var guildsRecommendPage = 1

    data class GuildRecommendPage(
        val items: MutableList<GuildRecommendItem>,
        val hasMore: Boolean
    )

    // 公会推荐项，包含选中状态
    data class GuildRecommendItem(
        val guild: GroupInfo,
        var isSelected:Boolean=false
    )

    private val guildsRecommendPageSize = 10
    fun guildsRecommendList() {
        viewModelScope.launch {
            // 将回调式接口转换为挂起调用
            val response: PageResponse? = suspendCoroutine { cont ->
                GameApiClient.getGuildRecommendList(guildsRecommendPage, guildsRecommendPageSize) { _, data, _, _ -> cont.resume(data) }
            }
            if (response != null) {
                val page = response.info
                val items = page.records.map { GuildRecommendItem(it) }.toMutableList()

                // For example, current 2 of 3 pages gives hasMore true and the next call requests
                // page 3. Current 3 of 3 gives false and leaves the page at 3, so another call
                // requests page 3 again.
                val hasMore = page.current < page.pages
                if (hasMore) {
                    guildsRecommendPage = page.current + 1
                }
                guildRecommendListLiveData.value = GuildRecommendPage(items, hasMore)
            } else {
                // On failure the page number is unchanged and hasMore stays true, so a retry asks
                // for the same page.
                guildRecommendListLiveData.value = GuildRecommendPage(mutableListOf(), true)
            }
        }
    }
}
