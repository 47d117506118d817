/*
 * Hosts a game page in a WebView fragment. Once game data arrives, it picks one host-side overlay
 * builder from the account state and the game's settings flags, mounts it, and forwards later
 * task, ad, reward and lifecycle callbacks to it. Loading runs through the splash loading view:
 * finishGameLaunch sets isFinishGameLaunch, and SplashAdLoadingCallback sets isFinishSplashAd.
 * When the splash gate applies, whichever finishes second calls callUIBuilderFinishGameLaunch.
 * isFirstLoadGame keeps first-load timing, counters, ad setup and analytics to a single run.
 * EventBus registration and the ad listener are tied to the view's lifetime, and back presses open
 * an exit dialog chosen by the builder's type.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.biz.base.model.AccountInfo
import com.biz.base.model.AdListener
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.AppBackgroundEvent
import com.biz.base.model.AppForegroundEvent
import com.biz.base.model.AppProduct
import com.biz.base.model.BaseGameContainer
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.CustomOutsideView
import com.biz.base.model.EventLogger
import com.biz.base.model.GameHttpApi
import com.biz.base.model.GameInfo
import com.biz.base.model.GameLifecycleEvent
import com.biz.base.model.GameStorage
import com.biz.base.model.GameSwitchInfo
import com.biz.base.model.JsCallback
import com.biz.base.model.OutsideAppStoreAuditHolder
import com.biz.base.model.OutsideAppStoreAuditView
import com.biz.base.model.Progress
import com.biz.base.model.RedBagReward
import com.biz.base.model.RedPacketTipsManager
import com.biz.base.model.RewardConfig
import com.biz.base.model.ScopeLocator
import com.biz.base.model.ServiceLocator
import com.biz.base.model.StatisticianLocator
import com.biz.base.model.StringDecoder
import com.biz.base.model.TaskValue
import com.biz.base.model.WebRequestCall
import com.biz.base.model.showShortToast
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp
import com.daltatix.yhyyb.game.bussiness.container.builder.EnhancedRedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.SpeedPassOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhanceRedPacketExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPassExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessFragmentGameContainerBinding
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragment
import com.daltatix.yhyyb.game.bussiness.widget.GameBusinessSplashAdLoadingView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * 通用游戏容器，负责承载游戏 WebView、协调界面更新以及与各业务组件的交互。
 */
abstract class GameContainerFragment : GameWebFragment() {

    /**
     * ViewBinding 占位，负责引用布局中的控件。
     */
    private var binding: WanGameBusinessFragmentGameContainerBinding? = null

    /**
     * 错误提示视图懒加载结果缓存。
     */
    private var errorView: View? = null

    /**
     * 首次加载记录的起始时间戳。
     */
    private var firstLoadGameStartTime = 0L

    /**
     * 用户感知的首次加载起始时间，应用回到前台时会重新计时。
     */
    private var firstLoadGameStartTime4User: Long = 0L

    /**
     * 游戏 WebView 的资源请求拦截器。
     */
    private var gameWebRequestCall: WebRequestCall? = null

    /**
     * 标记游戏是否已启动完成。
     */
    internal var isFinishGameLaunch = false

    /**
     * 标记开屏广告是否已完成展示。
     */
    internal var isFinishSplashAd = false

    /**
     * 当前展示的游戏 UI 构造器，负责同步宿主层的状态。
     */
    internal var uiBuilder: BaseGameContainer? = null

    /**
     * 标记是否已处理过 WebView 渲染进程崩溃。
     */
    private var isRenderProcessGoneHandled = false

    /**
     * Java/JS 交互代理实现。
     */
    val bridgeInterfaceProxy = GameContainerBridgeInterfaceProxy(this)

    /**
     * 游戏配置中的真实游戏链接。
     */
    private var realEmbeddedGameUrl: String = ""

    /**
     * 是否为首个加载的游戏界面。
     */
    var isFirstLoadGame = true

    /**
     * 当前上下文对应的游戏运行控制器。
     */
    internal val gameRunningController: RedPacketTipsManager?
        get() = ScopeLocator.findScopedService(context.toString())

    /**
     * SDK 弹窗通知监听，用于及时刷新 UI。
     */
    private val fromAppDialogNotification by lazy {
        // Created on first access and holds this fragment, so its callbacks can read uiBuilder,
        // bGameLoaded and bridgeInterfaceProxy. The lazy delegate returns the same instance every
        // time, so the add in onViewCreated and the remove in onDestroyView refer to one listener.
        FromAppDialogNotificationListener(this)
    }

    /**
     * 开屏广告展示状态监听。
     */
    private val onSplashAdLoadingCallback by lazy {
        // The same lazily created instance is assigned to the splash loading view's callback each
        // time onViewCreated runs.
        SplashAdLoadingCallback(this)
    }

    /**
     * 是否需要展示开屏广告。
     */
    abstract fun needSplashAd(): Boolean

    /**
     * 构造一个二次封装的方法，判断是否需要展示开屏广告。
     */
    private fun needSplashAdWrapper(): Boolean {
        // The splash gate applies only when the subclass asks for it and the current builder
        // answers canHandleBack() with true. While uiBuilder is still null, the comparison with
        // true fails and the result is false, so finishGameLaunch does not wait for a splash.
        return if (needSplashAd()) {
            uiBuilder?.canHandleBack() == true
        } else {
            false
        }
    }

    /**
     * 隐藏开屏加载视图，通知 UI 构造器游戏启动完成并开始计时统计。
     */
    internal fun callUIBuilderFinishGameLaunch() {
        // The loading view is hidden unconditionally. The builder update and the start of
        // statistics run only when the proxy already holds game info. This is reached from
        // finishGameLaunch or from onSplashClosed, whichever completes the pair.
        binding?.splashAdLoadingView?.hide()
        bridgeInterfaceProxy.gameInfo?.let { gameInfo ->
            uiBuilder?.onUpdate(gameInfo)

            // The statistician is looked up by the context's toString(), the same key used for
            // every scoped lookup in this class, so it must have been registered under that exact
            // string.
            context?.let {
                StatisticianLocator.findStatistician(it.toString())?.startStatistics(it)
            }
        }
    }

