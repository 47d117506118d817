/*
 * Fetches game-center data from GameApiClient and publishes the results through LiveData for
 * screens that observe this ViewModel. Each public request launches in viewModelScope and turns
 * the callback API into a suspending call with suspendCoroutine, resuming with null or a failure
 * Result when the request fails. The paged list request keeps a page counter that persists across
 * calls, and passing isRefresh resets it to one. A second overload calls the same endpoint with
 * fixed arguments and publishes only the withdrawCardAmount, while the detail request wraps a
 * single bean for its observer.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.biz.base.model.GameApiClient
import com.biz.base.model.Logger
import com.biz.base.model.ResultCallback
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel.GameItemWrapper
import com.daltatix.yhyyb.bean.GameV2Bean
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 好游快爆，只用于跳转
 */
class GameMoreOutsideJumpViewModel : ViewModel() {

    companion object {
        /**
         * ViewModelProvider returns the same instance for the same owner, so all callers sharing
         * an owner also share the page counter and the LiveData.
         */
        fun obtain(owner: ViewModelStoreOwner): GameMoreOutsideJumpViewModel {
            return ViewModelProvider(owner).get(GameMoreOutsideJumpViewModel::class.java)
        }
    }

    // 游戏快爆列表
    val goodGameQuickBuckLiveData: MutableLiveData<AreaState> = MutableLiveData()
    /**
     * Holds either the wrapped item or a failure carrying the server message, so observers must
     * check the Result before using it.
     */
    val goodGameQuickBuckDetailLiveData: MutableLiveData<Result<ItemState>> = MutableLiveData()

    // 游戏快爆 余额
    val goodGameQuickBuckAmountLiveData: MutableLiveData<Float> = MutableLiveData()

    // 游戏快爆分页
    private var page = 1
    /**
     * pageSize is sent with every paged list request.
     */
    private val pageSize = 10

    /**
     * 请求游戏快爆-刷新
     */
    fun refreshGoodGameQuickBuckArea(isRefresh: Boolean) {
        viewModelScope.launch {
            // The reset runs inside the coroutine, just before the request is sent, so a refresh
            // always asks for page one.
            if (isRefresh) {
                page = 1
            }
            val result: GameV2CenterBean? = suspendCoroutine { continuation ->
                GameApiClient.getGameV2CenterByType(
                    page,
                    pageSize,
                    0,
                    object : ResultCallback<GameV2CenterBean> {
                        override fun onResult(
                            isSuccess: Boolean,
                            t: GameV2CenterBean?,
                            errorCode: String?,
                            message: String?
                        ) {
                            // On failure the message is logged and the coroutine resumes with
                            // null, so nothing is posted and observers keep their last value.
                            if (!isSuccess) {
                                Logger.log(
                                    StringDecoder.decrypt(""),
                                    StringDecoder.decrypt("") + message
                                )
                                continuation.resume(null)
                                return
                            }
                            continuation.resume(t)
                        }
                    }
                )
            }
            // For example, with current 2 and pages 3, hasMore is true and page becomes 3. With
            // current 3 and pages 3, page keeps its value, so another call requests the same page
            // again.
            result?.let {
                val hasMore =
                    it.productPage.let { it.current < it.pages }
                if (hasMore) {
                    page = it.productPage.current + 1
                }
                goodGameQuickBuckLiveData.value = AreaState(it, hasMore)
            }
        }
    }

    /**
     * 请求游戏快爆
     */
    fun refreshGoodGameQuickBuckArea() {
        viewModelScope.launch {
            // The fixed arguments 0, 0 and 1 replace the paging values, and only
            // withdrawCardAmount from the response is used.
            val result: GameV2CenterBean? = suspendCoroutine { continuation ->
                GameApiClient.getGameV2CenterByType(
                    0,
                    0,
                    1,
                    object : ResultCallback<GameV2CenterBean> {
                        override fun onResult(
                            isSuccess: Boolean,
                            t: GameV2CenterBean?,
                            errorCode: String?,
                            message: String?
                        ) {
                            if (!isSuccess) {
                                Logger.log(
                                    StringDecoder.decrypt(""),
                                    StringDecoder.decrypt("") + message
                                )
                                continuation.resume(null)
                                return
                            }
                            continuation.resume(t)
                        }
                    }
                )
            }
            // A null result from a failed request posts nothing.
            result?.let {
                goodGameQuickBuckAmountLiveData.value = it.withdrawCardAmount
            }
        }
    }

    data class AreaState(val centerBean: GameV2CenterBean, val hasMore: Boolean)
    data class ItemState(val item: GameItemWrapper)


    /**
     * 好玩快爆任务详情
     */
    fun requestGoodGameQuickDetail(prdId: String, shouldDownloadDirectly: Boolean = false) {
        viewModelScope.launch {
            // The continuation is passed to the callback built below, which resumes it from
            // onResult.
            val result: Result<ItemState> = suspendCoroutine {
                GameApiClient.getGameV2Detail(
                    prdId,
                    requestGoodGameQuickDetailCallback(shouldDownloadDirectly, it)
                )
            }
            goodGameQuickBuckDetailLiveData.value = result

        }
    }

    /**
     * Success needs both the flag and a non-null bean. Otherwise the failure is an
     * IllegalStateException carrying the server message, which may be null. autoDownload is stored
     * inside the GameItemWrapper.
     */
    private fun requestGoodGameQuickDetailCallback(autoDownload: Boolean, cont: Continuation<Result<ItemState>>) =
        ResultCallback<GameV2Bean> { success, bean, _, message ->
            cont.resume(if (success && bean != null) Result.success(ItemState(GameItemWrapper(bean, autoDownload)))
            else Result.failure(IllegalStateException(message)))
        }
}
