/*
 * Connects a web game to its Android host by implementing the JavaScript bridge interface: each
 * call arrives as a JSONObject and is forwarded either to an OutsideGameBridge or to the host
 * IBridgeCallback. Startup goes through dispatchGameState. It either fetches a reader config over
 * HTTP (fetchGameInfo) or reuses a cached game (handleCachedGame). The HTTP path may show
 * speed-pass or reset-tips dialogs, then loadGame creates the bridge, starts the package download
 * through GameProxyController and starts the memory monitor. Until createBridge runs, the bridge
 * field is null, so every call forwarded through bridge?. does nothing and returns 0, false or an
 * empty fallback. UI work is posted to a main-thread scope, and release() cancels that scope, so
 * release must be the last call.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import com.biz.base.model.AccountInfo
import com.biz.base.model.AdController
import com.biz.base.model.AppNavigator
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.BaseGameBridge
import com.biz.base.model.DeviceIdProvider
import com.biz.base.model.EventLogger
import com.biz.base.model.GameHttpApi
import com.biz.base.model.GameInfo
import com.biz.base.model.JsCallback
import com.biz.base.model.RedBagReward
import com.biz.base.model.RewardConfig
import com.biz.base.model.ScopeLocator
import com.biz.base.model.ServiceLocator
import com.biz.base.model.ServiceType
import com.biz.base.model.StorageHolder
import com.biz.base.model.StringDecoder
import com.biz.base.model.TaskValue
import com.biz.base.model.WebRequestCall
import com.daltatix.yhyyb.game.bussiness.activity.reset.GameResetTipsDialog
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeInterface
import com.daltatix.yhyyb.game.bussiness.container.bridge.OasasOutsideBridge
import com.daltatix.yhyyb.game.bussiness.container.bridge.OutsideGameBridge
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass1Dialog
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass4Dialog
import com.daltatix.yhyyb.game.bussiness.utils.MemoryMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * The callback supplies the activity, context, root view and ad container, and receives every load
 * result and UI request this proxy produces.
 */
class GameContainerBridgeInterfaceProxy(callback: IBridgeCallback) : IBridgeInterface {

    /**
     * Many overrides take a JsCallback parameter that is also named callback and shadows this
     * field, so those methods write this.callback to reach the host.
     */
    val callback: IBridgeCallback = callback
    /**
     * Set only after a successful config fetch or on the cached path. dispatchGameState treats a
     * non-null value as "a game is already started", and the download listener in loadGame reads
     * this field, not its parameter, before notifying the host.
     */
    var gameInfo: GameInfo? = null
    /**
     * True only while the fetchGameInfo request is in flight; dispatchGameState ignores new start
     * requests during that time. It is cleared at the top of the response callback, before the
     * activity check, so the flag resets even if the host has gone away.
     */
    private var loading = false

    /**
     * Replaced in createBridge, which destroys the previous instance first, so at most one bridge
     * from this proxy is live at a time.
     */
    private var bridge: OutsideGameBridge? = null

    /**
     * Both getters ask the callback again on each read, so they can turn null once the host is
     * gone. Methods copy them into a local val to get one stable, smart-cast value.
     */
    private val activity: Activity? get() = callback.getActivityInstance()
    private val context: Context? get() = callback.getContextInstance()


    /**
     * Zero means markStartTime was never called; reportPlayDuration then reports nothing.
     */
    private var startTime = 0L


    /**
     * Lazy: built on the first loadGame. Because release() calls gameProxyController.release(), a
     * proxy that never loaded a game still builds a controller at release time.
     */
    private val gameProxyController by lazy {
        GameProxyController()
    }

    /**
     * Both scopes dispatch on the main thread. Once release() cancels them, any later launch in
     * them creates an already-cancelled job whose body never runs, so bridge calls made after
     * release are dropped.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Passed only to the MemoryMonitor, so its coroutines can be cancelled separately from the UI
     * scope.
     */
    private val monitorScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Lazy, like the controller: the first memoryMonitor access in loadGame or release() builds it
     * and attaches a reporter that holds this proxy.
     */
    private val memoryMonitor by lazy {
        MemoryMonitor(monitorScope).apply {
            listener = MemoryMonitorReporter(this@GameContainerBridgeInterfaceProxy)
        }
    }

