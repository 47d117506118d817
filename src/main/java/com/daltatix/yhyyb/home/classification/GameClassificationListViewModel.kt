/*
 * Loads a category's games page by page for the classification screen and posts each page as a
 * ClassificationPage through classificationListLiveData. Paging runs in two phases: type 1 pages
 * are requested until the last one, then requestType switches to 2 and paging continues from
 * pageMore. The counters, requestType and randomSeed persist across calls and are reset only by a
 * refresh. Each response's seed is sent with the next request.
 */
package com.daltatix.yhyyb.home.classification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.biz.base.model.BaseListItem2
import com.biz.base.model.GameApiClient
import com.biz.base.model.GameListItem
import com.biz.base.model.TypedItem
import com.daltatix.yhyyb.bean.GameV2CenterBean
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

/**
 * 游戏分类页面列表ViewModel
 */
class GameClassificationListViewModel : ViewModel() {

    companion object ViewModelFactory {
        fun create(owner: ViewModelStoreOwner): GameClassificationListViewModel {
            return ViewModelProvider(owner)[GameClassificationListViewModel::class.java]
        }
    }

    val classificationListLiveData = MutableLiveData<ClassificationPage>()
    private val pageSize = 10
    //type = 1
    private var pageList = 1
    //type = 2
    private var pageMore = 1
    /**
     * Paging phase for the next request. It starts at 1, becomes 2 once the type 1 pages run out,
     * and only a refresh sets it back.
     */
    private var requestType: Int = 1
    private var randomSeed: String = ""


    /**
     * Pass isRefresh true to restart from the first type 1 page; otherwise the call continues from
     * the stored counters.
     */
    fun queryProductInfoByCategory(categoryId: Int, isRefresh: Boolean) {
        viewModelScope.launch {
            if (isRefresh) {
                pageList = 1
                pageMore = 1
                requestType = 1
                randomSeed = ""
            }
            val page = if (requestType == 1) pageList else pageMore
            // the type is taken before the request, later calls may change requestType meanwhile
            val currentType = requestType
            // Suspends until the callback that holds the continuation resumes it. A null result
            // skips everything below, so no page is posted and no paging state moves.
            val databus: GameV2CenterBean? =
                suspendCoroutine { continuation ->
                    GameApiClient.getGameV2CenterByPage(
                        categoryId,
                        page,
                        pageSize,
                        currentType,
                        randomSeed,
                        GameV2CenterCallback(
                            continuation,
                        )
                    )
                }
            databus?.apply {
                val pageData = productPage
                val list = mutableListOf<BaseListItem2>()
                // A TypedItem heads only the first type 2 page, and only if that page has records.
                // pageMore is still unadvanced here.
                if (currentType == 2 && pageMore == 1 && pageData.records.isNotEmpty()) {
                    list.add(TypedItem())
                }
                pageData.records.forEach {
                    list.add(GameListItem(it, currentType))
                }
                // This is read before pageList advances, so it is true only for the first type 1
                // page.
                val isNormalFirst = currentType == 1 && pageList == 1
                val hasNextPage: Boolean

                if (currentType == 1) {
                    if (pageData.current < pageData.pages) {
                        hasNextPage = true
                        pageList = pageData.current + 1
                    } else {
                        // The last type 1 page still reports more because the next call switches
                        // to type 2. Example: with pages 3 and current 3, requestType becomes 2
                        // and the next request asks for type 2 page 1.
                        hasNextPage = true
                        requestType = 2
                    }
                } else {
                    // Type 2 paging ends when current reaches pages, and pageMore is left
                    // unchanged.
                    hasNextPage = if (pageData.current < pageData.pages) {
                        pageMore = pageData.current + 1
                        true
                    } else {
                        false
                    }
                }
                this@GameClassificationListViewModel.randomSeed = databus.randomSeed
                classificationListLiveData.value = ClassificationPage(
                    categoryId,
                    currentType,
                    list,
                    isNormalFirst,
                    hasNextPage,
                )
            }

        }


    }

    /**
     * One loaded page: type names the phase that produced it, and hasMore says whether another
     * call should follow.
     */
    data class ClassificationPage(
        val categoryId: Int,
        val type: Int,
        val list: List<BaseListItem2>,
        val isNormalFirst: Boolean,
        val hasMore: Boolean,
    ) {
        fun isTypeTwo(): Boolean {
            return type == 2
        }
    }
}
