/*
 * Loads the new-games list one page at a time and posts each page to outsideJumpGameListLiveData
 * as a ListState. requestList runs in viewModelScope and suspends until GameApiClient answers
 * through PagedResultCallback. It then turns the records into rows, adding a time header whenever
 * the begin time changes. The page counter is shared state: a refresh resets it to 1, and a loaded
 * page advances it only while more pages remain.
 */
package com.daltatix.yhyyb.home.outside_jump

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.biz.base.model.GameApiClient
import com.biz.base.model.ListItem
import com.biz.base.model.PagedResultCallback
import com.biz.base.model.TimedMessage
import com.biz.base.model.TypedDataItem
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

//新游榜更多ViewModel
class OutsideJumpGameActiveNewMoreVM : ViewModel() {

    internal var page = 1

    internal val pageSize = 10

    data class ListState(
        val isFirst: Boolean,
        val items: MutableList<ListItem>,
        val hasMore: Boolean
    )

    val outsideJumpGameListLiveData = MutableLiveData<ListState>()

    fun requestList(isRefresh: Boolean, lastBeginTime: String) {
        viewModelScope.launch {
            if (isRefresh) {
                page = 1
            }
            val result = suspendCoroutine { value ->
                GameApiClient.requestGameList(
                    page,
                    pageSize,
                    PagedResultCallback(value)
                )
            }
            if (result == null) {
                // With no result, an empty list is posted and hasMore echoes isRefresh, so a
                // failed refresh still reports more to load while a failed append stops paging.
                outsideJumpGameListLiveData.value = ListState(isRefresh, ArrayList(), isRefresh)
            } else {
                var list = ArrayList<ListItem>()
                var timelist = ArrayList<ListItem>()
                var lastTime = lastBeginTime
                // lastBeginTime carries over from earlier pages so a continuing group gets no
                // second header. For example, "A" with records A, A, B gives data, data, header B,
                // data.
                for (i in result.records) {
                    // 开始时间变化时插入时间标题
                    if (i.beginTimeStr != lastTime) {
                        lastTime = i.beginTimeStr
                        timelist.add(TimedMessage(beginTimeStr = i.beginTimeStr))
                    }
                    timelist.add(TypedDataItem(data = i))
                }
                list.addAll(timelist)
                outsideJumpGameListLiveData.value =
                    ListState(isRefresh, list, if (result.current < result.pages) {
                        page = result.current + 1
                        true
                    } else false)
            }
        }
    }

}