    /**
     * 根据游戏配置创建对应的运营 UI 构造器。
     */
    private fun createUIBuilder(gameInfo: GameInfo) {
        // The context's toString() is the store key handed to every builder. The ad listener
        // compares its store argument against it to drop events meant for another screen.
        val store = requireContext().toString()
        // Branches are tested in order and the first match wins. For example, a game with both
        // isSinglePage and isAdEnabled true gets the audit holder, not the speed-pass builder.
        uiBuilder = when {
            // 单页游戏
            gameInfo.settings?.isSinglePage == true -> {
                // Any item action on this holder simply finishes the activity through exitPage.
                OutsideAppStoreAuditHolder(requireContext(), store, object :
                    OutsideAppStoreAuditHolder.ItemActionListener {
                    override fun onItemAction(cardIndex: Int) {
                        exitPage()
                    }
                })
            }

            // This is checked before the ad, offline and keep-screen-on flags, so these account
            // states override the game's own mode settings.
            GameBusinessSdk.adProvider?.isVipOrSpecial() == true || GameBusinessSdk.adProvider?.isWelfareVip() == true -> {
                // 审核模式下使用商城审核视图
                if (GameBusinessSdk.adProvider?.isWelfareVip() == true) {
                    OutsideAppStoreAuditHolder(requireContext(), store, object :
                        OutsideAppStoreAuditHolder.ItemActionListener {
                        override fun onItemAction(cardIndex: Int) {
                            exitPage()
                        }
                    })
                } else {
                    OutsideAppStoreAuditView(requireContext(), store, object :
                        OutsideAppStoreAuditView.ActionListener {
                        override fun onAction(i: Int) {
                            showMoreDialog()
                        }
                    })
                }
            }

            // 极速通关
            gameInfo.settings?.isAdEnabled == true -> {
                // start() asks the activity-scoped view model to open another game, passing
                // rawName and authToken where other callers pass a product id and name.
                // finish(true) leaves at once, while finish(false) asks for confirmation first.
                SpeedPassOutsideGameUIBuilder(
                    requireContext(), store, object :
                        SpeedPassOutsideGameUIBuilder.SpeedPassCallback {
                        override fun start() {
                            activity?.let { act ->
                                GameContainerViewModel.get(act)
                                    .notifyOpenOtherGame(
                                        gameInfo,
                                        gameInfo.rawName,
                                        gameInfo.authToken
                                    )
                            }
                        }

                        override fun finish(isFinished: Boolean) {
                            if (isFinished) {
                                exitPage()
                            } else {
                                showExitGameDialogOnSpeedPass()
                            }
                        }
                    }
                )
            }

            // 增强红包
            gameInfo.settings?.isOffline == true -> {
                // The three open callbacks do nothing once the fragment has lost its context. Exit
                // requests carry the builder's index and progress into the exit dialog.
                EnhancedRedPacketOutsideGameUIBuilder(
                    requireContext(), store, object :
                        EnhancedRedPacketOutsideGameUIBuilder.EnhancedRedPacketBuilderListener {
                        override fun onOpenPrimary() {
                            context?.let {
                                GameBusinessSdk.adProvider?.openPageByStringR(it, StringDecoder.decrypt(""))
                            }
                        }

                        override fun onOpenSecondary() {
                            context?.let {
                                GameBusinessSdk.adProvider?.openPageByStringF(it, StringDecoder.decrypt(""))
                            }
                        }

                        override fun onOpenTertiary() {
                            context?.let {
                                GameBusinessSdk.adProvider?.openPageByStringK(it, StringDecoder.decrypt(""))
                            }
                        }

                        override fun onExitRequested(index: Int, progress: Progress?) {
                            showExitGameDialogOnEnhancedRedPacket(index, progress)
                        }

                        override fun onGameClick(product: AppProduct) {
                            activity?.let { act ->
                                GameContainerViewModel.get(act)
                                    .notifyOpenOtherGame(gameInfo, product.prdId, product.productName)
                            }
                        }

                        override fun onExit() {
                            exitPage()
                        }
                    }
                ).also { builder ->
                    builder.showEvents.observe(this) { event ->
                        context?.let { ctx ->
                            bridgeInterfaceProxy.gameInfo?.let { info ->
                                GameBusinessSdk.adProvider?.reportEnhancedRedPacketShow(
                                    ctx,
                                    info.rawName,
                                    info.authToken,
                                    event.primaryValue,
                                    event.secondaryValue,
                                    store
                                )
                            }
                        }
                    }

                    // The show and click observers use the fragment as lifecycle owner. They
                    // report with the proxy's current game info, not with the gameInfo this
                    // builder was created from.
                    builder.clickEvents.observe(this) { event ->
                        context?.let { ctx ->
                            bridgeInterfaceProxy.gameInfo?.let { info ->
                                GameBusinessSdk.adProvider?.reportEnhancedRedPacketClick(
                                    ctx,
                                    info.rawName,
                                    info.authToken,
                                    event.primaryValue,
                                    event.secondaryValue,
                                    store
                                )
                            }
                        }
                    }
                }
            }

            // 红包
            gameInfo.settings?.isKeepScreenOn == true -> {
                // A claimed reward forwards its text and progress into the more-games dialog. A
                // dismissed reward tells the bridge proxy that the game went to the background.
                RedPacketOutsideGameUIBuilder(
                    requireContext(),
                    store,
                    object : RedPacketOutsideGameUIBuilder.RedPacketListener {
                        override fun onRewardClaimed(reward: String, currentProgress: Int) {
                            showMoreDialog(reward, currentProgress)
                        }

                        override fun onRewardDismissed() {
                            bridgeInterfaceProxy.notifyBackground()
                        }
                    }
                ).also { builder ->
                    builder.rewardData.observe(this) { event ->
                        context?.let { ctx ->
                            bridgeInterfaceProxy.gameInfo?.let { info ->
                                GameBusinessSdk.adProvider?.showWithdrawDialog(
                                    ctx,
                                    info.rawName,
                                    info.authToken,
                                    event.isGetRewards,
                                    event.rewards,
                                    event.from,
                                    store
                                )

                                // Each reward-data event also emits one analytics record built
                                // from the gameInfo captured when the builder was created, while
                                // the dialog call above uses the proxy's current info.
                                val jsonObject = JSONObject()
                                jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                                jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                                jsonObject.put(StringDecoder.decrypt(""), gameInfo.rawName)
                                jsonObject.put(StringDecoder.decrypt(""), gameInfo.authToken)
                                AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
                            }
                        }
                    }

                    // The page index falls back to -1 when the game has no settings, and the
                    // builder's event supplies all the flags, trigger and source.
                    builder.viewState.observe(this) { event ->
                        context?.let { ctx ->
                            bridgeInterfaceProxy.gameInfo?.let { g ->
                                GameBusinessSdk.adProvider?.openRewardDetail(
                                    ctx,
                                    g.settings?.pageIndex ?: -1,
                                    g.rawName,
                                    g.authToken,
                                    event.isRewardFlag,
                                    event.isRedpacketFlag,
                                    event.isNewUserRewardFlag,
                                    event.isFirstFlag,
                                    event.isInGameRankFlag,
                                    event.trigger,
                                    event.from,
                                    store
                                )

                                val jsonObject = JSONObject()
                                jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                                jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                                jsonObject.put(StringDecoder.decrypt(""), gameInfo.rawName)
                                jsonObject.put(StringDecoder.decrypt(""), gameInfo.authToken)
                                AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
                            }
                        }
                    }
                }
            }

            // 默认
            else -> {
                // Closing this view opens the more-games dialog and then records an analytics
                // event. Its state observer passes false for the rank flag and empty strings for
                // trigger and source, where the red-packet branch passes values from the event.
                CustomOutsideView(
                    requireContext(),
                    store,
                    object : CustomOutsideView.Callback2 {
                        override fun onClose() {
                            showMoreDialog()

                            val jsonObject = JSONObject()
                            jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            jsonObject.put(StringDecoder.decrypt(""), gameInfo.rawName)
                            jsonObject.put(StringDecoder.decrypt(""), gameInfo.authToken)
                            AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
                        }
                    }
                ).also { builder ->
                    builder.stateLiveData.observe(this) { event ->
                        context?.let { ctx ->
                            bridgeInterfaceProxy.gameInfo?.let { g ->
                                GameBusinessSdk.adProvider?.openRewardDetail(
                                    ctx,
                                    g.settings?.pageIndex ?: -1,
                                    g.rawName,
                                    g.authToken,
                                    event.isRewardFlag,
                                    event.isRedpacketFlag,
                                    event.isNewUserRewardFlag,
                                    event.isFirstFlag,
                                    false, "", "",
                                    store
                                )

                                val jsonObject = JSONObject()
                                jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                                jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                                jsonObject.put(StringDecoder.decrypt(""), gameInfo.rawName)
                                jsonObject.put(StringDecoder.decrypt(""), gameInfo.authToken)
                                AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 极速通关模式下退出前的确认弹窗。
     */
    private fun showExitGameDialogOnSpeedPass() {
        // Both the activity and the proxy's game info are required. If either is missing, no
        // dialog appears, yet onBackPressed still returns true.
        val act = activity ?: return
        val gameInfo = bridgeInterfaceProxy.gameInfo ?: return

        // Only a confirm finishes the activity; a dismiss leaves the game running.
        GameSpeedPassExitMoreDialog.show(act, gameInfo, object : ConfirmDialogListener {
            override fun onConfirm() {
                exitPage()
            }

            override fun onDismiss() {}
        })
    }

    /**
     * 增强红包模式下退出前的确认弹窗。
     */
    private fun showExitGameDialogOnEnhancedRedPacket(
        index: Int = -1,
        progress: Progress?
    ) {
        // index defaults to -1 and progress may be null. Back press passes the builder's own
        // current values.
        val act = activity ?: return
        val gameInfo = bridgeInterfaceProxy.gameInfo ?: return

        GameEnhanceRedPacketExitMoreDialog.show(
            act,
            gameInfo,
            progress,
            index,
            object : GameEnhanceRedPacketExitMoreDialog.EnhancedRedPacketExitListener {
                override fun onGameClick(product: AppProduct) {
                    activity?.let { act ->
                        GameContainerViewModel.get(act)
                            .notifyOpenOtherGame(gameInfo, product.prdId, product.productName)
                    }
                }

                override fun onExit() {
                    exitPage()
                }
            })
    }

    /**
     * 弹出更多游戏推荐弹窗，支持快捷积分和跳转游戏。
     */
    private fun showMoreDialog(
        nextTaskReward4Shortcut: String = "",
        currentGameLevel: Int = -1
    ) {
        // The reward text defaults to empty and the level to -1 for callers without them, such as
        // the default view's close or the audit view action.
        val act = activity ?: return
        val gameInfo = bridgeInterfaceProxy.gameInfo ?: return
        GameExitMoreDialog.show(
            act, gameInfo, nextTaskReward4Shortcut, currentGameLevel,
            object : GameExitMoreDialog.ExitCallback {
                override fun onGameClick(product: AppProduct) {
                    activity?.let { act ->
                        GameContainerViewModel.get(act)
                            .notifyOpenOtherGame(gameInfo, product.prdId, product.productName)
                    }
                }

                // The shortcut reward relaunches the same game through the controller, carrying
                // the amount and the theme name, or an empty string when settings are missing.
                override fun onShortcutReward(amount: String) {
                    context?.let {
                        GameContainerController.Companion.instance.openGame(
                            it,
                            gameInfo.rawName,
                            gameInfo.authToken,
                            gameInfo.settings?.themeName ?: "",
                            amount
                        )
                    }
                }

                override fun onExit() {
                    exitPage()
                }
            }
        )
    }

    /**
     * Most exit paths here end in this call, which finishes the hosting activity rather than only
     * removing the fragment.
     */
    override fun exitPage() {
        activity?.finish()
    }

    /**
     * Returns null until onCreateView has set binding. The same holds for the root and WebView
     * container getters below.
     */
    override fun getFeedAdContainer(): ViewGroup? {
        return binding?.feedAdContainer
    }

    override fun getRootView(): View? {
        return binding?.root
    }

    override fun getWebViewContainer(): ViewGroup? {
        return binding?.webviewContainer
    }

    /**
     * Does nothing until showErrorView has inflated the stub.
     */
    override fun hideErrorView() {
        errorView?.visibility = View.GONE
    }

    /**
     * The bridge gets both this fragment and the proxy. onViewCreated later casts it back to
     * WebBridgeInterfaceImp to configure the white-screen checks.
     */
    override fun initBridgeInterface() {
        bridgeInterface = WebBridgeInterfaceImp(this, bridgeInterfaceProxy)
    }

    /**
     * 首次加载失败时上报加载错误。
     */
    fun markLoadError() {
        // Reports at most once. Clearing isFirstLoadGame here also makes a later finishGameLaunch
        // take the non-first path and stops onAppBackEvent from reporting.
        if (isFirstLoadGame) {
            isFirstLoadGame = false

            // Game info may still be null here, so every field falls back to an empty string or
            // false.
            val gameInfo = bridgeInterfaceProxy.gameInfo

            val jsonObject = JSONObject()
            jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            jsonObject.put(StringDecoder.decrypt(""), gameInfo?.authToken ?: "")
            jsonObject.put(StringDecoder.decrypt(""), gameInfo?.rawName ?: "")
            jsonObject.put(StringDecoder.decrypt(""), gameInfo?.rawName ?: "")
            jsonObject.put(StringDecoder.decrypt(""), gameInfo?.authToken ?: "")
            jsonObject.put(StringDecoder.decrypt(""), gameInfo?.settings?.isNightMode == true)
            jsonObject.put(StringDecoder.decrypt(""), gameInfo?.settings?.isAutoFlip == true)
            AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
        }
    }

    /**
     * 加载真实游戏资源。
     */
    override fun onLoadGame(gameInfo: GameInfo) {
        // The per-name group counter rises on every load. The duration event and the first-launch
        // record read a per-name count back through loadGroupInt.
        super.onLoadGame(gameInfo)
        GameStorage.instance.incrementGroupCounter(gameInfo.rawName)

        binding?.splashAdLoadingView?.loadGame(gameInfo)
        // An empty string is loaded when settings or the URL are missing. The stored URL is also
        // the last line of the diagnostic text built on first launch.
        realEmbeddedGameUrl = gameInfo.settings?.embeddedGameUrl ?: ""
        loadUrl(realEmbeddedGameUrl)

        // The proxy's start mark is taken only after the URL load has been issued.
        bridgeInterfaceProxy.markStartTime()
    }

    /**
     * 解析请求到的游戏数据并驱动 UI 更新。
     */
    override fun onRequestGameSuccess(gameInfo: GameInfo) {
        // 创建好对应UI生成器
        createUIBuilder(gameInfo)

        // 挂载UI生成器View
        binding?.customModelContainer?.let {
            // createUIBuilder always assigns a builder through its else branch, so it is attached
            // here whenever the custom container exists.
            uiBuilder?.attachView(it, gameInfo)
        }

        // The scene manager and the statistician are both found by the same context string key
        // used as the builder store.
        context?.toString()?.let { ctx ->
            getPropsSceneManager(ctx)?.start(gameInfo)
            StatisticianLocator.findStatistician(ctx)?.setGameInfo(gameInfo)
        }

        // The global counter raised here is lowered in finishGameLaunch's first-load block.
        GameStorage.instance.incrementCounter()

        // The splash gate is evaluated only now that uiBuilder exists, so the new builder's
        // canHandleBack() decides whether the loading view waits for a splash.
        binding?.splashAdLoadingView?.onRunningGame(gameInfo, needSplashAdWrapper())
    }

    /**
     * 处理游戏请求失败，向用户展示错误信息。
     */
    override fun onRequestGameFailed(code: String, message: String) {
        // Only one specific code gets a blocking dialog that exits on confirm. Every other code
        // shows a short toast, and nothing is shown if the context is gone.
        if (code == StringDecoder.decrypt("")) {
            GameAbnormalTipsDialog.show(requireContext(), message, object :
                ConfirmDialogListener {
                override fun onConfirm() {
                    exitPage()
                }

                override fun onDismiss() {}
            })
        } else {
            context?.run {
                showShortToast(this, message)
            }
        }
    }

    /**
     * 同步任务成功后通知 UI 构造器。
     */
    override fun onSyncTaskSuccess(rewardConfig: RewardConfig) {
        // Each sync callback runs the base handler first and reaches the builder only when game
        // info is known. Builder hook names differ from the callbacks: success goes to
        // onCloseEvent, begin to onHideEvent and end to onClickEvent.
        super.onSyncTaskSuccess(rewardConfig)
        val info = bridgeInterfaceProxy.gameInfo ?: return
        uiBuilder?.onCloseEvent(info, rewardConfig)
    }

    /**
     * 同步任务开始时通知 UI 构造器。
     */
    override fun onSyncTaskBegin(accountInfo: AccountInfo) {
        super.onSyncTaskBegin(accountInfo)
        val info = bridgeInterfaceProxy.gameInfo ?: return
        uiBuilder?.onHideEvent(info, accountInfo)
    }

    /**
     * 同步任务结束时通知 UI 构造器。
     */
    override fun onSyncTaskEnd(taskValue: TaskValue) {
        super.onSyncTaskEnd(taskValue)
        val info = bridgeInterfaceProxy.gameInfo ?: return
        uiBuilder?.onClickEvent(info, taskValue)
    }

    /**
     * 激励视频发放奖励后通知 UI 构造器。
     */
    override fun onVideoAdGetReward(redBagReward: RedBagReward) {
        // Forwarded without a game-info check, unlike the sync callbacks above.
        super.onVideoAdGetReward(redBagReward)
        uiBuilder?.onMessage(redBagReward)
    }

    /**
     * ARPU 阈值状态变化时通知 UI 构造器。
     */
    override fun onArpuThresholdReached(isReached: Boolean) {
        super.onArpuThresholdReached(isReached)
        // The threshold state goes straight to the builder's visibility hook after the base
        // handler runs.
        uiBuilder?.onVisibilityChanged(isReached)
    }

    /**
     * 极速通关记录完成后通知 UI 构造器。
     */
    override fun onSpeedPassRecordFinish() {
        super.onSpeedPassRecordFinish()
        uiBuilder?.onSpeedPassFinish()
    }

    /**
     * 游戏加载前展示启动动画。
     */
    override fun onLoadingBegin(gameInfo: GameInfo, isDefaultTheme: Boolean) {
        super.onLoadingBegin(gameInfo, isDefaultTheme)
        binding?.splashAdLoadingView?.loadingBegin(gameInfo, isDefaultTheme)
    }

    override fun onCreateWebRequestCall(gameWebRequestCall: WebRequestCall?) {
        super.onCreateWebRequestCall(gameWebRequestCall)
        // Kept so shouldInterceptRequest can route resource requests through it. A null value
        // leaves every request to the base implementation.
        this.gameWebRequestCall = gameWebRequestCall
    }

    override fun onDownloadOfflinePackageProgress(progress: Float) {
        super.onDownloadOfflinePackageProgress(progress)
        binding?.splashAdLoadingView?.updateDownloadProgress(progress)
    }

    /**
     * 根据游戏生命周期事件通知 WebView。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameLifecycleCallback(event: GameLifecycleEvent) {
        // Runs on the main thread because WebView calls must happen there. The resumed flag only
        // selects which argument is passed.
        if (event.isResumed) {
            mWebView?.u(StringDecoder.decrypt(""))
        } else {
            mWebView?.u(StringDecoder.decrypt(""))
        }
    }

    /**
     * 切换到其他游戏详情视图
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchGame(event: GameSwitchInfo) {
        // The event is logged before the game-info check, so switches are logged even when nothing
        // is opened.
        EventLogger.instance.info(StringDecoder.decrypt("") + event)

        val currentGame = bridgeInterfaceProxy.gameInfo ?: return

        activity?.let { act ->
            GameContainerViewModel.get(act)
                .notifyOpenOtherGame(currentGame, event.gameAppId, event.gameName)
        }
    }

    override fun onBackPressed(): Boolean {
        // Welfare VIP accounts return false, leaving the back press to the caller before the base
        // class sees it.
        if (GameBusinessSdk.adProvider?.isWelfareVip() == true) {
            return false
        }
        // The base class gets the first chance. If it declines and the game hasn't loaded, false
        // lets the activity handle back normally.
        if (!super.onBackPressed()) {
            if (!bGameLoaded) {
                return false
            }
            // Copied to a local so the smart casts in the when branches work, which Kotlin does
            // not allow on a mutable property.
            val builder = uiBuilder
            when (builder) {
                is RedPacketOutsideGameUIBuilder -> showMoreDialog(currentGameLevel = builder.currentGameLevel)
                is EnhancedRedPacketOutsideGameUIBuilder -> showExitGameDialogOnEnhancedRedPacket(
                    builder.currentIndex,
                    builder.currentProgress
                )
                is SpeedPassOutsideGameUIBuilder -> showExitGameDialogOnSpeedPass()
                else -> showMoreDialog(currentGameLevel = -1)
            }
        }
        // Once the game has loaded, true is returned even if the chosen dialog skipped itself for
        // missing activity or game info.
        return true
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?) {
        super.onConsoleMessage(consoleMessage)
        // Only one exact console message triggers a report. The try block discards any exception
        // from building or sending the record.
        if (consoleMessage?.message() == StringDecoder.decrypt("")) {
            try {
                val gameInfo = bridgeInterfaceProxy.gameInfo
                val jsonObject = JSONObject()
                jsonObject.put(StringDecoder.decrypt(""), gameInfo?.rawName ?: "")
                jsonObject.put(StringDecoder.decrypt(""), gameInfo?.authToken ?: "")
                AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
            } catch (e: Exception) {
                // 上报失败时忽略
            }
        }
    }

    override fun onRenderProcessGone(
        view: WebView?,
        detail: WebViewClient.RenderProcessGoneDetail?
    ): Boolean {
        // Handled once per fragment instance. Later notifications return true without another
        // report or dialog.
        if (isRenderProcessGoneHandled) return true
        isRenderProcessGoneHandled = true
        gameRunningController?.reportRewardLog(StringDecoder.decrypt(""))

        // Posted through ThreadUtils.runOnUiThread. The dialog's only button finishes the
        // activity.
        ThreadUtils.runOnUiThread {
            AlertDialog.Builder(requireContext())
                .setTitle(StringDecoder.decrypt(""))
                .setMessage(StringDecoder.decrypt(""))
                .setPositiveButton(StringDecoder.decrypt("")) { _, _ -> requireActivity().finish() }
                .show()
        }
        // Returning true reports the crash as handled to the WebView client.
        return true
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // Read once into a local. A null call, a null request or a null response from the call all
        // fall back to the base implementation.
        val call = gameWebRequestCall
        var response: WebResourceResponse? = null
        if (call != null && request != null) {
            response = call.call(request)
        }
        return response ?: super.shouldInterceptRequest(view, request)
    }

    override fun shouldMonitorGame(): Boolean {
        // False until game info exists; after that it is the settings flag, and missing settings
        // also give false.
        val gameInfo = bridgeInterfaceProxy.gameInfo ?: return false
        return gameInfo.settings?.isMonitorEnabled ?: false
    }

    /**
     * 展示加载失败视图，并上报加载错误。
     */
    override fun showErrorView() {
        // The stub is inflated once and cached, since a ViewStub can be inflated only once and
        // later calls must reuse errorView.
        if (errorView == null) {
            errorView = view?.findViewById<ViewStub>(R.id.view_stub_error)?.inflate()
        }
        errorView?.let {
            // The retry image must exist in the inflated layout because of the non-null assertion.
            // Tapping it reloads the page, and the listener is set again on each call.
            it.findViewById<ImageView>(R.id.ivRetry)!!.setOnClickListener {
                reload()
            }
            it.visibility = View.VISIBLE
        }
        // Only a first-load error produces a report; later errors just show the view.
        markLoadError()
    }

    override fun sensorNeedTimeCy(activity_status: String) {
        // Sends a duration event with the given status and the per-name count. An empty name is
        // used for both while game info is missing.
        val gameInfo = bridgeInterfaceProxy.gameInfo
        val count = GameStorage.instance.loadGroupInt(gameInfo?.rawName ?: "")
        AnalyticsTracker.trackDuration(
            activity_status,
            gameInfo?.rawName ?: "",
            gameInfo?.authToken ?: "",
            count
        )
    }

    /**
     * This container gives these video, question and no-network hooks empty bodies, so the calls
     * have no effect here.
     */
    override fun pauseVideo() {
    }

    override fun resumeVideo() {
    }

    override fun playLastVideo() {
    }

    override fun playNextVideo() {
    }

    override fun showVideoView() {
    }

    override fun hideVideoView() {
    }

    override fun setVideoQuestionListener(callback: JsCallback) {
    }

    override fun reportAnswer(index: Int) {
    }

    override fun setUserAgeVideoType(userAge: String) {
    }

    override fun setUserGenderVideoType(userGender: String) {
    }

    override fun showNoNetworkDialog() {
    }

    /**
     * 创建游戏布局视图。
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Stored before returning so later callbacks can reach the splash view, ad container and
        // WebView container.
        val _binding = WanGameBusinessFragmentGameContainerBinding.inflate(inflater, container, false)

        binding = _binding
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, which ties the @Subscribe handlers to the
        // view's lifetime.
        EventBus.getDefault().register(this)

        // The cast yields null for any other bridge implementation, and then no screen checks are
        // configured.
        val imp = bridgeInterface as? WebBridgeInterfaceImp
        if (imp != null) {
            // Both flags fall back to false when there is no ad provider.
            val checkWebScreen = GameBusinessSdk.adProvider?.verifySignature(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            ) ?: false
            val uploadCheckWebScreen = GameBusinessSdk.adProvider?.verifySignature(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            ) ?: false
            // 仅在未使用 X5 内核时检测白屏
            imp.setShouldCheckWebScreen(checkWebScreen && mWebView?.x5WebViewExtension == null)
            // Unlike the check flag, the upload flag does not depend on which WebView kernel is in
            // use.
            imp.setShouldUploadCheckWebScreen(uploadCheckWebScreen)
        }

        // Adding and removing use the same lazy instance, so onDestroyView detaches exactly this
        // listener.
        GameBusinessSdk.addAdListener(fromAppDialogNotification)
        binding?.splashAdLoadingView?.callback = onSplashAdLoadingCallback
        // The environment text shows only when video is ready, and finishGameLaunch fills it under
        // the same condition.
        binding?.gameEnvironmentInfo?.visibility = if (!GameBusinessSdk.isVideoReady) View.GONE else View.VISIBLE
    }

    /**
     * 视图销毁时释放加载视图、UI 构造器与各类监听。
     */
    override fun onDestroyView() {
        // The base class is torn down first. Then the loading view, builder and proxy are released
        // before the ad listener and EventBus registration are removed.
        super.onDestroyView()

        binding?.splashAdLoadingView?.dispose()
        uiBuilder?.onDestroy()
        bridgeInterfaceProxy.release()

        GameBusinessSdk.removeAdListener(fromAppDialogNotification)
        EventBus.getDefault().unregister(this)
    }

    /**
     * 页面恢复时通知统计器与 UI 构造器。
     */
    override fun onResume() {
        super.onResume()

        // Uses the same context key as the other lookups, sending the statistician a fixed label
        // each time the page resumes.
        context?.toString()?.let { ctx ->
            StatisticianLocator.findStatistician(ctx)?.onPageExit(StringDecoder.decrypt(""))
        }

        val gameInfo = bridgeInterfaceProxy.gameInfo
        // The current game info, possibly null, goes to the builder on every resume.
        uiBuilder?.onGameChanged(gameInfo)
    }

    /**
     * 页面暂停时通知交互代理与统计器。
     */
    override fun onPause() {
        super.onPause()
        // The proxy is notified before the statistician receives its pause label.
        bridgeInterfaceProxy.notifyExit()

        context?.toString()?.let { ctx ->
            StatisticianLocator.findStatistician(ctx)?.onPageEnter(StringDecoder.decrypt(""))
        }
    }

    /**
     * 记录应用切后台的事件。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onAppBackEvent(event: AppBackgroundEvent) {
        // Logged on every background event, but the report is sent only while the first load is
        // pending, meaning isFirstLoadGame is true and bGameLoaded is false.
        EventLogger.instance.info(StringDecoder.decrypt(""))

        if (!isFirstLoadGame || bGameLoaded) {
            return
        }

        val gameInfo = bridgeInterfaceProxy.gameInfo

        // Built with the same sequence of values as markLoadError, with empty strings and false
        // standing in for missing game info.
        val properties = JSONObject().apply {
            put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            put(StringDecoder.decrypt(""), gameInfo?.authToken ?: "")
            put(StringDecoder.decrypt(""), gameInfo?.rawName ?: "")
            put(StringDecoder.decrypt(""), gameInfo?.rawName ?: "")
            put(StringDecoder.decrypt(""), gameInfo?.authToken ?: "")
            put(StringDecoder.decrypt(""), gameInfo?.settings?.isNightMode == true)
            put(StringDecoder.decrypt(""), gameInfo?.settings?.isAutoFlip == true)
        }

        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), properties)
    }

    /** 启动游戏加载。 */
    fun startLoading() {
        binding?.splashAdLoadingView?.showAndLoading()
    }

    /**
     * 记录首次加载游戏的起始时间。
     */
    fun startRecordFirstLoadTime() {
        // Both timestamps start together, and only the user-facing one is reset by
        // onAppFrontEvent. Example: start at 1000 ms, return from background at 5000 and launch at
        // 7000 give a duration of 6000 and a duration4User of 2000.
        if (isFirstLoadGame) {
            firstLoadGameStartTime = System.currentTimeMillis()
            firstLoadGameStartTime4User = System.currentTimeMillis()
        } else {
            return
        }
    }

    /**
     * 记录应用切前台的事件。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppFrontEvent(event: AppForegroundEvent) {
        EventLogger.instance.info(StringDecoder.decrypt(""))

        // Only while the first load is still pending; afterwards foreground events just log.
        if (isFirstLoadGame && !bGameLoaded) {
            gameRunningController?.reportRewardLog(StringDecoder.decrypt(""))
            firstLoadGameStartTime4User = System.currentTimeMillis()
        }
    }

    /**
     * 游戏加载完成
     */
    override fun finishGameLaunch() {
        super.finishGameLaunch()

        // isFinishGameLaunch is set only on the first load, and onSplashClosed reads it to decide
        // whether it must finish the builder itself.
        if (isFirstLoadGame) {
            isFinishGameLaunch = true

            // Example: the launch finishes at 3 s while the splash still shows, so only a log
            // entry is made. The splash closes at 5 s, and onSplashClosed sees isFinishGameLaunch
            // and completes the builder.
            if (needSplashAdWrapper()) {
                if (isFinishSplashAd) {
                    gameRunningController?.reportRewardLog(StringDecoder.decrypt(""))
                    callUIBuilderFinishGameLaunch()
                } else {
                    gameRunningController?.reportRewardLog(StringDecoder.decrypt(""))
                    // 等待开屏广告结束
                }
            } else {
                gameRunningController?.reportRewardLog(StringDecoder.decrypt(""))
                callUIBuilderFinishGameLaunch()
            }
        } else {
            // After the first load, every launch finishes the builder immediately without any
            // splash gate.
            gameRunningController?.reportRewardLog(StringDecoder.decrypt(""))
            callUIBuilderFinishGameLaunch()
        }

        // Runs once. Clearing the flag makes later launches, load errors and background events
        // skip first-load handling.
        if (isFirstLoadGame) {
            isFirstLoadGame = false

            val gameInfo = bridgeInterfaceProxy.gameInfo

            // g is the shared storage instance; this block reads its per-name counts into the
            // record below.
            val g = GameStorage.instance

            // Raises the alternate per-name counter and lowers the global counter raised in
            // onRequestGameSuccess.
            g.incrementGroupCounterAlt(gameInfo?.rawName ?: "")
            g.decrementCounter()

            gameInfo?.let {
                GameHttpApi.logMessage(it.rawName)
            }

            // Ads are initialised only after the first game launch, with the game's night-mode
            // flag.
            GameBusinessSdk.initAds(gameInfo?.settings?.isNightMode == true)

            // If startRecordFirstLoadTime never ran, both start fields are still 0 and these
            // differences equal the current epoch milliseconds.
            val duration = System.currentTimeMillis() - firstLoadGameStartTime
            val duration4User = System.currentTimeMillis() - firstLoadGameStartTime4User

            if (GameBusinessSdk.isVideoReady) {
                val jsonStr = StringBuilder().apply {
                    append((gameInfo?.rawName ?: "") + "\n")
                    append((gameInfo?.authToken ?: "") + "\n")
                    append(StringDecoder.decrypt("") + (gameInfo?.settings?.isNightMode ?: false) + "\n")
                    append(StringDecoder.decrypt("") + (gameInfo?.settings?.isAutoFlip ?: false) + "\n")
                    append(StringDecoder.decrypt("") + duration + "\n")
                    append(StringDecoder.decrypt("") + duration4User + "\n")

                    // A non-null X5 extension is the test used throughout for whether the X5
                    // kernel backs this WebView. Only then is the TBS version added.
                    if (mWebView?.x5WebViewExtension != null) {
                        append(StringDecoder.decrypt("") + QbSdk.getTbsVersion(context) + "\n")
                    } else {
                        append(StringDecoder.decrypt(""))
                    }

                    append(StringDecoder.decrypt("") + realEmbeddedGameUrl + "\n")
                }

                binding?.gameEnvironmentInfo?.text = jsonStr.toString()
            } else {
                // Cleared when video is not ready, matching the hidden state set in onViewCreated.
                binding?.gameEnvironmentInfo?.text = ""
            }

            // 记录WebView首次加载完成
            val jsonObject = JSONObject()
            jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            jsonObject.put(StringDecoder.decrypt(""), gameInfo?.authToken ?: "")
            jsonObject.put(StringDecoder.decrypt(""), gameInfo?.rawName ?: "")
            jsonObject.put(StringDecoder.decrypt(""), gameInfo?.rawName ?: "")
            jsonObject.put(StringDecoder.decrypt(""), gameInfo?.authToken ?: "")
            // Durations are recorded in seconds as floats; for example, 2500 ms becomes 2.5.
            jsonObject.put(StringDecoder.decrypt(""), duration4User * 1.0f / 1000)
            jsonObject.put(StringDecoder.decrypt(""), duration * 1.0f / 1000)
            EventLogger.instance.info(StringDecoder.decrypt("") + duration)
            jsonObject.put(StringDecoder.decrypt(""), gameInfo?.settings?.isNightMode ?: false)
            jsonObject.put(StringDecoder.decrypt(""), gameInfo?.settings?.isAutoFlip ?: false)
            jsonObject.put(StringDecoder.decrypt(""), g.loadGroupIntAlt(gameInfo?.rawName ?: ""))
            jsonObject.put(StringDecoder.decrypt(""), g.loadGroupInt(gameInfo?.rawName ?: ""))
            jsonObject.put(StringDecoder.decrypt(""), mWebView?.x5WebViewExtension != null)
            jsonObject.put(StringDecoder.decrypt(""), QbSdk.getTbsVersion(context))
            // consumeFlag is read here exactly once, on the first launch only.
            jsonObject.put(StringDecoder.decrypt(""), g.consumeFlag())

            // The toast shows the raw millisecond duration and the kernel label, with the TBS
            // version appended only for the X5 kernel.
            if (GameBusinessSdk.isVideoReady) {
                var tbsInfo = ""
                val s1 = if (mWebView?.x5WebViewExtension != null) {
                    val kernelName = StringDecoder.decrypt("")
                    tbsInfo = StringDecoder.decrypt("") + QbSdk.getTbsVersion(context)
                    kernelName
                } else {
                    StringDecoder.decrypt("")
                }
                ToastUtils.showLong(
                    StringDecoder.decrypt("") + duration + StringDecoder.decrypt("") + s1 + " " + tbsInfo
                )
            }

            // The first-launch record is sent last, after the diagnostic text and the optional
            // toast.
            AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
        }
    }

    /**
     * SDK 弹窗通知监听，根据当前 UI 构造器刷新状态。
     */
    private class FromAppDialogNotificationListener(private val fragment: GameContainerFragment) : AdListener {
        /**
         * Every callback except onAdMessage and onAdDismissed ignores events while the view is
         * gone, the game isn't loaded, or the store differs from this fragment's context key. That
         * keeps another screen's ad events away from this builder.
         */
        override fun onAdPlayed(shouldReport: Boolean, store: String) {
            if (fragment.view == null || !fragment.bGameLoaded) {
                return
            }

            val context = fragment.context?.toString() ?: return

            val uiBuilder = fragment.uiBuilder ?: return

            if (store != context) {
                return
            }

            // Only the enhanced red-packet builder reacts to an ad being played; other builder
            // types ignore it.
            if (uiBuilder is EnhancedRedPacketOutsideGameUIBuilder) {
                uiBuilder.updateRewardState(fragment.bridgeInterfaceProxy.gameInfo, shouldReport)
            }
        }

        override fun onAdMessage(reason: String) {
            // No action needed here
        }

        override fun onAdChanged(isVerifyUser: Boolean, store: String) {
            if (fragment.view == null || !fragment.bGameLoaded) {
                return
            }

            val context = fragment.context?.toString() ?: return

            val uiBuilder = fragment.uiBuilder ?: return

            if (store != context) {
                return
            }

            // Only the red-packet builder reacts, receiving the verify-user flag with the current
            // game info.
            if (uiBuilder is RedPacketOutsideGameUIBuilder) {
                uiBuilder.onTaskSkipped(fragment.bridgeInterfaceProxy.gameInfo, isVerifyUser)
            }
        }

        override fun onAdResult(isNeglect: Boolean, isFree: Boolean, isCertAuthValid: Boolean, isCertAuthFallback: Boolean, store: String) {
            if (fragment.view == null || !fragment.bGameLoaded) {
                return
            }

            val context = fragment.context?.toString() ?: return

            val uiBuilder = fragment.uiBuilder ?: return

            if (store != context) {
                return
            }

            // For the default view, the game event queue is marked completed when any of the three
            // flags is true, and isNeglect is not consulted. The red-packet builder is asked to
            // close regardless of the flags, and other builders ignore the result.
            when (uiBuilder) {
                is CustomOutsideView -> {
                    if (isFree || isCertAuthValid || isCertAuthFallback) {
                        val eventQueue = getGameEventQueue(context)
                        eventQueue?.eventCompleted()
                    }
                }
                is RedPacketOutsideGameUIBuilder -> {
                    uiBuilder.onCloseRequested()
                }
            }
        }

        /**
         * Runs without the view, load or store checks, so any dismissal refreshes the resolved
         * service, hides the builder and marks the game as back in the foreground.
         */
        override fun onAdDismissed() {
            val context = fragment.context?.toString() ?: return

            val service = ServiceLocator.resolveService(context)
            service?.refreshFromSdk()

            fragment.uiBuilder?.onHide()
            fragment.bridgeInterfaceProxy.notifyForeground()
        }

        override fun onAdRevenue(value: Double, store: String) {
            if (fragment.view == null || !fragment.bGameLoaded) {
                return
            }

            val context = fragment.context?.toString() ?: return

            val uiBuilder = fragment.uiBuilder ?: return

            if (store != context) {
                return
            }

            // The revenue value is passed to the red-packet builder as its progress; other
            // builders ignore it.
            if (uiBuilder is RedPacketOutsideGameUIBuilder) {
                uiBuilder.setProgress(value)
            }
        }
    }

    /**
     * 开屏广告加载结束回调。
     */
    private class SplashAdLoadingCallback(private val fragment: GameContainerFragment) : GameBusinessSplashAdLoadingView.SplashAdCallback {
        override fun onSplashClosed() {
            // Guarded so that repeated close callbacks act only once.
            if (fragment.isFinishSplashAd) {
                return
            }

            fragment.isFinishSplashAd = true

            // Mirrors finishGameLaunch. If the game already launched, the builder is finished now;
            // otherwise finishGameLaunch does it later because isFinishSplashAd is now true.
            if (fragment.isFinishGameLaunch) {
                fragment.gameRunningController?.reportRewardLog(StringDecoder.decrypt(""))
                fragment.callUIBuilderFinishGameLaunch()
            } else {
                fragment.gameRunningController?.reportRewardLog(StringDecoder.decrypt(""))
                // 等待游戏加载结束
            }
        }
    }
}
