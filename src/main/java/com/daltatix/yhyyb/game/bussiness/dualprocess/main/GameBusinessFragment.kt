/*
 * Hosts a web game in a fragment. It binds to GameProcessService in a separate process, chooses
 * one outside-game UI builder from the game's settings, and coordinates the splash ad with the
 * game's launch. startLoadGame reads the fragment arguments, builds a GameInfo and dispatches it
 * through bridgeInterfaceProxy. onRequestGameSuccess then creates and attaches uiBuilder, and
 * finishGameLaunch and the splash callback meet through two flags before the builder is told the
 * game is running. Ad results reach the builder only when their key equals the context string, the
 * same key the builder was created with. onViewCreated registers EventBus, the ad listener and the
 * service binding, and onDestroyView undoes each of them.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import com.biz.base.model.AppProduct
import com.biz.base.model.BaseGameContainer
import com.biz.base.model.GameInfo
import com.biz.base.model.IVerifyService
import com.biz.base.model.Progress
import com.biz.base.model.BoolState
import com.biz.base.model.RedBagReward
import com.biz.base.model.RewardConfig
import com.biz.base.model.ServiceType
import com.biz.base.model.StringDecoder
import com.biz.base.model.EventLogger
import com.biz.base.model.AppBackgroundEvent
import com.biz.base.model.AppForegroundEvent
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.OutsideAppStoreAuditView
import com.biz.base.model.OutsideAppStoreAuditHolder
import com.biz.base.model.CustomOutsideView
import com.biz.base.model.AccountInfo
import com.biz.base.model.TaskValue
import com.biz.base.model.WebRequestCall
import com.biz.base.model.GameStorage
import com.biz.base.model.StatisticianLocator
import com.biz.base.model.ServiceLocator
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.GameHttpApi
import com.biz.base.model.BroadcastSender
import com.biz.base.model.JsCallback
import com.biz.base.model.AdListener
import com.biz.base.model.GameSwitchInfo
import com.biz.base.model.showShortToast
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameAbnormalTipsDialog
import com.daltatix.yhyyb.game.bussiness.container.GameContainerBridgeInterfaceProxy
import com.daltatix.yhyyb.game.bussiness.container.GameContainerViewModel
import com.daltatix.yhyyb.game.bussiness.container.GameExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.container.builder.EnhancedRedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.SpeedPassOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhanceRedPacketExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPassExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessFragmentGameContainerBinding
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessService
import com.daltatix.yhyyb.game.bussiness.fragment.GameBaseFragment
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameDebugFloat
import com.daltatix.yhyyb.game.bussiness.widget.GameBusinessSplashAdLoadingView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

/**
 * The fragment is also its own ServiceConnection, so binding GameProcessService in onViewCreated
 * delivers its callbacks to onServiceConnected and onServiceDisconnected below.
 */
class GameBusinessFragment : GameBaseFragment(), ServiceConnection {

    /**
     * Set in onCreateView. Every other access goes through ?. so calls that arrive before
     * inflation do nothing.
     */
    private var binding: WanGameBusinessFragmentGameContainerBinding? = null
    /**
     * Inflated from a ViewStub on the first showErrorViewFromGP and then reused, because a stub
     * can only be inflated once.
     */
    private var errorView: View? = null

    /**
     * Set by finishGameLaunch on the first load. Whichever of this flag and isFinishSplashAd is
     * set second triggers callUIBuilderFinishGameLaunch.
     */
    internal var isFinishGameLaunch: Boolean = false
    /**
     * Set once by onSplashClosed, which returns at once on any later call.
     */
    internal var isFinishSplashAd: Boolean = false
    
    /**
     * Start of the first-load timer. It is set only by startRecordFirstLoadTime and read in
     * finishGameLaunch to measure total launch time.
     */
    private var firstLoadGameStartTime: Long = 0
    /**
     * Second first-load timer. onAppFrontEvent also resets it when the app returns to the
     * foreground before the game has loaded. Example: recording starts at 1000 ms, the app comes
     * back at 5000 ms and launch finishes at 6000 ms, giving 5000 ms for the first timer and 1000
     * ms for this one.
     */
    private var firstLoadGameStartTime4User: Long = 0

    private var isRenderProcessGoneHandled: Boolean = false
    /**
     * Stays true while a binder connection is held, so a repeated onServiceConnected is only
     * logged. onServiceDisconnected and onDestroyView clear it.
     */
    private var isBindGameProcess: Boolean = false
    /**
     * Proxy to the game process, obtained from the binder in onServiceConnected and cleared on
     * disconnect.
     */
    private var gameProcessInterface: IVerifyService? = null
    
    private var gameWebRequestCall: WebRequestCall? = null

    private var hasError = false

    /**
     * Null until onRequestGameSuccess calls createUIBuilder. All builder calls use ?. so events
     * before that point are dropped.
     */
    internal var uiBuilder: BaseGameContainer? = null

    /**
     * Read from the arguments once, on first use, with a fallback when the argument is absent.
     * needSplashAd compares it. startLoadGame reads the argument again into a local and returns
     * when it is absent.
     */
    private val runType: String by lazy {
        arguments?.getString(StringDecoder.decrypt("")) ?: StringDecoder.decrypt("")
    }

    // the proxy lives in the koin scope named after this fragment's context
    val bridgeInterfaceProxy: GameContainerBridgeInterfaceProxy by lazy {
        val scope = getKoin().getScope(requireContext().toString())
        val proxy: GameContainerBridgeInterfaceProxy by scope.inject {
            parametersOf(this@GameBusinessFragment)
        }
        proxy
    }

    /**
     * Filled from the game's settings in onLoadGame. It is broadcast there and shown in the debug
     * environment text after the first launch.
     */
    private var realEmbeddedGameUrl: String = ""

