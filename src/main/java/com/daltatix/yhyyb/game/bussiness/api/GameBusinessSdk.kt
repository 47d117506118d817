/*
 * Host-facing singleton. preInit starts Koin and the foreground monitor. init stores the
 * Application and the GameDelegate and, only in the main process, sets up MMKV and the process
 * manager, while initAds and initGame preload ads and assets at most once each. Most getters
 * forward to the delegate or its HostBridge and return an empty string, zero or false when no
 * delegate is set. Ad and game listeners live in plain lists used from the main thread. Container
 * requests go straight to GameContainerController.
 */
package com.daltatix.yhyyb.game.bussiness.api

import android.app.Application
import android.content.Intent
import android.os.RemoteException
import androidx.annotation.MainThread
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.biz.base.model.AdListener
import com.biz.base.model.AppContext
import com.biz.base.model.AppStatusMonitor
import com.biz.base.model.CoreReadyListener
import com.biz.base.model.EventLogger
import com.biz.base.model.GameDelegate
import com.biz.base.model.GameStorage
import com.biz.base.model.HostBridge
import com.biz.base.model.KoinStarter
import com.biz.base.model.LogUtil
import com.biz.base.model.StringDecoder
import com.biz.base.model.X5CoreManager
import com.tencent.mmkv.MMKV
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.activity.reset.GameResetActivity
import com.daltatix.yhyyb.game.bussiness.container.gameContainerModule
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessService
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeService
import kotlinx.coroutines.MainScope
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger

object GameBusinessSdk {

    // =========================================================================
    // 一、生命周期状态（布尔标记）
    // =========================================================================

    /** 防重标记：init */
    private var initialized = false

    /** 防重标记：initGame */
    private var gameStarted = false

    /** 防重标记：initAds 中的广告预加载 */
    private var adPreloaded = false

    /** MMKV 是否已初始化 */
    private var mmkvInitialized = false

    /** 进程管理器是否已初始化 */
    private var hostInitialized = false

    /**
     * JvmName avoids a JVM signature clash between this property's default getter and the explicit
     * getApplication() function.
     */
    @get:JvmName("application")
    lateinit var application: Application

    fun getApplication(): Application = application

    // =========================================================================
    // 二、委托与外部依赖
    // =========================================================================

    /** 宿主 App 注入的委托实现 */
    private var delegate: GameDelegate? = null

    // =========================================================================
    // 三、监听器列表
    // =========================================================================

    /** 广告事件监听器 */
    private val adListeners: MutableList<AdListener> = mutableListOf()

    /** 游戏监听器 */
    val gameListeners: MutableList<CoreReadyListener> = mutableListOf()

    // =========================================================================
    // 四、协程与进程管理器
    // =========================================================================

    /** SDK 内部协程作用域，主线程调度 */
    private val scope = MainScope()

    /** 游戏进程管理器 */
    private val processManager = X5CoreManager()

    // =========================================================================
    // 五、配置值
    // =========================================================================

    /** 渠道标识 */
    private var channel: String = StringDecoder.decode("")

    // =========================================================================
    // 七、初始化接口
    // =========================================================================

    /**
     * 预初始化：启动 Koin 容器并注册前后台生命周期监控。
     */
    fun preInit(application: Application) {
        // 初始化 Koin 容器。
        KoinStarter.start {
            androidLogger()
            androidContext(application)
            modules(gameContainerModule())
        }

        // 注册 App 前后台生命周期监控。
        AppStatusMonitor.init(application)
    }

    /**
     * MMKV 初始化，只执行一次。
     */
    private fun initMmkv() {
        if (mmkvInitialized) return
        // MMKV.initialize returns the root storage directory path, which is appended to the log
        // message.
        val mmkvDir = MMKV.initialize(application)
        LogUtil.log(StringDecoder.decode("") + mmkvDir)
        // Set only after initialize returns, so a throwing initialize leaves the flag false and
        // the next call retries.
        mmkvInitialized = true
    }

    /**
     * 初始化进程管理
     */
    fun initProcessManager() {
        if (hostInitialized) return
        processManager.initIfReady(application)
        // Like MMKV, the flag is set after the call, so initIfReady is retried if it throws and
        // skipped otherwise.
        hostInitialized = true
    }

    /**
     * 游戏启动阶段：触发进程管理器的预加载，只执行一次。
     */
    fun initGame(assetExtract: Boolean) {
        if (gameStarted) return
        // Set before preload, unlike the two flags above, so a preload that throws is not retried
        // on a later call.
        gameStarted = true
        processManager.preload(application, assetExtract)
    }

    // =========================================================================
    // 八、全局辅助接口
    // =========================================================================

    /** 渠道标识 */
    fun getChannel(): String = channel

    /** 设置渠道标识 */
    fun setChannel(channel: String) {
        this.channel = channel
    }

