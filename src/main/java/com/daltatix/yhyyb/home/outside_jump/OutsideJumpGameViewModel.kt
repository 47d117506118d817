/*
 * Drives the outside-jump game screen: each public method launches a coroutine in viewModelScope,
 * wraps GameApiClient callback requests with suspendCoroutine, and publishes results through
 * LiveData fields that the UI observes. guildsRecommendList is the shared in-memory recommendation
 * list: requestMineGuildsOnLazyInitData fills it, guildsJoin and
 * requestMineGuildsOnSecondaryResume rewrite each entry's count as a join status, and
 * guildsRecommendDismiss clears it. mineGuildsInfo holds the user's current guild and decides
 * which of the recommendations, the guide or the audit results is shown. The lazy-init flow is a
 * chain: first the user's own guild, then either audit results or recommendations, and then the
 * speed-pass popup only if nothing earlier was shown.
 */
package com.daltatix.yhyyb.home.outside_jump

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.biz.base.model.AccountManager
import com.biz.base.model.ActivityBanner
import com.biz.base.model.AllowResult
import com.biz.base.model.ApplyInfoList
import com.biz.base.model.AuditConfig
import com.biz.base.model.CountedPayload
import com.biz.base.model.GameApiClient
import com.biz.base.model.GameDescription
import com.biz.base.model.GuildPass
import com.biz.base.model.GuildRecommendList
import com.biz.base.model.HotSearchConfig
import com.biz.base.model.ItemId
import com.biz.base.model.Logger
import com.biz.base.model.PermissionChecker
import com.biz.base.model.RandomInfoBundle
import com.biz.base.model.ResultCallback
import com.biz.base.model.ResultList
import com.biz.base.model.StringDecoder
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class OutsideJumpGameViewModel : ViewModel() {

    /**
     * Mutated in place; every publish copies it into a new list, so observers receive a distinct
     * instance each time.
     */
    private val guildsRecommendList = mutableListOf<CountedPayload>()

    val outsideJumpClassifyListLiveData = MutableLiveData<RandomInfoBundle>()

    val listScrollStateChangeLiveData = MutableLiveData<Int>()

    val gameSearchInfoLiveData = MutableLiveData<HotSearchConfig>()

    val guildsRecommendListLiveData = MutableLiveData<List<CountedPayload>>()

    val updateGuildsRecommendLiveData = MutableLiveData<List<CountedPayload>>()

    val guildsRecommendDismissLiveData = MutableLiveData<Boolean>()

    val guildsGuideListLiveData = MutableLiveData<Boolean>()

    val guildsApplyAuditResultLiveData = MutableLiveData<List<GuildPass>>()

    //用户加入公会回调数据
    val  guildsEnterResultLiveData = MutableLiveData<GuildEnterResult>()

    val guildsEnterFailedLiveData = MutableLiveData<String>()

    val allowCreateGuildsLiveData = MutableLiveData<Boolean>()

    val disAllowCreateGuildsLiveData = MutableLiveData<String>()

    val speedPassPopLiveData = MutableLiveData<ActivityBanner>()

    val mineGuildsInfoLiveData = MutableLiveData<ItemId>()

    /**
     * Set only by requestGuildsConfig and not published through LiveData; it is null until that
     * request returns, and it stays null if the request yields no data.
     */
    var guildsConfigInfo: GameDescription? = null

    /**
     * The user's current guild, where null means no guild. It is written by both mine-guild
     * queries and by guildsJoin when a join needs no audit, and guildsRecommendDismiss reads it.
     */
    var mineGuildsInfo: ItemId? = null

    /**
     * 查询用户申请公会的审核状态
     */
    private suspend fun guildsApplyAuditResult(): Boolean =
        suspendCoroutine<ResultList?> { continuation ->
            GameApiClient.getGuildApplyResultList(object : ResultCallback<ResultList> {
                override fun onResult(
                    success: Boolean,
                    data: ResultList?,
                    code: String?,
                    message: String?
                ) {
                    // Resumes with data even when the request fails, so a failure arrives as null
                    // and is treated below as an empty list.
                    continuation.resume(data)
                }
            })
        }.let { result ->
            val list = result?.resultList ?: emptyList()
            // The returned Boolean tells callers whether audit results were published, so they can
            // suppress later popups; an empty or failed result publishes nothing and returns
            // false.
            val hasNext = list.isNotEmpty()
            if (hasNext) {
                guildsApplyAuditResultLiveData.value = mutableListOf<GuildPass>().also {
                    it.addAll(list)
                }
            }
            hasNext
        }

    /**
     * Fetches the apply status for the given guild ids; any failure resumes with null instead of
     * throwing.
     */
    private suspend fun queryGuildApplyInfoList(ids: List<Long>): ApplyInfoList? =
        suspendCoroutine { continuation ->
            GameApiClient.getGuildApplyInfoList(ids, object : ResultCallback<ApplyInfoList> {
                override fun onResult(
                    success: Boolean,
                    data: ApplyInfoList?,
                    code: String?,
                    message: String?
                ) {
                    continuation.resume(data)
                }
            })
        }

    /**
     * 拉取推荐公会数据
     */
    private suspend fun requestGuildsRecommend(): GuildRecommendList? =
        suspendCoroutine { continuation ->
            GameApiClient.getGuildsRecommend(object : ResultCallback<GuildRecommendList> {
                override fun onResult(
                    success: Boolean,
                    data: GuildRecommendList?,
                    code: String?,
                    message: String?
                ) {
                    // Failure resumes with null, which requestMineGuildsOnLazyInitData treats as
                    // already notified.
                    continuation.resume(data)
                }
            })
        }

    /**
     * 查询是否允许创建公会
     */
    fun guildsAllowCreate() {
        //拉取校验
        viewModelScope.launch {
            try {
                // Unlike most wrappers here, this one turns failure or missing data into an
                // exception, so both cases reach the catch block and end up in
                // disAllowCreateGuildsLiveData.
                val result: AllowResult = suspendCoroutine { continuation ->
                    GameApiClient.getGuildsAllowCreate(object : ResultCallback<AllowResult> {
                        override fun onResult(
                            success: Boolean,
                            data: AllowResult?,
                            code: String?,
                            message: String?
                        ) {
                            if (success && data != null) {
                                continuation.resume(data)
                            } else {
                                continuation.resumeWithException(IllegalStateException(message))
                            }
                        }
                    })
                }
                // Only allow == 1 permits creation; any other value forwards the server's msg to
                // the UI instead.
                if (result.allow == 1) {
                    allowCreateGuildsLiveData.value = true
                } else {
                    disAllowCreateGuildsLiveData.value = result.msg
                }
            } catch (e: Exception) {
                disAllowCreateGuildsLiveData.value = e.message ?: ""
            }
        }
    }

    /**
     * 用户加入公会
     */
    fun guildsJoin(item: CountedPayload,fromView:String) {
        viewModelScope.launch {
            try {
                // GuildJoinCallback throws for a failed join, so the code below runs only with a
                // real AuditConfig.
                val configInfo: AuditConfig = suspendCoroutine { continuation ->
                    GameApiClient.joinGuild(item.payload.id, fromView, GuildJoinCallback(continuation))
                }
                // Only an entry still held in the local list gets its status changed; after
                // guildsRecommendDismiss has cleared the list, the join result is still published,
                // but no count changes.
                guildsRecommendList.find {
                    it.payload.id == item.payload.id
                }?.let {
                    //根据是否需要审核重置为待审或者已加入状态
                    it.count = if (configInfo.enterAudit == 1) {
                        0 // 待审核状态
                    } else {
                        1 // 已加入
                    }
                }

                // mineGuildsInfo is set only when enterAudit is exactly 0, and later dismissals
                // and secondary resumes then treat the user as having a guild.
                if (configInfo.enterAudit == 0){
                    mineGuildsInfo = ItemId(item.payload.id)
                }

                // Snapshot taken after the status update, so the UI receives the list with the
                // joined guild's new count.
                val nextGuildsRecommendList = mutableListOf<CountedPayload>().also {
                    it.addAll(guildsRecommendList)
                }

                configInfo?.let {
                    //回调界面层
                    guildsEnterResultLiveData.value = GuildEnterResult(
                        configInfo,
                        nextGuildsRecommendList,
                        item.payload.id
                    )
                }
            } catch (e: Exception) {
                // Logs the message and then surfaces it; an exception without a message becomes an
                // empty string for the UI.
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + e.message)
                guildsEnterFailedLiveData.value = e.message?:""
            }
        }
    }


    fun guildsRecommendDismiss() {
        // Recommendations are dropped even when the guide is not shown, so a later guildsJoin
        // finds no entry to update.
        guildsRecommendList.clear()
        // The guide list is requested only when the user still has no guild and the account's
        // isSoundEnabled flag is on.
        if (mineGuildsInfo == null && AccountManager.getInstance().isSoundEnabled) {
            guildsGuideListLiveData.value = true
        }
    }

    fun onListScrollStateChange(newState: Int) {
        listScrollStateChangeLiveData.value = newState
    }

    /**
     * 查询分类
     */
    fun requestClassifyList() {
        viewModelScope.launch {
            val gameClassifyList = suspendCoroutine<RandomInfoBundle?> { continuation ->
                GameApiClient.getClassifyList(object : ResultCallback<RandomInfoBundle> {
                    override fun onResult(
                        success: Boolean,
                        data: RandomInfoBundle?,
                        code: String?,
                        message: String?
                    ) {
                        continuation.resume(data)
                    }
                })
            }
            // Published even when null, because failures resume with null, so observers must
            // handle a null bundle.
            outsideJumpClassifyListLiveData.value = gameClassifyList
        }
    }


    fun requestGuildsConfig() {
        viewModelScope.launch {
            val guildsInfo = suspendCoroutine<GameDescription?> { continuation ->
                GameApiClient.getGuildsConfig(
                    object : ResultCallback<GameDescription> {
                        override fun onResult(
                            success: Boolean,
                            data: GameDescription?,
                            code: String?,
                            message: String?
                        ) {
                            continuation.resume(data)
                        }
                    })
            }
            guildsConfigInfo = guildsInfo
        }
    }


    /**
     * 打开游戏的懒加载数据
     */
    fun requestMineGuildsOnLazyInitData(initClassifyId: Long?) {
        viewModelScope.launch {
            val mineGuilds = suspendCoroutine<ItemId?> { continuation ->
                GameApiClient.getMineGuilds(
                    object : ResultCallback<ItemId> {
                        override fun onResult(
                            success: Boolean,
                            data: ItemId?,
                            code: String?,
                            message: String?
                        ) {
                            continuation.resume(data)
                        }
                    })
            }
            // Both the field and the LiveData are updated before any branch, including the early
            // return below.
            mineGuildsInfo = mineGuilds
            mineGuildsInfoLiveData.value = mineGuilds

            // An initClassifyId of -2 stops after the guild query, so no audit results,
            // recommendations or speed-pass popup follow; null or any other id continues.
            if (initClassifyId != null && initClassifyId == -2L) {
                return@launch
            }

            // Records whether something has already been shown to the user; any true value ends
            // the run before the speed-pass popup.
            var hasNotify = false
            val isWchc = PermissionChecker.check(StringDecoder.decode(""), StringDecoder.decode(""))
            // A user who has a guild, or any user when the permission check fails, only gets audit
            // results; recommendations are tried only for a guildless user who passes the check.
            if (mineGuilds != null || !isWchc) {
                hasNotify = guildsApplyAuditResult()
            } else {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                // Recommendations are fetched only when the weekly stamp is due; otherwise the run
                // falls back to audit results.
                if (AccountManager.getInstance().isWeeklyStampDue) {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                    val bean = requestGuildsRecommend()
                    // A failed recommendation request still sets hasNotify, which suppresses the
                    // speed-pass popup for this run.
                    if (bean == null) {
                        hasNotify = true
                    } else if (bean.needRecommend != 0) {
                        // The server asked to recommend but sent no guilds, so the run falls back
                        // to audit results, and the weekly stamp is left due.
                        if (bean.guildList.isEmpty()) {
                            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                            hasNotify = guildsApplyAuditResult()
                        } else {
                            // Replaces the previous recommendations completely; each guild is
                            // wrapped with CountedPayload's default count.
                            guildsRecommendList.clear()
                            guildsRecommendList.addAll(bean.guildList.map {
                                CountedPayload(it)
                            })
                            //更新列表渲染,使用new ArrayList让liveData监听到数据更改
                            guildsRecommendListLiveData.value = mutableListOf<CountedPayload>().also {
                                it.addAll(guildsRecommendList)
                            }
                            hasNotify = true
                        }
                    } else {
                        // needRecommend of 0 resets the weekly stamp before falling back to audit
                        // results.
                        AccountManager.getInstance().resetWeeklyStamp()
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                        hasNotify = guildsApplyAuditResult()
                    }
                } else {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                    hasNotify = guildsApplyAuditResult()
                }
            }
            if (hasNotify) return@launch

            // Reached only when nothing was published above and the classify id was not -2.
            val speedPopInfo = suspendCoroutine<ActivityBanner?> { continuation ->
                GameApiClient.getSpeedPassPop(
                    object : ResultCallback<ActivityBanner> {
                        override fun onResult(
                            success: Boolean,
                            data: ActivityBanner?,
                            code: String?,
                            message: String?
                        ) {
                            continuation.resume(data)
                        }
                    })
            }

            // Shown only when the server marks the banner as shown and
            // AccountManager.shouldShowDailyReward accepts its activityId; a null banner shows
            // nothing.
            if (speedPopInfo != null && speedPopInfo.isShown && AccountManager.getInstance()
                    .shouldShowDailyReward(speedPopInfo.activityId)
            ) {
                speedPassPopLiveData.value = speedPopInfo
            }
        }
    }

    /**
     * 打开游戏的二次查询
     */
    fun requestMineGuildsOnSecondaryResume(hasGuildsRecommend: Boolean) {
        viewModelScope.launch {
            val mineGuildInfo = suspendCoroutine<ItemId?> { continuation ->
                GameApiClient.getMineGuilds(
                    object : ResultCallback<ItemId> {
                        override fun onResult(
                            success: Boolean,
                            data: ItemId?,
                            code: String?,
                            message: String?
                        ) {
                            continuation.resume(data)
                        }
                    })
            }
            // Refreshes the user's guild, because the user may have joined or been approved while
            // the screen was away.
            mineGuildsInfo = mineGuildInfo
            mineGuildsInfoLiveData.value = mineGuildInfo

            // The caller says whether recommendations are on screen; without them, only audit
            // results are checked.
            if (hasGuildsRecommend) {
                if (mineGuildInfo != null) {
                    // The user now has a guild, so the recommendation list is dismissed; the
                    // Boolean from the audit check is ignored here.
                    guildsRecommendDismissLiveData.value = true
                    guildsApplyAuditResult()
                } else {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))

                    // Asks for the status of every locally recommended guild in list order; after
                    // a dismissal this passes an empty id list.
                    val recommendList = queryGuildApplyInfoList(guildsRecommendList.map { it.payload.id })

                    if (recommendList != null) {
                        // Statuses are matched to local entries by index. With 3 local entries and
                        // 4 statuses, the fourth status is skipped by getOrNull; with only 2
                        // statuses, the third entry keeps its old count.
                        for (i in recommendList.applyInfoList.indices) {
                            guildsRecommendList.getOrNull(i)?.count =
                                recommendList.applyInfoList[i].status
                        }
                        //确保liveData监听
                        updateGuildsRecommendLiveData.value = mutableListOf<CountedPayload>().also {
                            it.addAll(guildsRecommendList)
                        }
                    } else {
                        // A failed status query leaves every count unchanged and publishes
                        // nothing.
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                    }
                }
            } else {
                guildsApplyAuditResult()
            }
        }
    }


    fun requestSearchInfo() {
        viewModelScope.launch {
            val searchInfo = suspendCoroutine<HotSearchConfig?> { continuation ->
                GameApiClient.getSearchInfo(object : ResultCallback<HotSearchConfig> {
                    override fun onResult(
                        success: Boolean,
                        data: HotSearchConfig?,
                        code: String?,
                        message: String?
                    ) {
                        continuation.resume(data)
                    }
                })
            }
            // Unlike the classify list, a null result is not published, so observers keep the
            // previous search config.
            if (searchInfo != null) {
                gameSearchInfoLiveData.value = searchInfo!!
            }
        }
    }

    /**
     * Join outcome for the UI; guildsJoin always passes all three values, so the empty list and -1
     * defaults apply only to other constructions.
     */
    data class GuildEnterResult(
        val auditConfig: AuditConfig,
        val recommendList: List<CountedPayload> = mutableListOf(),
        val guildId: Long = -1L
    )


}