    //展示游戏极速跳过弹窗
    private fun showSpeedPass(gameInfo: GameInfo, config: GameInfo.ReaderConfig) {
        // A local copy so the null check and both dialog calls use the same context even if the
        // host's context changes in the meantime.
        val context = context
        //是否开启极速跳过1提示
        if (context != null && config.adConfig.isTypeOn && config.adConfig.rankInfo != null) {
            // Dialog 1 needs a context, the type flag and non-null rank info. When it is shown,
            // this method does not call loadGame; continuing is left to the ClearCacheListener,
            // which receives this proxy, the game and the config.
            GameSpeedPass1Dialog.show(
                context,
                gameInfo,
                config.adConfig,
                ClearCacheListener(gameInfo, this, config)
            )
        } else {
            //是否强制清理缓存
            if (config.adConfig.isModeOn) {
                // When the mode flag is set, the game's MMKV store, keyed by rawName plus a
                // suffix, is wiped before any further step, including the direct loadGame below.
                EventLogger.info(StringDecoder.decode(""))
                StorageHolder.openMmkvWithSuffix(
                    GameBusinessSdk.application,
                    gameInfo.rawName,
                    StringDecoder.decode("")
                ).clear()
            }

            //是否开启极速跳过4提示
            if (context != null && config.adConfig.speedPass != null) {
                // Dialog 4 is tried only when dialog 1 was not shown. It receives the speedPass
                // data, the isEnabled flag and a SwitchDialogListener holding this proxy, which
                // takes over control of what happens next.
                GameSpeedPass4Dialog.show(
                    context, gameInfo,
                    config.adConfig.speedPass,
                    config.adConfig.isEnabled, SwitchDialogListener(config, this, gameInfo)
                )
            } else {
                // No dialog applies (no context or no speedPass), so the game loads right away.
                loadGame(gameInfo, config)
            }
        }
    }

    //重置游戏提示
    private fun checkResetTips(gameInfo: GameInfo, config: GameInfo.ReaderConfig) {
        // The scoped service is looked up by the string form of the current context. fetchGameInfo
        // attaches the game to a controller found with the same key, so this reaches that
        // controller, or null if there is none.
        val adController = ScopeLocator.findScopedService(context.toString())
        val context = context
        // The reset dialog needs both a context and config.isShowAd. Otherwise the flow falls
        // through to loadGame, just as showSpeedPass does.
        if (context != null && config.isShowAd) {
            // The log report is skipped silently when no controller was found, but the dialog is
            // still shown.
            adController?.reportRewardLog(StringDecoder.decode(""))
            GameResetTipsDialog.show(context, RemoteClearCacheListener(adController, gameInfo, this, config))
        } else {
            loadGame(gameInfo, config)
        }
    }

    /**
     * Must run before the host is told the request succeeded, because every forwarded bridge call
     * is a no-op while bridge is null.
     */
    private fun createBridge(gameInfo: GameInfo) {
        val context = context.toString()
        val config = gameInfo.settings
        // A null settings object counts as not single-page, so the OutsideGameBridge.createBridge
        // factory path is used.
        val singlePage = config != null && config.isSinglePage
        // The old bridge is destroyed before the new one is assigned, so a second load on the same
        // proxy does not leave two bridges running.
        bridge?.destroy()
        bridge = if (singlePage) {
            // Both branches install the same listener: each sync-task and video-reward event is
            // passed on to the host unless isActivityRunning() is false, in which case it is
            // dropped.
            OasasOutsideBridge(gameInfo, context, object : OutsideGameBridge.EventListener {
                override fun onSyncTaskBegin(
                    accountInfo: AccountInfo
                ) {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    callback.onSyncTaskBegin(accountInfo)
                }

                override fun onSyncTaskSuccess(rewardConfig: RewardConfig) {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    callback.onSyncTaskSuccess(rewardConfig)
                }

                override fun onSyncTaskEnd(
                    taskValue: TaskValue
                ) {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    callback.onSyncTaskEnd(taskValue)
                }

                override fun onVideoAdGetReward(reward: RedBagReward) {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    callback.onVideoAdGetReward(reward)
                }
            })
        } else {
            OutsideGameBridge.createBridge(
                gameInfo,
                context,
                object : OutsideGameBridge.EventListener {
                    override fun onSyncTaskBegin(
                        accountInfo: AccountInfo
                    ) {
                        if (!callback.isActivityRunning()) {
                            return
                        }
                        callback.onSyncTaskBegin(accountInfo)
                    }

                    override fun onSyncTaskSuccess(rewardConfig: RewardConfig) {
                        if (!callback.isActivityRunning()) {
                            return
                        }
                        callback.onSyncTaskSuccess(rewardConfig)
                    }

                    override fun onSyncTaskEnd(
                        taskValue: TaskValue
                    ) {
                        if (!callback.isActivityRunning()) {
                            return
                        }
                        callback.onSyncTaskEnd(taskValue)
                    }

                    override fun onVideoAdGetReward(reward: RedBagReward) {
                        if (!callback.isActivityRunning()) {
                            return
                        }
                        callback.onVideoAdGetReward(reward)
                    }
                })
        }
        // Logs the new bridge instance together with the context string it was built for.
        EventLogger.info(
            StringDecoder.decode("") + bridge + StringDecoder.decode("") + context
        )
    }