    /**
     * 获取当前进程名称。
     * @return 委托提供的进程名称，未提供时取当前进程名称
     */
    fun getProcessName(): String = delegate?.processName() ?: AppContext.getProcessName()

    /**
     * 初始化游戏
     */
    fun init(application: Application, delegate: GameDelegate) {
        if (initialized) return
        // Application is assigned before the main-process check, so getApplication works in other
        // processes too. There init returns without storing the delegate or setting initialized,
        // and every later call re-checks and returns again.
        this.application = application
        if (!AppContext.isMainProcess(application)) return
        // Outside the main process the delegate stays null, so every delegate-backed getter
        // returns its empty, zero or false default there.
        this.delegate = delegate
        // 初始化 MMKV 存储。
        initMmkv()
        // 初始化游戏进程
        initProcessManager()
        // 标记初始化完成。
        initialized = true
    }

    /**
     * 注册广告监听器
     */
    @MainThread
    fun addAdListener(listener: AdListener) {
        // Duplicates are not filtered. A listener added twice gets each event twice, and one
        // removeAdListener call drops only its first entry.
        adListeners.add(listener)
    }

    /**
     * 移除广告监听器
     */
    @MainThread
    fun removeAdListener(listener: AdListener) {
        adListeners.remove(listener)
    }

    /**
     * 向所有广告监听器分发广告结果。
     */
    @MainThread
    fun notifyAdResult(success: Boolean, showNative: Boolean, clicked: Boolean, isX: Boolean, cfgParams: String) {
        // forEach walks the live ArrayList, so a listener must not add or remove listeners inside
        // its callback, or a ConcurrentModificationException is thrown.
        adListeners.forEach { it.onAdResult(success, showNative, clicked, isX, cfgParams) }
    }

    /**
     * 向所有广告监听器分发无参数的广告事件。
     */
    @MainThread
    fun notifyAdDismissed() {
        adListeners.forEach { it.onAdDismissed() }
    }

    /**
     * 向所有广告监听器分发广告消息。
     */
    @MainThread
    fun notifyAdMessage(msg: String) {
        adListeners.forEach { it.onAdMessage(msg) }
    }

    /**
     * 向所有广告监听器分发播放状态。
     */
    @MainThread
    fun notifyAdPlayed(play: Boolean, id: String) {
        adListeners.forEach { it.onAdPlayed(play, id) }
    }

    /**
     * 向所有广告监听器分发广告收入数据。
     */
    @MainThread
    fun notifyAdRevenue(ecpm: Double, adName: String) {
        adListeners.forEach { it.onAdRevenue(ecpm, adName) }
    }

    /**
     * 向所有广告监听器分发状态切换。
     */
    @MainThread
    fun notifyAdChanged(show: Boolean, adId: String) {
        adListeners.forEach { it.onAdChanged(show, adId) }
    }

    /**
     * 注册游戏监听器。
     */
    @MainThread
    fun addGameListener(listener: CoreReadyListener) {
        // Same list rules as the ad listeners: duplicates are kept, and remove drops the first
        // match.
        gameListeners.add(listener)
    }

    /**
     * 移除游戏监听器。
     */
    @MainThread
    fun removeGameListener(listener: CoreReadyListener) {
        gameListeners.remove(listener)
    }

    // =========================================================================
    // 九、游戏相关通用能力
    // =========================================================================

    /**
     * 读取游戏计数后将其重置，返回读取到的值。
     */
    fun getGameCount(): Int {
        val count = GameStorage.loadInt()
        // The value is read before the reset, so the caller gets the count accumulated so far
        // while the stored counter starts over.
        GameStorage.resetCounterDefault()
        return count
    }

    /**
     * 判断游戏是否正在运行。
     *
     * @return 游戏运行中返回 true，否则 false。
     */
    @Throws(RemoteException::class)
    fun isGameRunning() = GameContainerController.get().isGameRunning()

    // =========================================================================
    // 十、容器通信接口
    // =========================================================================

    /**
     * 通知容器启动游戏。
     */
    fun sendContainerData(gid: String, other: String) {
        // Forwards gid and other unchanged to the controller's startGame.
        GameContainerController.get().startGame(gid, other)
    }

    /**
     * 通知容器重启游戏。
     *
     * @param action 事件动作标识。
     * @param data   该事件携带的数据载荷。
     */
    fun sendContainerEvent(action: String, data: String) {
        // Forwards action and data unchanged to the controller's restartGame.
        GameContainerController.get().restartGame(action, data)
    }

    /**
     * 向容器派发游戏事件。
     *
     * @param action 事件动作标识。
     * @param data   事件携带的数据载荷。
     */
    fun sendContainerMessage(action: String, data: String) {
        GameContainerController.get().postGameEvent(action, data)
    }

    /**
     * 埋点上报入口，当前为空实现。
     */
    fun reportEvent(eid: String, p1: String, p2: String) {
    }

    // =========================================================================
    // 十一、配置 Setter
    // =========================================================================

