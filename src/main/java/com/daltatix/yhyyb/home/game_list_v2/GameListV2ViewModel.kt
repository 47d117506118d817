/*
 * Builds the game list tab's data. Callback-based GameApiClient calls are wrapped as suspend
 * functions with suspendCoroutine and run one after another in viewModelScope. A refresh resets
 * the page cursor to 1, gathers the header items and requests page 1 of the game centre.
 * loadGameList then requests the page in nextGameListSegment and maps its records to grid items.
 * Both paths end in emitSegment, which posts a GameListSegment and advances the cursor only when
 * the centre request returned data. The other LiveData fields each carry one kind of result, such
 * as search info, category areas, game detail or upgrade data.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.biz.base.model.BaseListItem3
import com.biz.base.model.CenterItem
import com.biz.base.model.ClassificationAreaItem
import com.biz.base.model.ColorSpec
import com.biz.base.model.GameApiClient
import com.biz.base.model.GameListItem2
import com.biz.base.model.GameListItem3
import com.biz.base.model.GameV2CenterItem
import com.biz.base.model.ListSection
import com.biz.base.model.OutsideJumpItem
import com.biz.base.model.ResultCallback
import com.biz.base.model.TypedPayload
import com.biz.base.model.TypedPayload3
import com.biz.base.model.UpgradeResponse
import com.biz.base.model.BannerList
import com.biz.base.model.UserRecommendList
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2BannerBean
import com.daltatix.yhyyb.bean.GameV2CategoryAreaBean
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.daltatix.yhyyb.home.game_list_v2.refreshRecentPlayOnHomeResume as refreshOnHomeResume
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import kotlinx.coroutines.launch
import kotlinx.serialization.DeserializationStrategy
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The game list tab: the first segment (recently played, banner, activity banner, the recommended card, the
 * category areas, the try-apps area and the "fun play" area) on refresh, then the following pages of the game
 * centre as grid items.
 */
class GameListV2ViewModel : ViewModel() {

    /** A game whose detail sheet opens; [autoDownload] starts its download at once. */
    data class GameItemWrapper(val gameInfo: GameV2Bean, val autoDownload: Boolean = false)

    /**
     * page and totalPage come from the centre response when there is one; hasMore is page <
     * totalPage.
     */
    data class GameListSegment(
        val isRefresh: Boolean,
        val list: List<BaseListItem3>,
        val page: Int,
        val totalPage: Int,
        val hasMore: Boolean,
    )

    val gameListSegmentLiveData = MutableLiveData<GameListSegment>()
    val refreshRecentPlayLiveData = MutableLiveData<GameListItem2>()
    val refreshGoodGameQuickBuckAreaRewardLiveData = MutableLiveData<OutsideJumpItem>()
    /**
     * A failure holds an IllegalStateException carrying the server's message, which may be null.
     */
    val goodGameQuickBuckDetailLiveData = MutableLiveData<Result<GameItemWrapper>>()
    val getTurntablePickChangeResultLiveData = MutableLiveData<Boolean>()
    val versionUpgradeLiveData = MutableLiveData<UpgradeResponse?>()
    val updateRemainSkipAdMillisLiveData = MutableLiveData<Long>()
    val gameSearchInfoLiveData = MutableLiveData<GameV2SearchInfoBean>()
    val categoryAreaLiveData = MutableLiveData<List<GameV2CategoryAreaBean>>()

    /** Page of the game centre to load next (1 = first). */
    var nextGameListSegment = 1
        private set

    /**
     * The latest posted value, or 0 before anything is posted.
     */
    val remainSkipAdMillis: Long
        get() = updateRemainSkipAdMillisLiveData.value ?: 0L