    /**
     * Reports play time in minutes, as a float. Example: startTime 90,000 ms before now gives
     * 90000 / (1000 × 60) = 1.5. Without a game, the name and token fields are sent as empty
     * strings.
     */
    private fun reportPlayDuration() {
        if (startTime > 0) {
            val duration = (System.currentTimeMillis() - startTime).toFloat() / (1000f * 60f)
            val json = JSONObject()
            json.put(StringDecoder.decode(""), StringDecoder.decode(""))
            json.put(StringDecoder.decode(""), duration)
            json.put(StringDecoder.decode(""), StringDecoder.decode(""))
            json.put(StringDecoder.decode(""), gameInfo?.rawName ?: "")
            json.put(StringDecoder.decode(""), gameInfo?.authToken ?: "")
            AnalyticsTracker.trackJsonEvent(
                StringDecoder.decode(""),
                json
            )
        }
    }

    //1. 获取位置信息
    private fun fetchGameInfo(gameInfo: GameInfo) {
        // Set before the request so a second dispatchGameState during the round trip is refused.
        loading = true
        //获取坐标
        val latitude = DeviceIdProvider.primaryRate
        val longitude = DeviceIdProvider.secondaryRate
        // 提取不是第一次开启游戏
        val location = StorageHolder.openMmkvWithSuffix(
            GameBusinessSdk.application,
            gameInfo.rawName,
            StringDecoder.decode("")
        )
        // True when the per-game MMKV store already holds at least one entry. Example: a store
        // with no entries gives false, one with three entries gives true.
        val first = location.count() > 0L
        GameHttpApi.reportLocation(
            gameInfo.rawName,
            latitude,
            longitude,
            first,
            object : GameHttpApi.Callback2<GameInfo.ReaderConfig> {

                override fun onResult(
                    success: Boolean,
                    data: GameInfo.ReaderConfig?,
                    code: String?,
                    msg: String?
                ) {
                    loading = false
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    // Success needs both the flag and non-null data; a successful response without
                    // data is handled as a failure.
                    if (success && data != null) {
                        // The config is stored on the GameInfo, and the object is published to the
                        // field before any later step, because loadGame's download listener reads
                        // the field to notify the host.
                        gameInfo.config = data
                        this@GameContainerBridgeInterfaceProxy.gameInfo = gameInfo
                        val adController = ScopeLocator.findScopedService(context.toString())
                        adController?.attach(gameInfo)
                        val adProvider = GameBusinessSdk.adProvider
                        // VIP users skip both the speed-pass and reset-tips dialogs. The same
                        // happens whenever an ad provider exists and reports VIP; a null provider
                        // counts as non-VIP.
                        if (adProvider != null && adProvider.isUserVip()) {
                            loadGame(gameInfo, data)
                        } else {
                            //开启极速跳过才打开
                            if (data.isAdEnabled) {
                                showSpeedPass(gameInfo, data)
                            } else {
                                checkResetTips(gameInfo, data)
                            }
                        }
                    } else {
                        // Failure path: the message is logged with the game name and token, then
                        // the host gets the code and message, with null values replaced by empty
                        // strings.
                        EventLogger.trackRange(
                            StringDecoder.decode("") + msg,
                            gameInfo.rawName,
                            gameInfo.authToken
                        )
                        callback.onRequestGameFailed(code ?: "", msg ?: "")
                    }
                }
            })
    }