    /**
     * 向 GameDelegate 注册 HostBridge。
     */
    fun registerAdProvider(bridge: HostBridge) {
        // Does nothing when no delegate has been stored, that is before init or outside the main
        // process.
        delegate?.registerAdProvider(bridge)
    }

    /** 获取已注册的 HostBridge（通过 GameDelegate 委托获取）。 */
    fun getAdProvider(): HostBridge? = delegate?.adProvider()

    /**
     * Renamed JVM getter, since the default getter name would clash with getAdProvider() above.
     */
    @get:JvmName("adProviderValue")
    val adProvider: HostBridge? get() = getAdProvider()

    /**
     * 启动游戏相关服务（主进程桥接服务、游戏进程服务）。
     */
    fun startServices() {
        application.run {
            // Both services are started from the Application context, bridge service first. On
            // Android 8 and later, startService throws IllegalStateException when the app may not
            // start background services.
            startService(Intent(application, GameBridgeService::class.java))
            startService(Intent(application, GameProcessService::class.java))
        }
    }

    /** 获取游戏会话标识（由 [GameDelegate] 提供）。 */
    fun getSessionId(): String = delegate?.sessionId() ?: ""

    /** 获取版本码（由 [GameDelegate] 提供）。 */
    fun getVersionCode(): Int = delegate?.versionCode() ?: 0

    /** 获取设备信息（由 [GameDelegate] 提供）。 */
    fun getDeviceInfo(): String = delegate?.deviceInfo() ?: ""

    /**
     * 设置宿主层用户配置。
     * 委托给 GameDelegate。
     *
     * @param userId  用户 id 字符串。
     * @param debug   是否为调试模式。
     */
    fun setUserConfig(userId: String, debug: Boolean) {
        // Both calls are skipped without a delegate. The user id is always passed before the debug
        // flag.
        delegate?.setUserId(userId)
        delegate?.setDebugEnabled(debug)
    }

    /** 宿主是否就绪（由 [GameDelegate] 提供）。 */
    fun isHostReady(): Boolean = delegate?.isHostReady() ?: false

    /** 视频广告是否就绪（由 [GameDelegate] 提供）。 */
    fun isVideoReady(): Boolean = delegate?.isVideoReady() ?: false

    /**
     * Renamed JVM getter, because the default name would clash with the isVideoReady() function.
     */
    @get:JvmName("videoReady")
    val isVideoReady: Boolean get() = isVideoReady()

    /** Debug build switches (web debugging, JS alerts, debug panels). */
    fun isDebug(): Boolean = delegate?.isDebugEnabled() ?: false

    /**
     * Alias for isDebug(), so it also returns false when no delegate is set.
     */
    fun isDebugMode(): Boolean = isDebug()

    /**
     * Reads isUserVip from the HostBridge and returns false when either the delegate or its bridge
     * is absent.
     */
    fun isReviewMode(): Boolean = getAdProvider()?.isUserVip() ?: false

    fun getAppName(): String = AppUtils.getAppName()

    /**
     * Renamed JVM getter to avoid clashing with getAppName().
     */
    @get:JvmName("appNameValue")
    val appName: String get() = getAppName()

    /** 横幅广告是否就绪（由 [GameDelegate] 提供）。 */
    fun isBannerReady(): Boolean = delegate?.isBannerReady() ?: false

    /** 插屏广告是否就绪（由 [GameDelegate] 提供）。 */
    fun isInterstitialReady(): Boolean = delegate?.isInterstitialReady() ?: false

    /**
     * 查询当前游戏进程是否已初始化
     */
    @MainThread
    fun isProcessRunning(): Boolean {
        return processManager.isInitialized()
    }

    /**
     * 打开重置页面
     */
    fun showResetActivity() {
        // 获取当前Activity
        val currentActivity = ActivityUtils.getTopActivity() ?: return
        // Reached only when a top activity exists, and the reset screen is launched from that
        // activity.
        GameResetActivity.launch(currentActivity)
    }

    /**
     * 初始化广告预加载，并触发游戏启动阶段。
     *
     * 只有在已注册 HostBridge 时才会预加载广告，预加载只执行一次。
     */
    fun initAds(assetExtract: Boolean) {
        // Ads are preloaded at most once, and only once a HostBridge exists. When none is
        // registered, adPreloaded stays false and a later call tries again.
        if (adPreloaded) {
            EventLogger.info(StringDecoder.decode(""))
        } else {
            val adsBridge = getAdProvider()
            if (adsBridge != null) {
                adsBridge.preloadAd()
                adPreloaded = true
                EventLogger.info(StringDecoder.decode(""))
            }
        }
        // Runs on every call, but initGame's own flag keeps only the first value. For example, if
        // the first call passes true with no bridge and a second call passes false after
        // registerAdProvider, the second call preloads ads, but preload already ran with true.
        initGame(assetExtract)
    }

}
