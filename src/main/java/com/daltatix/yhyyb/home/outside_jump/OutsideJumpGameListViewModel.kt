/*
 * Requests one page of records for a classification and flattens it into ListItems. A refresh
 * first adds leading header items, then the records, with time dividers for classification 0. The
 * page counter lives in the ViewModel, so callers use obtain to share one instance per owner. Each
 * result is published as one ListPage.
 */
package com.daltatix.yhyyb.home.outside_jump

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.biz.base.model.GameApiClient
import com.biz.base.model.GuildTournamentItem
import com.biz.base.model.ListItem
import com.biz.base.model.RecordPageBean
import com.biz.base.model.ResultCallback
import com.biz.base.model.TimedMessage
import com.biz.base.model.TypeHolder
import com.biz.base.model.TypedContent
import com.biz.base.model.TypedPayload2

/** Pages of one try-apps classification, turned into the list items of [OutsideJumpGameListAdapter]. */
class OutsideJumpGameListViewModel : ViewModel() {

    data class ListPage(val items: MutableList<ListItem>, val isRefresh: Boolean, val isLastPage: Boolean)

    val outsideJumpGameListLiveData = MutableLiveData<ListPage>()

    /**
     * The next page to ask for. It is reset to 1 on refresh and set to current + 1 only while
     * pages remain.
     */
    private var page = 1

    fun requestHotRecommendArea(classifyId: Long, isRefresh: Boolean, lastBeginTime: String) {
        if (isRefresh) page = 1
        GameApiClient.getRecordPage(classifyId, page, PAGE_SIZE, lastBeginTime, object : ResultCallback<RecordPageBean> {
            override fun onResult(success: Boolean, data: RecordPageBean?, code: String?, message: String?) {
                if (data == null) {
                    // On null data an empty page is posted with isLastPage false and page left
                    // unchanged, so the next request asks for the same page.
                    outsideJumpGameListLiveData.value = ListPage(mutableListOf(), isRefresh, false)
                    return
                }
                val items = mutableListOf<ListItem>()
                if (isRefresh) {
                    // Only classification -2 gets the leading TypeHolder row. Banners and today's
                    // list are added for any classification that sends them.
                    if (classifyId == -2L) items.add(TypeHolder())
                    if (data.bannerList.isNotEmpty()) items.add(GuildTournamentItem(bannerList = data.bannerList.toMutableList()))
                    data.todayList?.let { items.add(TypedPayload2(payload = it)) }
                }
                // Seeded from the caller's lastBeginTime so a divider is not repeated across
                // pages. Example: the last page ended at time A, and this page's records A, A, B
                // give record, record, divider B, record.
                var lastTime = lastBeginTime
                for (record in data.records) {
                    // new games (classification 0) are grouped under their begin time
                    if (classifyId == 0L && record.beginTimeStr != lastTime) {
                        lastTime = record.beginTimeStr
                        items.add(TimedMessage(beginTimeStr = record.beginTimeStr))
                    }
                    items.add(TypedContent(payload = record))
                }
                // Example: current 1 of 3 sets page to 2 and posts isLastPage false. current 3 of
                // 3 leaves page as it is and posts isLastPage true.
                if (data.current < data.pages) page = data.current + 1
                outsideJumpGameListLiveData.value = ListPage(items, isRefresh, data.current >= data.pages)
            }
        })
    }

    companion object {
        private const val PAGE_SIZE = 10

        /**
         * Resolving through ViewModelProvider returns the same instance for the same owner, so
         * page carries across calls.
         */
        fun obtain(owner: ViewModelStoreOwner): OutsideJumpGameListViewModel =
            ViewModelProvider(owner)[OutsideJumpGameListViewModel::class.java]
    }
}