    fun gameListInitial(context: Context) {
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so value can be set directly. The field gets
            // null when the request or the parse fails.
            versionUpgradeLiveData.value = requestJson(UpgradeResponse.responseSerializer())
        }
    }

    fun refreshGameList() {
        viewModelScope.launch {
            // Reset before any request so the centre call below asks for page 1.
            nextGameListSegment = 1
            val list = mutableListOf<BaseListItem3>()
            // Each request suspends until its callback returns, so the requests run one at a time
            // and the list follows the order of these calls.
            list.add(recentPlayRequest())
            // Empty sections are left out of the list instead of being shown blank.
            bannerRequest().takeIf { it.data.isNotEmpty() }?.let { list.add(it) }
            activityBannerRequest().takeIf { it.payload.bannerList.isNotEmpty() }?.let { list.add(it) }
            val center = requestCenterPage(nextGameListSegment)
            if (center != null) {
                list.add(GameV2CenterItem(bean = center))
            }
            // Reuses refreshCategoryArea with its own onResult, so the areas go into this list and
            // not into categoryAreaLiveData. If that callback never fires, this refresh never
            // emits.
            suspendCoroutine<List<GameV2CategoryAreaBean>> { cont -> refreshCategoryArea { cont.resume(it) } }
                .mapTo(list) { ClassificationAreaItem(categoryBean = it) }
            // Added only when the returned page has records; a null result is skipped.
            refreshGoodGameQuickBuckArea()?.takeIf { it.productPage.records.isNotEmpty() }
                ?.let { list.add(OutsideJumpItem(gameV2CenterBean = it)) }
            gameListSegmentOutsideJumpRequest().takeIf { it.payload.list.isNotEmpty() }?.let { list.add(it) }
            // With center null the page stays 1 and totalPage equals it, so hasMore is false.
            emitSegment(true, list, center)
        }
    }

    /** The "237" tab's header: the banner, the ranking card and the fun-play area. */
    fun refreshGameList237() {
        viewModelScope.launch {
            nextGameListSegment = 1
            val list = mutableListOf<BaseListItem3>()
            refreshBanner().takeIf { it.data.isNotEmpty() }?.let { list.add(it) }
            val center = requestCenterPage(nextGameListSegment)
            if (center != null) list.add(CenterItem(bean = center))
            outsideJumpFunPlayAreaRequest().takeIf { it.payload.list.isNotEmpty() }?.let { list.add(it) }
            emitSegment(true, list, center)
        }
    }

    fun loadGameList() {
        viewModelScope.launch {
            val center = requestCenterPage(nextGameListSegment)
            // A failed page posts an empty list and keeps the cursor, so the next call asks for
            // the same page again.
            val list = center?.productPage?.records?.map { GameListItem3(bean = it) } ?: emptyList()
            emitSegment(false, list, center)
        }
    }

    private fun emitSegment(isRefresh: Boolean, list: List<BaseListItem3>, center: GameV2CenterBean?) {
        // Example: a response with current 2 and pages 5 posts page 2 with hasMore true and moves
        // the cursor to 3. A null response with cursor 3 posts page 3 of 3 with hasMore false and
        // leaves the cursor at 3.
        val page = center?.productPage?.current ?: nextGameListSegment
        val pages = center?.productPage?.pages ?: page
        if (center != null) nextGameListSegment = page + 1
        gameListSegmentLiveData.value = GameListSegment(isRefresh, list, page, pages, page < pages)
    }

    fun refreshRecentPlayOnHomeResume(isForceRefreshGameOnResume: Boolean) {
        // Calls the imported extension through its alias; an unqualified call of the same name
        // inside the class would resolve to this member and call itself.
        viewModelScope.launch { refreshOnHomeResume(isForceRefreshGameOnResume) }
    }

    /**
     * Suspends until RecentPlayCallback resumes cont.
     */
    suspend fun refreshRecentPlay(): GameListItem2 = suspendCoroutine { cont ->
        GameApiClient.getGameV2RecentPlay(RecentPlayCallback(cont))
    }

    suspend fun refreshBanner(): ListSection = suspendCoroutine { cont ->
        GameApiClient.getGameV2Banner { success, bean: GameV2BannerBean?, _, _ ->
            val games = if (success) bean?.rotatingAreaList.orEmpty() else emptyList()
            cont.resume(ListSection(data = games.map { ColorSpec(type = 5, gameBean = it) }))
        }
    }

    /**
     * Falls back to an empty BannerList when the JSON request or its parse fails, so callers
     * always get a payload.
     */
    suspend fun refreshGameListActivityInfo(): TypedPayload =
        TypedPayload(payload = requestJson(BannerList.serializer()) ?: BannerList())

    /**
     * Falls back to an empty UserRecommendList on failure, like refreshGameListActivityInfo.
     */
    suspend fun refreshOutsideJumpFunPlayArea(): TypedPayload3 =
        TypedPayload3(payload = requestJson(UserRecommendList.serializer()) ?: UserRecommendList())

    suspend fun refreshGoodGameQuickBuckArea(): GameV2CenterBean? = suspendCoroutine { cont ->
        GameApiClient.getGameV2CenterByType(0, 0, 1, GameCenterCallback(cont))
    }

    /**
     * Pages hold PAGE_SIZE games. If the client calls back more than once, the second resume
     * throws IllegalStateException.
     */
    private suspend fun requestCenterPage(page: Int): GameV2CenterBean? = suspendCoroutine { cont ->
        GameApiClient.getGameV2CenterByPage(page, PAGE_SIZE, 0, 0, "", GameCenterQuickBuckCallback(page, PAGE_SIZE, cont))
    }

    private suspend fun <T> requestJson(deserializer: DeserializationStrategy<T>): T? = suspendCoroutine { cont ->
        GameApiClient.getRawJsonObject(object : ResultCallback<JSONObject> {
            override fun onResult(success: Boolean, data: JSONObject?, code: String?, message: String?) {
                // Decode errors are caught by runCatching and give null, like a failed request;
                // the JSONObject is turned back into a string for decoding.
                cont.resume(if (success && data != null) runCatching {
                    KotlinxSerializationUtils.json.decodeFromString(deserializer, data.toString())
                }.getOrNull() else null)
            }
        })
    }

    /**
     * By default the result goes to categoryAreaLiveData; refreshGameList passes its own handler
     * instead.
     */
    fun refreshCategoryArea(onResult: (List<GameV2CategoryAreaBean>) -> Unit = { categoryAreaLiveData.value = it }) {
        GameApiClient.getGameV2CategoryArea { success, bean, _, _ ->
            onResult(if (success) bean?.categoryList.orEmpty() else emptyList())
        }
    }

    fun requestSearchInfo() {
        GameApiClient.getGameV2SearchInfo { success, bean, _, _ ->
            if (success && bean != null) gameSearchInfoLiveData.value = bean
        }
    }

    fun deleteRecentlyPlay(prdId: String) {
        // Does nothing before recent play has loaded. Otherwise it posts a copy without every game
        // of that id.
        val recent = refreshRecentPlayLiveData.value ?: return
        refreshRecentPlayLiveData.value = recent.copy(data = recent.data.filter { it.prdId != prdId })
    }

    fun requestGameDetail(prdId: String, autoDownload: Boolean) {
        GameApiClient.getGameV2Detail(prdId) { success, bean, _, message ->
            goodGameQuickBuckDetailLiveData.value = if (success && bean != null) {
                // autoDownload is carried along for the observer that opens the detail.
                Result.success(GameItemWrapper(bean, autoDownload))
            } else {
                Result.failure(IllegalStateException(message))
            }
        }
    }

    companion object {
        /**
         * Games per centre page, used by requestCenterPage.
         */
        const val PAGE_SIZE = 10
    }
}