    /**
     * Cleared by finishGameLaunch or markLoadError, whichever runs first. Later launches then skip
     * the splash wait and the one-time first-load bookkeeping and analytics.
     */
    var isFirstLoadGame: Boolean = true

    /**
     * Hides the splash view, then gives the builder the current GameInfo and starts the
     * statistician found under the context key. If the proxy has no GameInfo yet, only the splash
     * view is hidden.
     */
    fun callUIBuilderFinishGameLaunch() {
        binding?.splashAdLoadingView?.hide()

        val gameInfo = bridgeInterfaceProxy.gameInfo
        if (gameInfo != null) {
            uiBuilder?.onUpdate(gameInfo)
            context?.let {
                StatisticianLocator.findStatistician(it.toString())?.startStatistics(it)
            }
        }
    }

    /**
     * Picks the builder by checking conditions in a fixed order: single page, welfare VIP, VIP or
     * special user, ad-enabled, offline, keep-screen-on, and otherwise CustomOutsideView. The
     * first match wins. Example: settings with both isAdEnabled and isOffline true get
     * SpeedPassOutsideGameUIBuilder, because that check comes first. Every builder gets the
     * context string as its key, which the ad listener later compares against.
     */
    private fun createUIBuilder(gameInfo: GameInfo) {
        val key = requireContext().toString()
        uiBuilder = if (gameInfo.settings?.isSinglePage == true) {
            OutsideAppStoreAuditHolder(
                requireContext(),
                key,
                object : OutsideAppStoreAuditHolder.ItemActionListener {
                    override fun onItemAction(index: Int) {
                        exitPage()
                    }
                })
        } else {
            // Computed before the welfare check but tested after it, so a user who is both welfare
            // VIP and VIP or special gets OutsideAppStoreAuditHolder.
            val isOutside =
                GameBusinessSdk.adProvider?.isVipOrSpecial() == true
            val isAuditEnabled = GameBusinessSdk.adProvider?.isWelfareVip() == true
            if (isAuditEnabled) {
                OutsideAppStoreAuditHolder(
                    requireContext(),
                    key,
                    object : OutsideAppStoreAuditHolder.ItemActionListener {
                        override fun onItemAction(index: Int) {
                            exitPage()
                        }
                    })
            } else if (isOutside) {
                OutsideAppStoreAuditView(
                    requireContext(),
                    key,
                    object : OutsideAppStoreAuditView.ActionListener {
                        override fun onAction(index: Int) {
                            showMoreDialog("")
                        }
                    })
            } else if (gameInfo.settings?.isAdEnabled == true) {
                SpeedPassOutsideGameUIBuilder(
                    requireContext(),
                    key,
                    object : SpeedPassOutsideGameUIBuilder.SpeedPassCallback {
                        // Asks the activity's shared view model to open another game, passing the
                        // current game's rawName and authToken.
                        override fun start() {
                            // start other Game
                            activity?.let {
                                GameContainerViewModel.get(it).notifyOpenOtherGame(
                                    gameInfo,
                                    gameInfo.rawName,
                                    gameInfo.authToken
                                )
                            }
                        }

                        // A user-initiated finish leaves the page directly. Any other finish shows
                        // the speed-pass exit dialog, which can still exit.
                        override fun finish(fromUser: Boolean) {
                            if (fromUser) {
                                exitPage()
                            } else {
                                showExitGameDialogOnSpeedPass()
                            }
                        }
                    })
            } else if (gameInfo.settings?.isOffline == true) {
                EnhancedRedPacketOutsideGameUIBuilder(
                    requireContext(),
                    key,
                    object :
                        EnhancedRedPacketOutsideGameUIBuilder.EnhancedRedPacketBuilderListener {
                        // Opens the chosen product as another game through the activity's view
                        // model, using the product's id and name.
                        override fun onGameClick(product: AppProduct) {
                            // start other Game
                            activity?.let {
                                GameContainerViewModel.get(it).notifyOpenOtherGame(
                                    gameInfo,
                                    product.prdId,
                                    product.productName
                                )
                            }
                        }

                        // Passes the builder's index and progress on so the exit dialog can show
                        // them.
                        override fun onExitRequested(index: Int, progress: Progress?) {
                            showExitGameDialogOnEnhancedRedPacket(index, progress)
                        }

                        override fun onExit() = exitPage()

                        // The three open callbacks each use a different page-opening call on the
                        // ad provider. All three do nothing when the fragment has no context.
                        override fun onOpenPrimary() {
                            context?.let {
                                GameBusinessSdk.adProvider?.openPageByStringR(
                                    it,
                                    StringDecoder.decrypt("")
                                )
                            }
                        }

                        override fun onOpenSecondary() {
                            context?.let {
                                GameBusinessSdk.adProvider?.openPageByStringF(
                                    it,
                                    StringDecoder.decrypt("")
                                )
                            }
                        }

                        override fun onOpenTertiary() {
                            context?.let {
                                GameBusinessSdk.adProvider?.openPageByStringK(
                                    it,
                                    StringDecoder.decrypt("")
                                )
                            }
                        }
                    }).apply {
                    // Observed with the fragment as lifecycle owner, so LiveData stops delivering
                    // once the fragment is destroyed. The report uses the proxy's current GameInfo
                    // and skips when that or the context is missing.
                    this.showEvents
                        .observe(this@GameBusinessFragment) { task: EnhancedRedPacketOutsideGameUIBuilder.RedPacketEvent ->
                            val context = this@GameBusinessFragment.context
                                ?: return@observe
                            bridgeInterfaceProxy.gameInfo?.let { current ->
                                GameBusinessSdk.adProvider?.run {
                                    reportEnhancedRedPacketShow(
                                        context, current.rawName, current.authToken,
                                        task.primaryValue, task.secondaryValue, key
                                    )
                                }
                            }
                        }
                }
            } else if (gameInfo.settings?.isKeepScreenOn == true) {
                RedPacketOutsideGameUIBuilder(
                    requireContext(),
                    key,
                    object : RedPacketOutsideGameUIBuilder.RedPacketListener {
                        // Forwards the next task's reward text and the level index to the exit
                        // dialog.
                        override fun onRewardClaimed(nextTaskReward: String, index: Int) {
                            showMoreDialog(nextTaskReward, index)
                        }

                        // Tells the game through the proxy that it has gone to the background.
                        override fun onRewardDismissed() {
                            bridgeInterfaceProxy.notifyBackground()
                        }
                    }).apply {
                    // Shows the withdraw dialog with the reward's fields and then tracks an event.
                    // Both are skipped if the context or the proxy's current GameInfo is null.
                    this.rewardData
                        .observe(this@GameBusinessFragment) { reward ->
                            val context = this@GameBusinessFragment.context
                                ?: return@observe
                            bridgeInterfaceProxy.gameInfo?.let { current ->
                                GameBusinessSdk.adProvider?.run {
                                    showWithdrawDialog(
                                        context, current.rawName, current.authToken,
                                        reward.isGetRewards, reward.rewards, reward.from, key
                                    )
                                }

                                // Two fixed entries plus the name and token of the GameInfo
                                // captured when the builder was created, not the proxy's current
                                // one.
                                val jsonObject = JSONObject()
                                jsonObject.put(
                                    StringDecoder.decrypt(""),
                                    StringDecoder.decrypt("")
                                )
                                jsonObject.put(
                                    StringDecoder.decrypt(""),
                                    StringDecoder.decrypt("")
                                )
                                jsonObject.put(
                                    StringDecoder.decrypt(""),
                                    gameInfo.rawName
                                )
                                jsonObject.put(
                                    StringDecoder.decrypt(""),
                                    gameInfo.authToken
                                )
                                AnalyticsTracker.trackJsonEvent(
                                    StringDecoder.decrypt(""),
                                    jsonObject
                                )
                            }
                        }
                    // Opens the reward detail page with every flag from the view state. pageIndex
                    // falls back to -1 when the current game has no settings.
                    this.viewState
                        .observe(this@GameBusinessFragment) { task ->
                            val context = this@GameBusinessFragment.context
                                ?: return@observe
                            bridgeInterfaceProxy.gameInfo?.let { current ->
                                GameBusinessSdk.adProvider?.run {
                                    openRewardDetail(
                                        context, current.settings?.pageIndex ?: -1, current.rawName, current.authToken,
                                        task.isRewardFlag, task.isRedpacketFlag,
                                        task.isNewUserRewardFlag, task.isFirstFlag,
                                        task.isInGameRankFlag, task.trigger, task.from, key
                                    )
                                }

                                val jsonObject = JSONObject()
                                jsonObject.put(
                                    StringDecoder.decrypt(""),
                                    StringDecoder.decrypt("")
                                )
                                jsonObject.put(
                                    StringDecoder.decrypt(""),
                                    StringDecoder.decrypt("")
                                )
                                jsonObject.put(
                                    StringDecoder.decrypt(""),
                                    gameInfo.rawName
                                )
                                jsonObject.put(
                                    StringDecoder.decrypt(""),
                                    gameInfo.authToken
                                )
                                AnalyticsTracker.trackJsonEvent(
                                    StringDecoder.decrypt(""),
                                    jsonObject
                                )
                            }
                        }
                }
            } else {
                // Closing shows the exit dialog with its defaults, an empty reward and level -1,
                // and then tracks an event with the captured game's name and token.
                CustomOutsideView(requireContext(), key, object : CustomOutsideView.Callback2 {
                    override fun onClose() {
                        showMoreDialog()
                        val jsonObject = JSONObject()
                        jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        jsonObject.put(StringDecoder.decrypt(""), gameInfo.rawName)
                        jsonObject.put(StringDecoder.decrypt(""), gameInfo.authToken)
                        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
                    }
                }).apply {
                    // Unlike the keep-screen-on builder, this path always passes false for the
                    // in-game rank flag and empty trigger and source strings.
                    this.stateLiveData.observe(this@GameBusinessFragment) { state ->
                        val context = this@GameBusinessFragment.context
                            ?: return@observe
                        bridgeInterfaceProxy.gameInfo?.let { current ->
                            GameBusinessSdk.adProvider?.run {
                                openRewardDetail(
                                    context, current.settings?.pageIndex ?: -1, current.rawName, current.authToken,
                                    state.isRewardFlag, state.isRedpacketFlag,
                                    state.isNewUserRewardFlag, state.isFirstFlag,
                                    false, "", "", key
                                )
                            }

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

    /**
     * Lazy so the exact instance added in onViewCreated is the one removed in onDestroyView.
     */
    private val fromAppDialogNotification by lazy {
        object : AdListener {
            override fun onAdMessage(key: String) {
            }

            /**
             * Each keyed callback first checks that the view exists, the game is loaded, a builder
             * exists and the key equals this context's string, so results meant for another
             * container are ignored. Here CustomOutsideView completes its event queue when any of
             * the three per-item flags is true, and the red-packet builder is asked to close.
             */
            override fun onAdResult(
                changed: Boolean,
                firstChanged: Boolean,
                secondChanged: Boolean,
                thirdChanged: Boolean,
                key: String
            ) {
                view ?: return
                if (!bGameLoaded) return // 游戏没加载，不回调
                val context = this@GameBusinessFragment.context ?: return
                val builder = uiBuilder ?: return
                if (key != context.toString()) return
                if (builder is CustomOutsideView) {
                    if (firstChanged || secondChanged || thirdChanged) {
                        getGameEventQueue(context.toString())?.eventCompleted()
                    }
                } else if (builder is RedPacketOutsideGameUIBuilder) {
                    builder.onCloseRequested()
                }
            }

            /**
             * Only the red-packet builder reacts. It gets the current GameInfo, which may be null,
             * and the enabled state.
             */
            override fun onAdChanged(enabled: Boolean, key: String) {
                view ?: return
                if (!bGameLoaded) return // 游戏没加载，不回调
                val context = this@GameBusinessFragment.context ?: return
                val builder = uiBuilder ?: return
                if (key != context.toString()) return
                if (builder is RedPacketOutsideGameUIBuilder) {
                    builder.onTaskSkipped(bridgeInterfaceProxy.gameInfo, enabled)
                }
            }

            /**
             * Only the enhanced red-packet builder reacts, updating its reward state with the
             * enabled value.
             */
            override fun onAdPlayed(enabled: Boolean, key: String) {
                view ?: return
                if (!bGameLoaded) return // 游戏没加载，不回调
                val context = this@GameBusinessFragment.context ?: return
                val builder = uiBuilder ?: return
                if (key != context.toString()) return
                if (builder is EnhancedRedPacketOutsideGameUIBuilder) {
                    builder.updateRewardState(bridgeInterfaceProxy.gameInfo, enabled)
                }
            }

            /**
             * Only the red-packet builder reacts, taking the amount as its progress value.
             */
            override fun onAdRevenue(amount: Double, key: String) {
                view ?: return
                if (!bGameLoaded) return // 游戏没加载，不回调
                val context = this@GameBusinessFragment.context ?: return
                val builder = uiBuilder ?: return
                if (key != context.toString()) return
                if (builder is RedPacketOutsideGameUIBuilder) {
                    builder.setProgress(amount)
                }
            }

            /**
             * Unlike the other callbacks, this one has no key or loaded check. It refreshes the
             * service resolved for this context, hides the builder and tells the game it is in the
             * foreground.
             */
            override fun onAdDismissed() {
                val context = context ?: return
                val service = ServiceLocator.resolveService(context.toString())
                service?.refreshFromSdk()
                uiBuilder?.onHide()

                bridgeInterfaceProxy.notifyForeground()
            }

        }
    }

    /**
     * Closing the splash for the first time marks it finished. If the game launch has already
     * finished, the builder is started now; otherwise finishGameLaunch will start it later.
     */
    private val onSplashAdLoadingCallback: GameBusinessSplashAdLoadingView.SplashAdCallback by lazy {
        object : GameBusinessSplashAdLoadingView.SplashAdCallback {
            override fun onSplashClosed() {
                if (isFinishSplashAd) return
                isFinishSplashAd = true
                if (isFinishGameLaunch) {
                    EventLogger.instance.trackEvent(
                        StringDecoder.decrypt("")
                    )
                    callUIBuilderFinishGameLaunch()
                } else {
                    EventLogger.instance.trackEvent(
                        StringDecoder.decrypt("")
                    )
                }
            }
        }
    }

    /**
     * Inflates the container layout and attaches the debug float to its root, labelled with the
     * game name taken from the arguments.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            WanGameBusinessFragmentGameContainerBinding.inflate(inflater, container, false)

        context?.let {
            val gameName = arguments?.getString(StringDecoder.decrypt("")) ?: ""
            GameDebugFloat(it).attach(binding!!.root, gameName)
        }
        return binding!!.root
    }

    /**
     * Registration happens here, after the view exists, so the ad callbacks' view checks and the
     * binding are valid. The service bind comes last and its result arrives asynchronously in
     * onServiceConnected.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        GameBusinessSdk.addAdListener(fromAppDialogNotification)
        binding?.splashAdLoadingView?.run {
            callback = onSplashAdLoadingCallback
        }
        // The environment text filled in after the first launch is visible only when isVideoReady
        // is true.
        binding?.gameEnvironmentInfo?.visibility =
            if (GameBusinessSdk.isVideoReady())  android.view.View.VISIBLE else  android.view.View.GONE
        bridgeInterfaceProxy.onReady()

        EventLogger.instance.trackEventTagged(
            StringDecoder.decrypt(""),
            StringDecoder.decrypt("")
        )

        activity?.run {
            // BIND_AUTO_CREATE starts the service if it is not running. The connection is held by
            // the activity, so onDestroyView unbinds through the activity too.
            bindService(
                Intent(this, GameProcessService::class.java),
                this@GameBusinessFragment, Context.BIND_AUTO_CREATE
            )
        }
    }

    /**
     * Reverses onViewCreated: it disposes the splash view, destroys the builder, releases the
     * proxy, removes the ad listener, unregisters from EventBus and unbinds. Clearing
     * isBindGameProcess lets a later connection be handled again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.splashAdLoadingView?.run {
            dispose()
        }
        uiBuilder?.onDestroy()
        bridgeInterfaceProxy.release()
        GameBusinessSdk.removeAdListener(fromAppDialogNotification)

        EventBus.getDefault().unregister(this)

        activity?.run {
            unbindService(this@GameBusinessFragment)
        }
        isBindGameProcess = false
    }

    override fun hideVideoView() {
    }

    override fun showVideoView() {
    }

    override fun resumeVideo() {
    }

    override fun pauseVideo() {
    }

    override fun playNextVideo() {
    }

    override fun playLastVideo() {
    }

    override fun reportAnswer(index: Int) {
    }

    override fun setVideoQuestionListener(callback: JsCallback) {
    }

    /**
     * Null before inflation, because binding is still null then.
     */
    override fun getFeedAdContainer(): ViewGroup? = binding?.feedAdContainer

    override fun setUserGenderVideoType(userGender: String) {
    }

    override fun setUserAgeVideoType(userAge: String) {
    }

    override fun getRootView(): View? = binding?.root

    @Deprecated("use finishGameLaunch(webViewKernelType: WebViewKernelType) instead")
    override fun finishGameLaunch() {
    }

    /**
     * Decides when to start the builder. On the first load with a splash wrapper, it starts now if
     * the splash has already closed, and otherwise leaves it to onSplashClosed. On the first load
     * without a wrapper, and on every later load, it starts at once. The first-load bookkeeping
     * block below runs only once.
     */
    override fun finishGameLaunch(serviceType: ServiceType) {
        super.finishGameLaunch(serviceType)

        if (isFirstLoadGame) {
            isFinishGameLaunch = true
            if (needSplashAdWrapper()) {
                if (isFinishSplashAd) {
                    EventLogger.instance.trackEvent(
                        StringDecoder.decrypt("")
                    )
                    callUIBuilderFinishGameLaunch()
                } else {
                    EventLogger.instance.trackEvent(
                        StringDecoder.decrypt("")
                    )
                }
            } else {
                EventLogger.instance.trackEvent(StringDecoder.decrypt(""))
                callUIBuilderFinishGameLaunch()
            }
        } else {
            EventLogger.instance.trackEvent(
                StringDecoder.decrypt("")
            )
            callUIBuilderFinishGameLaunch()
        }

        if (isFirstLoadGame) {
            isFirstLoadGame = false

            val gameInfo = bridgeInterfaceProxy.gameInfo

            // Updates the stored per-game and global counters, and logs the game name when a
            // GameInfo exists.
            GameStorage.run {
                incrementGroupCounterAlt(gameInfo?.rawName ?: "")
                decrementCounter()

                gameInfo?.also {
                    GameHttpApi.logMessage(it.rawName)
                }
            }
            // Night mode defaults to false when there is no GameInfo or settings.
            GameBusinessSdk.initAds(gameInfo?.settings?.isNightMode ?: false)

            // Elapsed milliseconds since each timer was last set. Both timers stay at 0 if
            // startRecordFirstLoadTime never ran, which makes the result the raw current time.
            val userTimestamp = System.currentTimeMillis() - firstLoadGameStartTime
            val userTimestamp4User = System.currentTimeMillis() - firstLoadGameStartTime4User
            // When video is not ready nothing is appended, so the label receives an empty string.
            // It was already hidden in onViewCreated.
            val str = buildString {
                if (GameBusinessSdk.isVideoReady()) {
                    append("${gameInfo?.rawName ?: ""}\n")
                    append("${gameInfo?.authToken ?: ""}\n")
                    append("${StringDecoder.decrypt("")}${gameInfo?.settings?.isNightMode ?: false}\n")
                    append("${StringDecoder.decrypt("")}${gameInfo?.settings?.isAutoFlip ?: false}\n")
                    append("${StringDecoder.decrypt("")}$userTimestamp\n")
                    append("${StringDecoder.decrypt("")}$userTimestamp4User\n")
                    // A versioned service type writes its version. Any other type writes a fixed
                    // line instead.
                    if (serviceType is ServiceType.Versioned) {
                        append("${StringDecoder.decrypt("")}${serviceType.version}\n")
                    } else {
                        append(StringDecoder.decrypt(""))
                    }
                    append(
                        "${StringDecoder.decrypt("")}${
                            StringDecoder.decrypt("")
                        }${realEmbeddedGameUrl}\n"
                    )
                } else {
                    ""
                }
            }
            binding?.run {
                gameEnvironmentInfo.text = str
            }

            // Durations are sent in seconds as floats. Example: 2500 ms becomes 2500 * 1f / 1000f
            // = 2.5.
            AnalyticsTracker.trackJsonEvent(
                StringDecoder.decrypt(""),
                JSONObject().apply {
                    put(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("")
                    )
                    put(StringDecoder.decrypt(""), gameInfo?.authToken ?: "")
                    put(
                        StringDecoder.decrypt(""),
                        gameInfo?.rawName ?: ""
                    )
                    put(
                        StringDecoder.decrypt(""),
                        gameInfo?.rawName ?: ""
                    )
                    put(
                        StringDecoder.decrypt(""),
                        gameInfo?.authToken ?: ""
                    )
                    put(
                        StringDecoder.decrypt(""),
                        userTimestamp4User * 1f / 1000f
                    )
                    put(
                        StringDecoder.decrypt(""),
                        userTimestamp * 1f / 1000f
                    )
                    EventLogger.instance.info("${StringDecoder.decrypt("")}$userTimestamp")
                    put(
                        StringDecoder.decrypt(""),
                        gameInfo?.settings?.isNightMode ?: false
                    )
                    put(
                        StringDecoder.decrypt(""),
                        gameInfo?.settings?.isAutoFlip ?: false
                    )
                    // Both group counters are read after the increments above and in onLoadGame,
                    // so they include this launch.
                    put(
                        StringDecoder.decrypt(""),
                        GameStorage.loadGroupIntAlt(gameInfo?.rawName ?: "")
                    )
                    put(
                        StringDecoder.decrypt(""),
                        GameStorage.loadGroupInt(gameInfo?.rawName ?: "")
                    )
                    put(StringDecoder.decrypt(""), serviceType is ServiceType.Versioned)
                    // A version that is not numeric is sent as 0.
                    put(
                        StringDecoder.decrypt(""),
                        serviceType.version.toIntOrNull() ?: 0
                    )
                    put(StringDecoder.decrypt(""), true)
                },
            )
        }
    }

    /**
     * Counts the load for this game, gives the GameInfo to the splash view, stores the embedded
     * URL, broadcasts it with an argument value and marks the proxy's start time.
     */
    override fun onLoadGame(gameInfo: GameInfo) {
        super.onLoadGame(gameInfo)
        GameStorage.incrementGroupCounter(gameInfo.rawName)

        binding?.run {
            splashAdLoadingView.loadGame(gameInfo)
        }

        realEmbeddedGameUrl = gameInfo.settings?.embeddedGameUrl ?: ""
        EventLogger.instance.trackEventTagged(
            StringDecoder.decrypt(""),
            StringDecoder.decrypt("")
        )

        BroadcastSender.sendFlaggedMessage(
            realEmbeddedGameUrl,
            arguments?.getString(StringDecoder.decrypt("")) ?: ""
        )
        bridgeInterfaceProxy.markStartTime()
    }

    /**
     * Only forwards the loading start and its flag to the splash view.
     */
    override fun onLoadingBegin(gameInfo: GameInfo, z: Boolean) {
        super.onLoadingBegin(gameInfo, z)
        binding?.splashAdLoadingView?.loadingBegin(gameInfo, z)
    }
    
    /**
     * Applies only before the first load completes. Restarting the second timer here keeps time
     * spent in the background out of that duration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppFrontEvent(event: AppForegroundEvent) {
        EventLogger.instance.info(StringDecoder.decrypt(""))
        if (isFirstLoadGame && !bGameLoaded) {
            EventLogger.instance.trackEvent(
                StringDecoder.decrypt("")
            )
            firstLoadGameStartTime4User = System.currentTimeMillis()
        }
    }

    /**
     * Applies only before the first load completes. It tracks an event with the current game's
     * name, token and two settings, each falling back to an empty string or false when missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppBackEvent(event: AppBackgroundEvent) {
        EventLogger.instance.info(StringDecoder.decrypt(""))
        if (isFirstLoadGame && !bGameLoaded) {
            val gameInfo = bridgeInterfaceProxy.gameInfo
            AnalyticsTracker.trackJsonEvent(
                StringDecoder.decrypt(""),
                JSONObject().apply {
                    put(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("")
                    )
                    put(StringDecoder.decrypt(""), gameInfo?.authToken ?: "")
                    put(
                        StringDecoder.decrypt(""),
                        gameInfo?.rawName ?: ""
                    )
                    put(
                        StringDecoder.decrypt(""),
                        gameInfo?.rawName ?: ""
                    )
                    put(
                        StringDecoder.decrypt(""),
                        gameInfo?.authToken ?: ""
                    )
                    put(
                        StringDecoder.decrypt(""),
                        gameInfo?.settings?.isNightMode ?: false
                    )
                    put(
                        StringDecoder.decrypt(""),
                        gameInfo?.settings?.isAutoFlip ?: false
                    )
                }
            )
        }
    }

    /**
     * The loading view is shown before any checks. The method then returns without dispatching
     * when the run-type argument is absent or matches neither accepted value. Only an accepted
     * value records the first-load time and dispatches a new GameInfo through the proxy.
     */
    override fun startLoadGame() {
        super.startLoadGame()
        startLoading()

        val runType = arguments?.getString(StringDecoder.decrypt("")) ?: return
        if (runType == StringDecoder.decrypt("")
            || runType == StringDecoder.decrypt("")
        ) {
            EventLogger.instance.trackEventTagged(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            )
            startRecordFirstLoadTime()
        } else {
            return
        }

        val gameName = arguments?.getString(StringDecoder.decrypt("")) ?: ""
        val authToken = arguments?.getString(StringDecoder.decrypt("")) ?: ""

        // A fresh GameInfo is built from the name and token arguments, each an empty string when
        // missing.
        val gameInfo = GameInfo.factory.create(gameName, authToken)
        bridgeInterfaceProxy.dispatchGameState(runType, gameInfo)
    }

    override fun showNoNetworkDialog() {
    }

    override fun handleBackPressed() {
    }

    /**
     * Returning false leaves the back press to the host, as happens for welfare VIP users and
     * before the game has loaded. Once the game has loaded, a press the base class does not handle
     * opens the exit dialog that matches the builder type and is consumed.
     */
    override fun onBackPressed(): Boolean {
        if (GameBusinessSdk.adProvider?.isWelfareVip() == true) {
            return false
        }
        if (!super.onBackPressed()) {
           if (!bGameLoaded) {
                return false
            }
            val gamePage = uiBuilder
            if (gamePage is RedPacketOutsideGameUIBuilder) {
                showMoreDialog(currentGameLevel = gamePage.currentGameLevel)
            } else if (gamePage is EnhancedRedPacketOutsideGameUIBuilder) {
                showExitGameDialogOnEnhancedRedPacket(
                    gamePage.currentIndex,
                    gamePage.currentProgress
                )
            } else if (gamePage is SpeedPassOutsideGameUIBuilder) {
                showExitGameDialogOnSpeedPass()
            } else {
                showMoreDialog(currentGameLevel = -1)
            }
            return true
        }
        return true
    }

    /**
     * Keeps the call object passed in, which may be null.
     */
    override fun onCreateWebRequestCall(gameWebRequestCall: WebRequestCall?) {
        super.onCreateWebRequestCall(gameWebRequestCall)
        this.gameWebRequestCall = gameWebRequestCall
    }

    /**
     * The builder must exist before onRunningGame, because needSplashAdWrapper reads
     * uiBuilder.canHandleBack. Creating it after that call would make the wrapper check false and
     * skip the splash wait.
     */
    override fun onRequestGameSuccess(gameInfo: GameInfo) {
        createUIBuilder(gameInfo)
        binding?.customModelContainer?.run {
            uiBuilder?.attachView(this, gameInfo)
        }

        context?.toString()?.let {
            getPropsSceneManager(it)?.start(gameInfo)
            StatisticianLocator.findStatistician(it)?.setGameInfo(gameInfo)
        }
        GameStorage.incrementCounter()

        binding?.run {
            splashAdLoadingView.onRunningGame(gameInfo, needSplashAdWrapper())
        }
    }

    /**
     * One specific error code shows a dialog whose confirm leaves the page. Any other code shows
     * only a short toast with the message.
     */
    override fun onRequestGameFailed(code: String, message: String) {
        if (code == StringDecoder.decrypt("")) {
            GameAbnormalTipsDialog.show(
                requireContext(),
                message,
                object : ConfirmDialogListener {
                    override fun onConfirm() {
                        exitPage()
                    }

                    override fun onDismiss() {}
                })
        } else {
            context?.run {
                showShortToast(message)
            }
        }
    }

    /**
     * Called at the start of startLoadGame, so the loading view appears even when that method
     * returns early.
     */
    fun startLoading() {
        binding?.run {
            splashAdLoadingView.showAndLoading()
        }
    }

    /**
     * Ignores a second connection while one is held. Otherwise it wraps the binder, watches it for
     * death and asks the game process whether this game id is allowed. When it is, a message
     * carrying the context key and the id is broadcast. Either outcome is logged.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        if (isBindGameProcess) {
            EventLogger.instance.info(
                StringDecoder.decrypt("")
            )
            return
        }

        EventLogger.instance.trackEventTagged(
            StringDecoder.decrypt(""),
            StringDecoder.decrypt("")
        )

        gameProcessInterface = IVerifyService.VerifyServiceStub.asInterface(service)
        isBindGameProcess = true

        // linkToDeath makes binderDied run if the game process dies. If the binder is null, no
        // recipient is registered.
        service?.linkToDeath(gameProcessDeathRecipient, 0)

        val key: String = requireContext().toString()
        val gid: String = arguments?.getString(StringDecoder.decrypt("")) ?: ""

        EventLogger.instance.trackEventTagged(
            StringDecoder.decrypt(""),
            StringDecoder.decrypt("")
                    + gid
                    + StringDecoder.decrypt("")
        )
        if (gameProcessInterface?.isAllowed(gid) == true) {
            EventLogger.instance.trackEventTagged(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
                        + key
                        + StringDecoder.decrypt("")
                        + gid
            )
            BroadcastSender.sendTaggedMessage(
                key,
                gid
            )
        } else {
            EventLogger.instance.trackEventTagged(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
                        + gid
                        + StringDecoder.decrypt("")
            )
        }
    }

    /**
     * Clearing both fields lets a later reconnection pass the guard in onServiceConnected.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        EventLogger.instance.info(
            StringDecoder.decrypt("")
        )

        gameProcessInterface = null
        isBindGameProcess = false
    }

    /**
     * Logs the game id from the arguments and unregisters itself from the held binder.
     */
    private val gameProcessDeathRecipient = object : IBinder.DeathRecipient {

        override fun binderDied() {
            val gid: String = arguments?.getString(StringDecoder.decrypt("")) ?: ""

            EventLogger.instance.trackEvent(
                StringDecoder.decrypt("")
                        + gid
            )

            gameProcessInterface?.asBinder()?.unlinkToDeath(
                this,
                0
            )
        }
    }

    /**
     * Returns silently when detached or when no GameInfo is known. A shortcut reward reopens the
     * same game with its theme, or an empty theme when settings are missing, under the given
     * scene.
     */
    private fun showMoreDialog(nextTaskReward4Shortcut: String = "", currentGameLevel: Int = -1) {
        val activity = this.activity ?: return
        val gameInfo = bridgeInterfaceProxy.gameInfo ?: return
        GameExitMoreDialog.show(
            activity,
            gameInfo,
            nextTaskReward4Shortcut,
            currentGameLevel,
            object : GameExitMoreDialog.ExitCallback {
                override fun onShortcutReward(scene: String) {
                    context?.let {
                        GameContainerController.instance.run {
                            openGame(
                                it,
                                gameInfo.rawName,
                                gameInfo.authToken,
                                gameInfo.settings?.themeName ?: "",
                                scene
                            )
                        }
                    }
                }

                override fun onExit() {
                    exitPage()
                }

                override fun onGameClick(product: AppProduct) {
                    this@GameBusinessFragment.activity?.let {
                        GameContainerViewModel.get(it).notifyOpenOtherGame(
                            gameInfo,
                            product.prdId,
                            product.productName
                        )
                    }
                }
            })
    }

    /**
     * The index defaults to -1 and progress may be null. Both are passed to the dialog unchanged.
     */
    private fun showExitGameDialogOnEnhancedRedPacket(i: Int = -1, progress: Progress?) {
        val activity = this.activity ?: return
        val gameInfo = bridgeInterfaceProxy.gameInfo ?: return
        GameEnhanceRedPacketExitMoreDialog.show(
            activity,
            gameInfo,
            progress,
            i,
            object : GameEnhanceRedPacketExitMoreDialog.EnhancedRedPacketExitListener {
                override fun onExit() {
                    exitPage()
                }

                override fun onGameClick(product: AppProduct) {
                    this@GameBusinessFragment.activity?.let {
                        GameContainerViewModel.get(it).notifyOpenOtherGame(
                            gameInfo,
                            product.prdId,
                            product.productName
                        )
                    }
                }
            })
    }

    /**
     * Confirming leaves the page. Dismissing does nothing.
     */
    private fun showExitGameDialogOnSpeedPass() {
        val activity = this.activity ?: return
        val gameInfo = bridgeInterfaceProxy.gameInfo ?: return
        GameSpeedPassExitMoreDialog.show(
            activity,
            gameInfo,
            object : ConfirmDialogListener {
                override fun onConfirm() {
                    exitPage()
                }

                override fun onDismiss() {}

            })
    }

    /**
     * Logs the event and opens the requested game from the current one. This does nothing without
     * a GameInfo or an attached activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchGame(switchEvent: GameSwitchInfo) {
        EventLogger.instance.info(
            StringDecoder.decrypt("")
                    + switchEvent
        )
        bridgeInterfaceProxy.gameInfo?.run {
            activity?.let {
                GameContainerViewModel.get(it).notifyOpenOtherGame(
                    this,
                    switchEvent.gameAppId,
                    switchEvent.gameName
                )
            }
        }
    }

    override fun initBridgeInterface() {
    }

    /**
     * Reports a page change with a fixed page name to the statistician under this context key.
     */
    override fun onResume() {
        super.onResume()
        context?.let {
            StatisticianLocator.findStatistician(it.toString())?.onPageExit(
                StringDecoder.decrypt("")
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Tells the game through the proxy before reporting the page change.
        bridgeInterfaceProxy.notifyExit()
        context?.let {
            StatisticianLocator.findStatistician(it.toString())?.onPageEnter(
                StringDecoder.decrypt("")
            )
        }
    }

    override fun onArpuThresholdReached(isReached: Boolean) {
        super.onArpuThresholdReached(isReached)
        // Passes the threshold result to the builder as its visibility change.
        uiBuilder?.onVisibilityChanged(isReached)
    }

    override fun onSpeedPassRecordFinish() {
        super.onSpeedPassRecordFinish()
        // Tells the builder that the speed-pass record has finished.
        uiBuilder?.onSpeedPassFinish()
    }

    override fun onDownloadOfflinePackageProgress(progress: Float) {
        super.onDownloadOfflinePackageProgress(progress)
        binding?.run {
            // Passes download progress for the offline package to the splash view.
            splashAdLoadingView?.updateDownloadProgress(progress)
        }
    }

    override fun onVideoAdGetReward(reward: RedBagReward) {
        super.onVideoAdGetReward(reward)

        // Hands the reward to the builder as a message.
        uiBuilder?.onMessage(reward)
    }

    override fun onSyncTaskBegin(accountInfo: AccountInfo) {
        super.onSyncTaskBegin(accountInfo)

        // The three sync-task callbacks each pass the current GameInfo and their payload to the
        // builder, and are skipped when no GameInfo is known.
        val gameInfo = bridgeInterfaceProxy.gameInfo ?: return
        uiBuilder?.onHideEvent(gameInfo, accountInfo)
    }

    override fun onSyncTaskSuccess(rewardConfig: RewardConfig) {
        super.onSyncTaskSuccess(rewardConfig)

        val gameInfo = bridgeInterfaceProxy.gameInfo ?: return
        uiBuilder?.onCloseEvent(gameInfo, rewardConfig)
    }

    override fun onSyncTaskEnd(taskValue: TaskValue) {
        super.onSyncTaskEnd(taskValue)
        val gameInfo = bridgeInterfaceProxy.gameInfo ?: return
        uiBuilder?.onClickEvent(gameInfo, taskValue)
    }

    /**
     * Broadcasts every lifecycle payload with a key taken from the arguments, or an empty key when
     * the argument is missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameLifecycleCallback(payload: BoolState) {
        val key: String = arguments?.getString(StringDecoder.decrypt("")) ?: ""
        BroadcastSender.sendPayload(payload, key)
    }

    override fun evaluateJavascript(evaluateValue: String) {
    }

    override fun hideErrorViewFromGP() {
        super.hideErrorViewFromGP()
        // Does nothing if the error view was never inflated.
        errorView?.run {
            visibility = View.GONE
        }
    }

    override fun showErrorViewFromGP() {
        super.showErrorViewFromGP()
        if (errorView == null) {
            // Once inflated, the ViewStub is replaced in the hierarchy, so this lookup would find
            // nothing a second time. The inflated view is kept in errorView instead.
            errorView = view?.findViewById<ViewStub?>(R.id.view_stub_error)?.inflate()
        }
        errorView?.run {
            // The retry listener is set again on every show, replacing the previous one.
            findViewById<ImageView>(R.id.ivRetry)?.setOnClickListener {
                reload()
            }
            visibility = View.VISIBLE
        }

        // Showing the error view also counts as the end of the first load for analytics.
        markLoadError()
    }

    private fun markLoadError() {
        // Clearing the flag here means a later finishGameLaunch treats itself as a repeat launch.
        // It then starts the builder at once and skips the first-load bookkeeping and timing
        // event.
        if (isFirstLoadGame) {
            isFirstLoadGame = false

            val gameInfo = bridgeInterfaceProxy.gameInfo
            AnalyticsTracker.trackJsonEvent(
                StringDecoder.decrypt(""),
                JSONObject().apply {
                    put(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("")
                    )
                    put(StringDecoder.decrypt(""), gameInfo?.authToken ?: "")
                    put(
                        StringDecoder.decrypt(""),
                        gameInfo?.rawName ?: ""
                    )
                    put(
                        StringDecoder.decrypt(""),
                        gameInfo?.rawName ?: ""
                    )
                    put(
                        StringDecoder.decrypt(""),
                        gameInfo?.authToken ?: ""
                    )
                    put(
                        StringDecoder.decrypt(""),
                        gameInfo?.settings?.isNightMode ?: false
                    )
                    put(
                        StringDecoder.decrypt(""),
                        gameInfo?.settings?.isAutoFlip ?: false
                    )
                }
            )
        }
    }

    override fun exitPage() {
        // Finishes the activity only when ensureHomeOpened returns false. When the ad provider is
        // null, null == false is false as well, so the activity stays open.
        if (GameBusinessSdk.adProvider?.ensureHomeOpened() == false) {
            activity?.finish()
        }
    }

    override fun initView() {
    }

    override fun reload() {
    }

    fun startRecordFirstLoadTime() {
        // Records only before the first load has finished or failed. Both timers start at the same
        // moment.
        if (!isFirstLoadGame) return

        firstLoadGameStartTime = System.currentTimeMillis()
        firstLoadGameStartTime4User = System.currentTimeMillis()
    }

    override fun sensorNeedTimeCy(activityStatus: String) {
    }

    /**
     * No splash ad is used for one particular run type or for VIP or special users.
     */
    private fun needSplashAd() = !(runType == StringDecoder.decrypt("")
            || GameBusinessSdk.adProvider?.isVipOrSpecial() == true)

    /**
     * Also requires a builder that can handle back. When uiBuilder is null, null == true is false,
     * so there is no wrapper.
     */
    private fun needSplashAdWrapper() = needSplashAd() && uiBuilder?.canHandleBack() == true
}