    //2. 加载游戏资源
    fun loadGame(gameInfo: GameInfo, config: GameInfo.ReaderConfig) {
        AdController.reportGameLoad(
            StringDecoder.decode(""),
            gameInfo.rawName
        )
        // The VIP info is copied to the service found under the context's string key; if there is
        // no context or no service, this step is skipped.
        context?.let { context ->
            val vipManager = ServiceLocator.resolveService(context.toString())
            vipManager?.info = gameInfo.vipInfo
        }
        // The bridge is created before onRequestGameSuccess so that any call the host triggers on
        // success already finds a bridge.
        createBridge(gameInfo)
        callback.onRequestGameSuccess(gameInfo)
        // Each download event is forwarded only while the activity is running; progress and the
        // web request call go straight to the host.
        gameProxyController.onGameRequestSuccess(
            gameInfo,
            object : GameProxyController.DownloadListener {

                override fun onFinished() {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    this@GameContainerBridgeInterfaceProxy.gameInfo?.let { info ->
                        callback.onLoadGame(info)
                    }
                }

                override fun onPackageReady(
                    thisUpdate: Boolean
                ) {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    this@GameContainerBridgeInterfaceProxy.gameInfo?.let { info ->
                        callback.onLoadingBegin(info, thisUpdate)
                    }
                }

                override fun onCreateWebRequestCall(rz: WebRequestCall?) {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    callback.onCreateWebRequestCall(rz)
                }

                override fun onDownloadOfflinePackageProgress(progress: Float) {
                    if (!callback.isActivityRunning()) {
                        return
                    }
                    callback.onDownloadOfflinePackageProgress(progress)
                }
            })
        // config.textColor is passed to GameHttpApi.reportError on every load.
        GameHttpApi.reportError(config.textColor)
        // The monitor is started with 600,000 ms (10 × 60 × 1000). Touching the lazy property here
        // is what builds the monitor on the first load.
        memoryMonitor.start(10 * 60 * 1000L)
    }

    //2.1 加载游戏资源缓存
    private fun handleCachedGame(gameInfo: GameInfo) {
        // loading is not set true on this path; clearing it here keeps the dispatch guard
        // consistent anyway.
        loading = false
        if (!callback.isActivityRunning()) {
            return
        }
        this@GameContainerBridgeInterfaceProxy.gameInfo = gameInfo
        AdController.reportGameLoad(
            StringDecoder.decode(""),
            gameInfo.rawName
        )
        createBridge(gameInfo)
        callback.onRequestGameSuccess(gameInfo)
    }


    fun showErrorView() {
        // Posted to the main scope so the method can be called from any thread; it does nothing
        // after release() or when the activity is gone.
        scope.launch(Dispatchers.Main) {
            val activity = activity
            if (activity == null || !callback.isActivityRunning()) {
                return@launch
            }
            callback.showErrorViewFromGP()
        }
    }

