/*
 * Pages a game category's list, first through a category-based endpoint and then, once those pages
 * run out, through a random-order "more" endpoint that takes a seed. The page counters, request
 * type and seed persist between calls to requestGameList, so each call continues where the last
 * one stopped unless isRefresh resets them. Each result is posted to gameListLiveData as a
 * GameListState.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.biz.base.model.BaseItem
import com.biz.base.model.GameApiClient
import com.biz.base.model.GameItem
import com.biz.base.model.ItemType
import com.biz.base.model.Logger
import com.biz.base.model.ResultCallback
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.bean.GameV2CenterBean
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GameMoreListViewModel : ViewModel() {

    /**
     * Next page for the category-based endpoint, advanced only while the server reports more
     * pages.
     */
    private var page = 1
    /**
     * Next page for the random endpoint, which restarts at 1 on refresh.
     */
    private var pageMore = 1

    // 1 是普通请求 2 是上拉加载更多请求（加载更多为随机接口）
    private var requestType = 1

    private val pageSize = 10

    // 随机种子 首次请求传空串
    private var randomSeed = ""

    /**
     *
     * @param isRefresh 是否为刷新
     */
    fun requestGameList(categoryBean: GameV2CategoryBean, isRefresh: Boolean) {
        // viewModelScope runs on the main dispatcher, so the coroutine resumes there after the
        // callback and can set the LiveData value directly.
        viewModelScope.launch {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + categoryBean.name + StringDecoder.decode("") + page + StringDecoder.decode("") + pageSize + StringDecoder.decode("") + isRefresh)
            if (isRefresh) {
                page = 1
                pageMore = 1
                requestType = 1
                randomSeed = ""
            }
            // Wraps the callback API in a suspend call; each failure resumes with null, so the
            // success and failure paths both resume exactly once.
            val bean = suspendCoroutine<GameV2CenterBean?> { cont ->
                if (requestType == 2) {
                    GameApiClient.getGameV2CenterByOptions(pageMore, pageSize, randomSeed,false, object : ResultCallback<GameV2CenterBean> {
                        override fun onResult(success: Boolean, bean: GameV2CenterBean?, code: String?, message: String?) {
                            if (!success) {
                                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + message + StringDecoder.decode("") + categoryBean.name + StringDecoder.decode("") + pageMore + StringDecoder.decode("") + pageSize + StringDecoder.decode("") + isRefresh)
                                cont.resume(null)
                                return
                            }
                            cont.resume(bean)
                        }
                    })
                } else {
                    GameApiClient.getGameV2CenterByIds(page, pageSize, categoryBean.type, 0, object : ResultCallback<GameV2CenterBean> {
                        override fun onResult(success: Boolean, bean: GameV2CenterBean?, code: String?, message: String?) {
                            if (!success) {
                                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + message + StringDecoder.decode("") + categoryBean.name + StringDecoder.decode("") + page + StringDecoder.decode("") + pageSize + StringDecoder.decode("") + isRefresh)
                                cont.resume(null)
                                return
                            }
                            cont.resume(bean)
                        }
                    } )
                }
            }
            if (bean != null) {
                val pageEnt = bean.productPage
                val itemList: MutableList<BaseItem> = mutableListOf()
                // A header item is added only to the first non-empty page of the random endpoint,
                // marking where the category results end.
                if (requestType == 2 && pageMore == 1 && pageEnt.records.isNotEmpty()) {
                    itemList.add(ItemType())
                }
                pageEnt.records.forEach {
                    // Each item records which endpoint produced it.
                    val item = GameItem(it, requestType)
                    itemList.add(item)
                }
                // 如果请求类型是次数据包，直接可以加载更多 ，否则不能判断是否可以继续加载了，得根据是否需要走随机接口
                val data = GameListState(itemList, requestType == 1 && page == 1, if (requestType == 1) {
                    if (pageEnt.current < pageEnt.pages) {
                        page = pageEnt.current + 1
                    }else{
                        // 切换到加载更多接口
                        requestType = 2
                    }
                    true
                } else {
                    pageMore = pageEnt.current + 1
                    // 注意可能存在查询空数据
                    bean.productPage.records.isNotEmpty().apply {
                        // apply runs its block whether or not records is empty, so the seed is
                        // updated on every random-endpoint success. The expression still yields
                        // the isNotEmpty result.
                        randomSeed = bean.randomSeed
                    }
                })
                gameListLiveData.value = data
            } else {
                // 可能由于加载更多没有加载到数据
                if (requestType == 2 && pageMore == 1) {
                    // An empty state is posted only when the first random page fails. Other
                    // failures post nothing and leave the counters unchanged, so the next call
                    // retries the same page.
                    gameListLiveData.value = GameListState(mutableListOf(), false, false)
                }
            }
        }
    }

    val gameListLiveData = MutableLiveData<GameListState>()

    /**
     * items holds the new page only, not the accumulated list.
     */
    data class GameListState(val items: List<BaseItem>, val normalFirst: Boolean, val hasMore: Boolean)

    companion object {
        // Returns the instance scoped to the owner, so repeated calls with the same owner share
        // one paging state.
        fun getInstance(viewModelStoreOwner: ViewModelStoreOwner): GameMoreListViewModel {
            return ViewModelProvider(viewModelStoreOwner).get(GameMoreListViewModel::class.java)
        }
    }

}
