/*
 * Shows a drawer popup whose RecyclerView lists the player's quota profile, usable props, hot
 * activities and a recommended product, and routes row taps to a host Callback2 through
 * SidebarAdapterListener. Each refresh is launched on a main-thread coroutine scope and awaits the
 * callback-based HTTP requests one after another through suspendCoroutine. It then replaces the
 * adapter list in a fixed order: profile, props set (only when it is non-empty), activities,
 * recommendation. initialRefresh loads all four sections, and beforeShow reloads on every show but
 * reuses the recommendation already in the list. Other methods patch only the profile row, and the
 * scope keeps running until dispose cancels it.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.core.DrawerPopupView
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.AppProduct
import com.biz.base.model.BaseModel
import com.biz.base.model.CacheEntry
import com.biz.base.model.EventLogger
import com.biz.base.model.GameHttpApi
import com.biz.base.model.GamePropsPosSet
import com.biz.base.model.GameStorage
import com.biz.base.model.ProductList
import com.biz.base.model.QuotaInfo
import com.biz.base.model.RedBagInfo2
import com.biz.base.model.SignInData
import com.biz.base.model.SignInData2
import com.biz.base.model.StatisticianLocator
import com.biz.base.model.StringDecoder
import com.biz.base.model.UserInfo2
import com.biz.base.model.UserProfile
import com.biz.base.model.ValueHolder
import com.biz.base.model.VipAdCardList
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessEnhancedRedpacketSiderbarBinding
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketSidebar(
    context: Context,
    internal val callback: Callback2
) : DrawerPopupView(context) {

    private var binding: WanGameBusinessEnhancedRedpacketSiderbarBinding? = null
    /**
     * MainScope runs launched blocks on the main dispatcher, so adapter updates after each await
     * happen on the UI thread. It is not tied to the popup's lifecycle.
     */
    private val mainScope = MainScope()

    /**
     * Created on first access. The listener gets this sidebar so it can reach callback, the game
     * fields and the adapter's data.
     */
    internal val adapter: GameEnhancedRedPacketSidebarAdapter by lazy {
        GameEnhancedRedPacketSidebarAdapter(SidebarAdapterListener(context, this))
    }

    /**
     * These fields start empty and are read when the popup shows, when the recommendation is
     * fetched, and by the listener's events and dialogs, so set them before initialRefresh or
     * show.
     */
    var gameAppId: String = ""
    var gameAppName: String = ""
    var redeemQqDeeplink: String = ""

    override fun beforeShow() {
        super.beforeShow()
        // Runs on every show, so each opening reloads quota, props and activities.
        secondRefresh()
    }

    fun dispose() {
        // After cancel, a refresh in progress stops at its next suspension, and later refresh
        // calls start no work.
        mainScope.cancel()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Sends the game id and name with the event once the show animation has finished.
        val jsonObject = JSONObject()
        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""))
        jsonObject.put(StringDecoder.decode(""), gameAppId)
        jsonObject.put(StringDecoder.decode(""), gameAppName)
        AnalyticsTracker.trackJsonEvent(StringDecoder.decode(""), jsonObject)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_enhanced_redpacket_siderbar
    }

    fun initialRefresh() {
        mainScope.launch {
            val list = mutableListOf<BaseModel>()

            // Each request starts only after the previous one has resumed, so the list appears
            // after the sum of all four latencies.
            val userProfile = refreshQuota()
            val propsPosSet = refreshProps()
            val hotActivityList = refreshHotActivityList()
            val recommendProduct = refreshRecommendProduct()

            list.add(userProfile)
            // The props row is left out when both the server cards and the scene props are empty.
            if (propsPosSet.gamePropsPosList.isNotEmpty()) {
                list.add(propsPosSet)
            }
            list.addAll(hotActivityList)
            list.add(recommendProduct)

            // setNewInstance replaces the whole list, so rows from an earlier load are dropped.
            adapter.setNewInstance(list)

            // Each of the three activity types has its own GameStorage flag and date pair. When an
            // item's status is 1 and both checks pass, that type's date is saved and the host is
            // asked for a redeem code, so several matching items can call onRedeemCodeRequested
            // more than once.
            for (item in hotActivityList) {
                when (item) {
                    is RedBagInfo2 -> {
                        if (item.todayReceiveStatus == 1) {
                            val storage = GameStorage
                            if (storage.loadFlagAlt() && storage.isDateChanged()) {
                                storage.saveTodayDate()
                                callback.onRedeemCodeRequested()
                            }
                        }
                    }
                    is SignInData -> {
                        if (item.todaySignInStatus == 1) {
                            val storage = GameStorage
                            if (storage.loadFlagTrue() && storage.isDateStale()) {
                                storage.saveTodayDateD()
                                callback.onRedeemCodeRequested()
                            }
                        }
                    }
                    is SignInData2 -> {
                        if (item.todaySignInStatus == 1) {
                            val storage = GameStorage
                            if (storage.loadFlagDefaultFalse() && storage.isDailyDateChanged()) {
                                storage.saveTodayDateY()
                                callback.onRedeemCodeRequested()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Binds to popupImplView, which is inflated from getImplLayoutId.
        val binding = WanGameBusinessEnhancedRedpacketSiderbarBinding.bind(popupImplView)
        binding.rvSideBar.layoutManager = LinearLayoutManager(context)
        binding.rvSideBar.adapter = adapter
        // The host is told first, then the drawer closes.
        binding.tvExitGame.setOnClickListener {
            callback.onExitGame()
            dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // The statistician is looked up by the context's string form. If none is registered, no
        // page exit is recorded, matching the enter call in onShow.
        StatisticianLocator.findStatistician(context.toString())
            ?.onPageExit(StringDecoder.decode(""))
    }

    override fun onShow() {
        super.onShow()
        StatisticianLocator.findStatistician(context.toString())
            ?.onPageEnter(StringDecoder.decode(""))
    }

    fun refreshOnRedeemSuccess() {
        mainScope.launch {
            // The list reference is taken before the await, but the profile index is looked up
            // afterwards. If there is no profile row yet, the fetched quota is discarded.
            val mutableData = adapter.data
            val userProfile = refreshQuota()
            val index = mutableData.indexOfFirst { it is UserProfile }
            if (index >= 0) {
                mutableData[index] = userProfile
                adapter.notifyItemChanged(index)
            }
        }
    }

    fun updateUserInfo(userInfo: UserInfo2) {
        mainScope.launch {
            // No network request is made: the existing profile object is updated in place and only
            // that row is redrawn. Because it is launched, it runs after this call returns.
            val index = adapter.data.indexOfFirst { it is UserProfile }
            if (index >= 0) {
                val existing = adapter.data[index] as? UserProfile
                if (existing != null) {
                    existing.nickname = userInfo.nickname
                    existing.headPortrait = userInfo.headPortrait
                    adapter.data[index] = existing
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    private fun secondRefresh() {
        mainScope.launch {
            val list = mutableListOf<BaseModel>()
            // The list is captured before the awaits. If it holds no ValueHolder (for example,
            // when initialRefresh has not finished), the new list has no recommendation row.
            val old = adapter.data
            val userProfile = refreshQuota()
            val propsList = refreshProps()
            val hotActivityList = refreshHotActivityList()
            // Reuse the already loaded recommendation instead of requesting it again
            val recommendProduct = old.find { it is ValueHolder }

            list.add(userProfile)
            if (propsList.gamePropsPosList.isNotEmpty()) {
                list.add(propsList)
            }
            list.addAll(hotActivityList)
            if (recommendProduct != null) {
                list.add(recommendProduct)
            }
            adapter.setNewInstance(list)
        }
    }

    /**
     * Server cards come first, then the scene's cached props. The success flag is not checked, so
     * a failed request with a null result yields only the scene props.
     */
    private suspend fun refreshProps(): GamePropsPosSet = suspendCoroutine { cont ->
        GameHttpApi.fetchConfig(object : GameHttpApi.Callback2<VipAdCardList> {
            override fun onResult(success: Boolean, result: VipAdCardList?, code: String?, msg: String?) {
                val entries =
                    result?.vipAdCardInfoVOList?.map { item -> CacheEntry.create(item) } ?: emptyList()
                val sceneProps = getPropsSceneManager(context.toString())?.loadProps() ?: emptyList()

                val propsList = mutableListOf<CacheEntry>()
                propsList.addAll(entries)
                propsList.addAll(sceneProps)

                val gamePropsPosSet = GamePropsPosSet(
                    gamePropsPosList = propsList
                )
                cont.resume(gamePropsPosSet)
            }
        })
    }

    private suspend fun refreshQuota(): UserProfile = suspendCoroutine { cont ->
        GameHttpApi.fetchProfile(object : GameHttpApi.Callback2<QuotaInfo> {
            override fun onResult(success: Boolean, result: QuotaInfo?, code: String?, msg: String?) {
                // Name and avatar come from the ad provider, or are empty when it or its user is
                // absent.
                val user = GameBusinessSdk.adProvider?.getUserInfo()
                val name = user?.nickname ?: ""
                val avatar = user?.headPortrait ?: ""
                // On success, the origin quota fields start equal to the current ones. On failure,
                // only name and avatar are set and the message is logged.
                if (success && result != null) {
                    val userProfile = UserProfile(
                        nickname = name,
                        headPortrait = avatar,
                        cashQuota = result.cashQuota,
                        redBagQuota = result.redBagQuota,
                        originCashQuota = result.cashQuota,
                        originRedBagQuota = result.redBagQuota
                    )
                    cont.resume(userProfile)
                } else {
                    EventLogger.info(StringDecoder.decode("") + (msg ?: ""))
                    val userProfile = UserProfile(
                        nickname = name,
                        headPortrait = avatar
                    )
                    cont.resume(userProfile)
                }
            }
        })
    }

    /**
     * A non-null result is used even when success is false, and a null result becomes an empty
     * list.
     */
    private suspend fun refreshHotActivityList(): List<BaseModel> =
        suspendCoroutine { cont ->
            GameHttpApi.fetchItems(object : GameHttpApi.Callback2<List<BaseModel>> {
                override fun onResult(
                    success: Boolean, result: List<BaseModel>?, code: String?, msg: String?
                ) {
                    if (!success) {
                        EventLogger.info(StringDecoder.decode("") + (msg ?: ""))
                    }
                    cont.resume(result ?: emptyList())
                }
            })
        }

    /**
     * Requested for gameAppId. On failure, an empty ValueHolder is still returned, so
     * initialRefresh always adds a recommendation row.
     */
    private suspend fun refreshRecommendProduct(): ValueHolder = suspendCoroutine { cont ->
        GameHttpApi.fetchDetail(gameAppId, object : GameHttpApi.Callback2<ProductList> {
            override fun onResult(success: Boolean, result: ProductList?, code: String?, msg: String?) {
                if (success && result != null) {
                    val valueHolder = ValueHolder(result)
                    cont.resume(valueHolder)
                } else {
                    EventLogger.info(StringDecoder.decode("") + (msg ?: ""))
                    val valueHolder = ValueHolder()
                    cont.resume(valueHolder)
                }
            }
        })
    }

    companion object {
        fun show(context: Context, sidebar: GameEnhancedRedPacketSidebar) {
            // isDestroyOnDismiss makes XPopup tear the popup down when it is dismissed, instead of
            // keeping it for the next show.
            XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .asCustom(sidebar)
                .show()
        }
    }

    /**
     * Hooks the host implements. The listener calls the navigation ones, and the sidebar itself
     * calls onExitGame and onRedeemCodeRequested.
     */
    interface Callback2 {
        fun onMyRedPacketClick()
        fun onRedeemClick()
        fun onWithdrawClick()
        fun onTaskClick()
        fun onBalanceChanged(balance: Long)
        fun onRewardSelected(reward: AppProduct)
        fun onExitGame()
        fun onRedeemCodeRequested()
    }
}