    fun launchGame() {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) {
                return@launch
            }
            callback.startLoadGame()
        }
    }

    /**
     * From here on, most overrides forward to the bridge under different method names. Calls that
     * must return a value fall back to 0, false or an empty string when no bridge exists yet.
     */
    override fun backupUserData(jsonObject: JSONObject) {
        bridge?.backupUserData(jsonObject)
    }

    @Throws(JSONException::class)
    override fun bindAliPay(param: JSONObject, callback: JsCallback) {
        bridge?.callbackError(param, callback)
    }

    @Throws(JSONException::class)
    override fun bindWechat(param: JSONObject, callback: JsCallback) {
        bridge?.bindWechat(param,callback)
    }

    override fun canFreeBannerAd(param: JSONObject, callback: JsCallback) {
        bridge?.onEventDefault(param,callback)
    }

    override fun canFreeInsertAd(param: JSONObject, callback: JsCallback) {
        bridge?.onEventFallback(param,callback)
    }

    override fun canFreeVideoAd(param: JSONObject, callback: JsCallback) {
        bridge?.onEventExtra(param,callback)
    }

    @Throws(JSONException::class)
    override fun checkAntiAddictionPage(param: JSONObject, callback: JsCallback) {
        // Answered locally with a single key set to 0, so this works even before any bridge
        // exists.
        val result = JSONObject()
        result.put(StringDecoder.decode(""), 0)
        callback.callback(result)
    }

    override fun clearSpData(jsonObject: JSONObject) {
        bridge?.clearStorage(jsonObject)
    }

    override fun copyToClipboard(jsonObject: JSONObject) {
        bridge?.copyToClipboard(jsonObject)
    }

    /**
     * With no activity, or a host that is not running, the call returns without invoking the
     * JsCallback, so the page gets no reply.
     */
    override fun displayVideoAd(param: JSONObject, callback: JsCallback) {
        val activity = activity
        if (activity == null || !this.callback.isActivityRunning()) {
            return
        }
        bridge?.onActivityEvent(activity, param, callback)
    }

    override fun dpToPx(jsonObject: JSONObject): Int {
        return bridge?.convertDpToPx(jsonObject) ?: 0
    }

    override fun exitPage(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) {
                return@launch
            }
            callback.exitPage()
        }
    }

    override fun finishGameLaunch(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            // The no-argument host call runs first, then the typed one. ServiceType stays Default
            // unless both keys are present and non-null; org.json's isNull is true for missing
            // keys as well as JSON null. The bridge is paused last.
            callback.finishGameLaunch()
            var serviceType: ServiceType = ServiceType.Default
            if (!jsonObject.isNull(StringDecoder.decode("")) && !jsonObject.isNull(
                    StringDecoder.decode("")
                )
            ) {
                val data = jsonObject.optString(StringDecoder.decode(""), "")
                val value = jsonObject.optString(StringDecoder.decode(""), "")
                serviceType = ServiceType.create(data, value)
            }
            callback.finishGameLaunch(serviceType)
            bridge?.pauseAll()
        }
    }

    @Throws(JSONException::class)
    override fun gameDetailInfo(jsonObject: JSONObject): String {
        // Before a bridge exists, the decoded fallback string is returned instead.
        return bridge?.getDeviceInfo(jsonObject) ?: StringDecoder.decode("")
    }

    override fun getAchievementTask(param: JSONObject, callback: JsCallback) {
        bridge?.getAchievementTask(param, callback)
    }

    override fun getClipboardText(jsonObject: JSONObject): String {
        return bridge?.getClipboardText(jsonObject) ?: ""
    }

    override fun getCommonFilter(param: JSONObject, callback: JsCallback) {
        bridge?.getCommonFilter(param,callback)
    }

    override fun getCourtyardBuildInfo(param: JSONObject, callback: JsCallback) {
        bridge?.getCourtyardBuildInfo(param,callback)
    }

    override fun getCpBallAction(param: JSONObject, callback: JsCallback) {
        bridge?.getCpBallAction(param,callback)
    }

    override fun getCpBallIndex(param: JSONObject, callback: JsCallback) {
        bridge?.getCpBallIndex(param,callback)
    }

    override fun getDailyTask(param: JSONObject, callback: JsCallback) {
        bridge?.getDailyTask(param,callback)
    }

    override fun getDeviceId(jsonObject: JSONObject): String {
        return bridge?.getDeviceId() ?: ""
    }

    override fun getGameHomeInfo(param: JSONObject, callback: JsCallback) {
        bridge?.getGameHomeInfo(param, callback)
    }

    override fun getHost(jsonObject: JSONObject): String {
        return bridge?.buildLaunchData(jsonObject) ?: ""
    }

    override fun getHttp(param: JSONObject, callback: JsCallback) {
        bridge?.getHttp(param,callback)
    }

    override fun getIngotWithdrawHomeInfo(param: JSONObject, callback: JsCallback) {
        bridge?.getIngotWithdrawHomeInfo(param, callback)
    }

    override fun getLotteryWithdrawInfo(param: JSONObject, callback: JsCallback) {
        bridge?.getLotteryWithdrawInfo(param, callback)
    }

    @Throws(JSONException::class)
    override fun getNetworkState(jsonObject: JSONObject): String {
        return bridge?.getNetworkInfo() ?: ""
    }

    override fun getNotchHeight(jsonObject: JSONObject): Int {
        // Needs a live activity as well as a bridge; either one missing gives 0.
        val activity = activity ?: return 0
        return bridge?.getActivityStatusBarHeight(activity) ?: 0
    }

    @Throws(JSONException::class)
    override fun getPheadString(jsonObject: JSONObject): String {
        // Needs the gameInfo field, which is set only after a successful fetch or the cached path,
        // because the bridge is passed the game's rawName.
        val info = gameInfo ?: return StringDecoder.decode("")
        val gameName = info.rawName
        return bridge?.getPheadString(gameName, jsonObject) ?: StringDecoder.decode("")
    }

    override fun getProductConfig(param: JSONObject, callback: JsCallback) {
        bridge?.getProductConfig(param,callback)
    }

    override fun getReward(param: JSONObject, callback: JsCallback) {
        bridge?.getReward(param,callback)
    }

    override fun getScreenResolution(jsonObject: JSONObject): String {
        // The screen size is measured from the host's root view; without that view the decoded
        // fallback is returned.
        val rootView: View = callback.getRootView() ?: return StringDecoder.decode("")
        return bridge?.getScreenSize(rootView) ?: StringDecoder.decode("")
    }

    override fun getSpData(jsonObject: JSONObject): String {
        return bridge?.getStorageItem(jsonObject) ?: ""
    }

    override fun getStatusBarHeight(jsonObject: JSONObject): Int {
        return bridge?.getStatusBarHeight() ?: 0
    }

    override fun getSystemConfig(param: JSONObject, callback: JsCallback) {
        bridge?.getSystemConfig(param,callback)
    }

    override fun getUserCoin(param: JSONObject, callback: JsCallback) {
        bridge?.getUserCoin(param,callback)
    }

    override fun getUserInfo(param: JSONObject, callback: JsCallback) {
        bridge?.getUserInfo(param,callback)
    }

    override fun getWithdrawHomeInfo(param: JSONObject, callback: JsCallback) {
        bridge?.getWithdrawHomeInfo(param,callback)
    }

    override fun getWithdrawRecord(param: JSONObject, callback: JsCallback) {
        bridge?.getWithdrawRecord(param,callback)
    }

    @Throws(JSONException::class)
    override fun hideAdView(jsonObject: JSONObject) {
        bridge?.hideAdView(jsonObject)
    }

    /**
     * Unlike most UI calls, the video calls skip the isActivityRunning check; they are still
     * posted to the main scope, so they run only until release().
     */
    override fun hideVideoView(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.hideVideoView()
        }
    }

    override fun ingotWithdraw(param: JSONObject, callback: JsCallback) {
        bridge?.ingotWithdraw(param,callback)
    }

    override fun isAdShield(jsonObject: JSONObject): Boolean {
        return bridge?.isSupported() ?: false
    }

    @Throws(JSONException::class)
    override fun isAliPayBind(param: JSONObject, callback: JsCallback) {
        bridge?.callbackFalse(param,callback)
    }

    override fun isAliPayInstall(jsonObject: JSONObject): Boolean {
        return bridge?.isAvailable() ?: false
    }

    override fun isDebug(jsonObject: JSONObject): Boolean {
        return bridge?.isSdkReady() ?: false
    }

    override fun isPrivacyAgree(jsonObject: JSONObject): Boolean {
        return bridge?.isEnabled(jsonObject) ?: false
    }

    override fun isTest(jsonObject: JSONObject): Boolean {
        return bridge?.isSdkEnabled() ?: false
    }

    override fun isWechatBind(param: JSONObject, callback: JsCallback) {
        bridge?.isWechatBind(param,callback)
    }

    override fun isWechatInstall(jsonObject: JSONObject): Boolean {
        return bridge?.hasPermission() ?: false
    }


    /**
     * Each of the four page launchers checks that the activity is running, then opens its page
     * through AppNavigator only if a context is still available.
     */
    override fun launchFeedbackPage(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) {
                return@launch
            }
            context?.let {
                AppNavigator.openFeedback(it)
            }
        }
    }

    override fun launchPrivacyPolicy(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) {
                return@launch
            }
            context?.let {
                AppNavigator.openPrivacyPolicy(it)
            }
        }
    }

    override fun launchSdkSettingPage(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) {
                return@launch
            }
            context?.let {
                AppNavigator.openSdkSettings(it)
            }
        }
    }


    override fun launchUserProtocol(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) {
                return@launch
            }
            context?.let {
                AppNavigator.openUserProtocol(it)
            }
        }
    }

    @Throws(JSONException::class)
    override fun loadAd(param: JSONObject, callback: JsCallback) {
        val activity = activity
        if (activity == null || !this.callback.isActivityRunning()) {
            return
        }
        bridge?.loadAd(activity, param, callback)
    }

    @Throws(JSONException::class)
    override fun loadAdView(param: JSONObject, callback: JsCallback) {
        val activity = activity
        // The feed-ad container is the same host view used by loadBannerAd. Both methods return
        // silently, without calling the JsCallback, when the activity, the container or the
        // running state is missing.
        val container: ViewGroup? = this.callback.getFeedAdContainer()
        if (activity == null || container == null) {
            return
        }
        if (!this.callback.isActivityRunning()) {
            return
        }
        bridge?.loadAdView(activity, container, param, callback)
    }

    override fun loadBannerAd(param: JSONObject, callback: JsCallback) {
        val activity = activity
        val container: ViewGroup? = this.callback.getFeedAdContainer()
        if (activity == null || container == null || !this.callback.isActivityRunning()) {
            return
        }
        bridge?.loadBannerAd(activity, container, param, callback)
    }

    override fun logcat(jsonObject: JSONObject) {
        bridge?.logEvent(jsonObject)
    }

    override fun modifyUserCoin(param: JSONObject, callback: JsCallback) {
        bridge?.modifyUserCoin(param,callback)
    }

    override fun onGameBegin(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.gameBegin()
        }
    }

    override fun openWanzhuanWithdraw(jsonObject: JSONObject) {
        bridge?.onCleanup()
    }

    override fun pauseVideo(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.pauseVideo()
        }
    }

    override fun playLastVideo(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.playLastVideo()
        }
    }

    override fun playNextVideo(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.playNextVideo()
        }
    }

    override fun postHttp(param: JSONObject, callback: JsCallback) {
        bridge?.postHttp(param,callback)
    }

    /**
     * This overload takes no JsCallback; the overload further down with one calls
     * preloadAdWithCallback instead.
     */
    override fun preloadAd(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            val activity = activity
            if (activity == null || !callback.isActivityRunning()) {
                return@launch
            }
            bridge?.preloadAd(activity, jsonObject)
        }
    }

    fun hideErrorView() {
        scope.launch(Dispatchers.Main) {
            val activity = activity
            if (activity == null || !callback.isActivityRunning()) {
                return@launch
            }
            callback.hideErrorViewFromGP()
        }
    }

    fun onReady() {

    }

    override fun queryBackupData(param: JSONObject, callback: JsCallback) {
        bridge?.queryBackupData(param,callback)
    }

    override fun registerPublicProperties(jsonObject: JSONObject) {
        bridge?.registerPublicProperties(jsonObject)
    }

    override fun reload(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.reload()
        }
    }

    override fun removeSpData(jsonObject: JSONObject) {
        bridge?.removeStorageItem(jsonObject)
    }

    override fun reportAnswer(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            // Resolves to a two-argument reportAnswer that receives this proxy, not to this
            // one-argument override, so the call does not recurse.
            reportAnswer(jsonObject, this@GameContainerBridgeInterfaceProxy)
        }
    }

    override fun resumeVideo(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.resumeVideo()
        }
    }

    override fun saveSpData(jsonObject: JSONObject) {
        bridge?.setStorageItem(jsonObject)
    }

    override fun setH5Version(jsonObject: JSONObject) {
        bridge?.setH5Version(jsonObject)
    }

    override fun setUserAgeVideoType(jsonObject: JSONObject) {
        // optString returns an empty string when the key is missing, so the host always gets a
        // non-null value; this call is made on the caller's thread.
        val age = jsonObject.optString(StringDecoder.decode(""))
        callback.setUserAgeVideoType(age)
    }

    override fun setUserGenderVideoType(jsonObject: JSONObject) {
        val gender = jsonObject.optString(StringDecoder.decode(""))
        callback.setUserGenderVideoType(gender)
    }

    override fun setVideoQuestionListener(param: JSONObject, callback: JsCallback) {
        // Only the JsCallback is handed to the host; the param object is not used.
        this.callback.setVideoQuestionListener(callback)
    }

    @Throws(JSONException::class)
    override fun showAd(jsonObject: JSONObject) {
        bridge?.showAd(jsonObject)
    }

    @Throws(JSONException::class)
    override fun showAdView(jsonObject: JSONObject) {
        bridge?.showAdView(jsonObject)
    }

    override fun showVideoView(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.showVideoView()
        }
    }

    override fun spToPx(jsonObject: JSONObject): Int {
        return bridge?.convertSpToPx(jsonObject) ?: 0
    }

    override fun speedPassRecordFinish(jsonObject: JSONObject) {
        // No dispatcher is given, so the block runs on the scope's Main dispatcher.
        scope.launch {
            val activity = activity
            if (activity == null || !callback.isActivityRunning()) {
                return@launch
            }
            callback.onSpeedPassRecordFinish()
        }
    }

    override fun syncStageEnter(param: JSONObject, callback: JsCallback) {
        bridge?.syncStageEnter(param,callback)
    }

    override fun syncStageLeave(param: JSONObject, callback: JsCallback) {
        bridge?.syncStageLeave(param,callback)
    }

    @Throws(JSONException::class)
    override fun syncTask(param: JSONObject, callback: JsCallback) {
        bridge?.syncTask(param,callback)
    }

    override fun syncTaskBegin(param: JSONObject, callback: JsCallback) {
        bridge?.syncTaskBegin(param,callback)
    }

    override fun takeOverBackpressed(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) {
                return@launch
            }
            // A missing or non-boolean value counts as false.
            callback.takeOverBackPressed(jsonObject.optBoolean(StringDecoder.decode(""), false))
        }
    }

    override fun toast(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) {
                return@launch
            }
            bridge?.showToast(jsonObject)
        }
    }

    override fun track(jsonObject: JSONObject) {
        bridge?.track(jsonObject)
    }

    override fun uploadGameAction(jsonObject: JSONObject) {
        bridge?.uploadGameAction(jsonObject)
    }

    override fun vibrator(jsonObject: JSONObject) {
        // Vibration needs a context in addition to the bridge; without one the call is dropped.
        context?.let { context ->
            bridge?.vibrate(context, jsonObject)
        }
    }

    override fun webScreenCheckUpload(jsonObject: JSONObject) {
        bridge?.uploadScreenCheck(jsonObject)
    }

    override fun withdraw(param: JSONObject, callback: JsCallback) {
        bridge?.withdraw(param,callback)
    }

    override fun withdrawAll(param: JSONObject, callback: JsCallback) {
        bridge?.withdrawAll(param,callback)
    }

    override fun downloadApp(param: JSONObject, callback: JsCallback) {

    }

    override fun downloadFile(param: JSONObject, callback: JsCallback) {

    }

    override fun handleEvent(param: JSONObject, callback: JsCallback) {

    }

    override fun launchH5Page(jsonObject: JSONObject) {

    }

    override fun loadBidAd(param: JSONObject, callback: JsCallback) {

    }

    override fun logout(jsonObject: JSONObject) {

    }

    override fun preloadAd(param: JSONObject, callback: JsCallback) {
        scope.launch(Dispatchers.Main) {
            val activity = activity
            // The qualified name is needed because the JsCallback parameter shadows the callback
            // field.
            if (activity == null || !this@GameContainerBridgeInterfaceProxy.callback.isActivityRunning()) {
                return@launch
            }
            bridge?.preloadAdWithCallback(activity, param, callback)
        }
    }


    override fun preloadBidAd(jsonObject: JSONObject) {

    }

    override fun showDaoliangPage(jsonObject: JSONObject) {

    }

    override fun showNoNetworkDialog(jsonObject: JSONObject) {

    }

    override fun triggerBehavior(jsonObject: JSONObject) {

    }

    override fun configPush(jsonObject: JSONObject) {

    }

    /**
     * Must be called before release() for any play duration to be reported; calling it again
     * restarts the measurement.
     */
    fun markStartTime() {
        startTime = System.currentTimeMillis()
    }

    /**
     * The host's foreground, background and exit notices go to the bridge's onStartDefault,
     * onResumeDefault and onStopDefault in that order; none of them does anything before a bridge
     * exists.
     */
    fun notifyForeground() {
        bridge?.onStartDefault()
    }

    fun notifyBackground() {
        bridge?.onResumeDefault()
    }

    fun notifyExit() {
        bridge?.onStopDefault()
    }

    fun dispatchGameState(state: String, gameInfo: GameInfo) {
        // A start is accepted only when no fetch is in flight and no game is set; any later
        // dispatch is only logged. An empty rawName ends the attempt with a failure report before
        // any state is checked.
        if (!loading && this.gameInfo == null) {
            if (gameInfo.rawName.isEmpty()) {
                if (!callback.isActivityRunning()) {
                    return
                }
                callback.onRequestGameFailed(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
                return
            }
            EventLogger.trackRange(
                StringDecoder.decode("") + state,
                gameInfo.rawName,
                gameInfo.authToken
            )
            // Two of the decoded states lead to a fresh HTTP fetch, one to the cached path, and
            // any other state is only logged.
            when (state) {
                StringDecoder.decode("") -> {
                    fetchGameInfo(gameInfo)
                }
                StringDecoder.decode("") -> {
                    fetchGameInfo(gameInfo)
                }
                StringDecoder.decode("") -> {
                    handleCachedGame(gameInfo)
                }
                else -> {
                    EventLogger.info(StringDecoder.decode("") + state)
                }
            }
        } else {
            EventLogger.trackEvent(StringDecoder.decode(""))
        }
    }

    @MainThread
    fun release() {
        // Runs first, while startTime and gameInfo are still intact.
        reportPlayDuration()
        gameInfo?.let { info ->
            EventLogger.trackRange(
                StringDecoder.decode(""),
                info.rawName,
                info.authToken
            )
        }
        bridge?.notifyMainThread()
        gameProxyController.release()
        // The monitor is stopped before its scope is cancelled, and the UI scope is cancelled
        // last, so no posted UI work runs after teardown.
        memoryMonitor.stop()
        monitorScope.cancel()
        scope.cancel()
    }
}
