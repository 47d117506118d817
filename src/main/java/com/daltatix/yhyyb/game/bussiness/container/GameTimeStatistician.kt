/*
 * Counts a running game's play time with a one-second repeating timer, and holds that timer paused
 * while any page is open or an ad is showing. startStatistics builds the timer. Each tick stores
 * play time or ticks the scene and service lookups, checks the launch timeout, and posts a
 * UserActivityTime on EventBus. onPageEnter and onPageExit drive a ReferenceCounter. Its edges,
 * plus ad start and end events from AdStateManager, feed GameLifecycleAndAdShowNotifier, which
 * posts FlagHolder and pauses or resumes the timer. stop tears all of this down so that
 * startStatistics can run again.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.content.Context
import com.biz.base.utils.interval.Interval
import com.biz.base.utils.interval.IntervalStatus
import com.biz.base.model.BoolState
import com.biz.base.model.FlagHolder
import com.biz.base.model.GameHttpApi
import com.biz.base.model.GameInfo
import com.biz.base.model.GameLog
import com.biz.base.model.GameStorage
import com.biz.base.model.StringDecoder
import com.biz.base.model.UserActivityTime
import com.biz.base.model.ServiceLocator
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit
import kotlin.math.absoluteValue

class GameTimeStatistician {
    companion object {
        /**
         * This is both the timer period and the amount added to stored play time per tick, so each
         * stored tick credits exactly one second.
         */
        const val TICK_INTERVAL_MS = 1_000L
    }

    object ReportKeys {
        @JvmField
        val encodedKeyOne = StringDecoder.decrypt("")
        @JvmField
        val encodedKeyTwo = StringDecoder.decrypt("")
        @JvmField
        val encodedKeyThree = StringDecoder.decrypt("")
    }

    /**
     * Turns nested enter and exit calls into single edges: start listeners fire only when depth
     * goes from 0 to 1, and stop listeners only when it falls back to 0. For example, enter,
     * enter, exit leaves depth 1 and the counter active, having fired start once and stop never.
     */
    class ReferenceCounter {
        private var depth: Int = 0
        private var active = false
        private val stopListeners = ArrayList<(ReferenceCounter) -> Unit>()
        private val startListeners = ArrayList<(ReferenceCounter) -> Unit>()

        /**
         * 是否有效
         */
        fun isActive(): Boolean {
            return active
        }

        /**
         * 进入
         */
        fun enter() {
            depth += 1
            if (!active && depth > 0) {
                active = true
                for (listener in startListeners) {
                    listener(this)
                }
            }
        }

        /**
         * 添加start_listener
         */
        fun addStartListener(l: (ReferenceCounter) -> Unit): ReferenceCounter {
            startListeners.add(l)
            return this
        }

        /**
         * 添加stop_listener
         */
        fun addStopListener(l: (ReferenceCounter) -> Unit): ReferenceCounter {
            stopListeners.add(l)
            return this
        }

        /**
         * 清除
         */
        fun clearListeners() {
            // This also resets depth and active, so the next enter counts as a fresh start, but it
            // notifies no one until new listeners are added.
            depth = 0
            active = false
            stopListeners.clear()
            startListeners.clear()
        }

        /**
         * 退出
         */
        fun exit() {
            // An exit with no matching enter is clamped at 0 and fires no listener.
            if (depth <= 0) {
                depth = 0
                return
            }
            depth -= 1
            if (active && depth == 0) {
                active = false
                for (listener in stopListeners) {
                    listener(this)
                }
            }
        }
    }

    /**
     * Merges two pause causes, a foreground page and a showing ad, into one callback pair. The
     * pause callback fires when either cause becomes true; the resume callback fires only once
     * both are false. The resumed flag marks a pause still outstanding, so each callback fires
     * once per transition. Example: the ad begins (pause fires), a page enters (nothing), the ad
     * ends (nothing, the page is still in), the page exits (resume fires).
     */
    class GameLifecycleAndAdShowNotifier(
        private val onResumeCallback: (GameLifecycleAndAdShowNotifier) -> Unit,
        private val onPauseCallback: (GameLifecycleAndAdShowNotifier) -> Unit,
    ) {
        private var inForeground: Boolean = false
        private var resumed: Boolean = false
        private var adShowing: Boolean = false

        /**
         * 接下来，决定是否要暂停
         */
        private fun dispatchPause() {
            if (resumed) {
                //已经回调了，不重复回调
                return
            }

            if (inForeground || adShowing) {
                //当前页已经回到前台 或者 广告正在显示 都会导致暂停
                resumed = true
                onPauseCallback(this)
            }
        }

        /**
         * 接下来，决定是否要重新恢复
         */
        private fun dispatchResume() {
            // A resume is only delivered after a pause has been delivered.
            if (!resumed) {
                return
            }

            if (!inForeground && !adShowing) {
                //当前页已经不在前台 且 没有广告弹出，恢复
                resumed = false
                onResumeCallback(this)
            }
        }

        /**
         * 广告开始显示
         */
        fun beginAdShow() {
            adShowing = true
            dispatchPause()
        }

        /**
         * 重置
         */
        fun reset() {
            // Clears all three flags without invoking either callback.
            resumed = false
            adShowing = false
            inForeground = false
        }

        /**
         * 广告结束关闭
         */
        fun endAdShow() {
            adShowing = false
            dispatchResume()
        }

        /**
         * @param pause：监听由页面引起的前后台切换
         */
        fun attachCounter(pause: ReferenceCounter) {
            // Each call adds another listener pair. startStatistics calls this on every real
            // start, and stop clears the counter's listeners in between.
            pause.addStopListener {
                inForeground = false
                dispatchResume()
            }.addStartListener {
                inForeground = true
                dispatchPause()
            }
        }
    }

    private var gameInfo: GameInfo? = null
    private var timer: Interval? = null

    /**
     * Baseline for the launch-timeout check. It is set at start only when timing is enabled and
     * moves forward each time a report is sent.
     */
    private var lastReportTime = 0L
    /**
     * This is passed into every UserActivityTime and is changed by startStatistics, resetStartTime
     * and stop.
     */
    private var startTime = 0L

    private var reportDisabled = false
    /**
     * Toggled only by enableStatistics and disableStatistics, and reset to false by stop.
     */
    private var statisticsEnabled = false

    private val pauseCounter = ReferenceCounter()
    /**
     * Pause posts FlagHolder(false) and pauses the timer; resume posts FlagHolder(true) and
     * resumes it, so subscribers see the same state as the timer.
     */
    private val lifecycleNotifier = GameLifecycleAndAdShowNotifier(
        onResumeCallback = {
            GameLog.instance.info("$tag${StringDecoder.decrypt("")}")
            EventBus.getDefault().post(FlagHolder(true))

            GameLog.instance.info("$tag${StringDecoder.decrypt("")}")
            resumeTimer()
        },
        onPauseCallback = {
            GameLog.instance.info("$tag${StringDecoder.decrypt("")}")
            EventBus.getDefault().post(FlagHolder(false))

            GameLog.instance.info("$tag${StringDecoder.decrypt("")}")
            pauseTimer()
        })

    private val adStateManager = AdStateManager()
    private val tag = GameTimeStatistician::class.java.simpleName

    /**
     * 是否启动定时任务
     */
    private fun isTimingEnabled(): Boolean {
        // This gates both reportElapsedTime and the lastReportTime baseline; a null gameInfo or
        // config counts as off.
        return gameInfo?.config?.isAutoSave == true
    }

    /**
     * 当广告结束
     */
    private fun onAdEnded(adId: Int) {
        GameLog.instance.info("$tag${StringDecoder.decrypt("")}")
        // Only ad id 1 sends the extra tracked event, but every id ends the ad in the notifier.
        if (adId == 1) {
            GameLog.instance.trackEvent(StringDecoder.decrypt(""))
        }
        lifecycleNotifier.endAdShow()
    }

    /**
     * 当广告开始
     */
    private fun onAdStarted(adType: Int) {
        GameLog.instance.info("$tag${StringDecoder.decrypt("")}")
        lifecycleNotifier.beginAdShow()
    }

    /**
     * 暂停计时器
     */
    private fun pauseTimer() {
        timer?.pause()
    }

    /**
     * 上报游戏时间
     */
    private fun reportPlayTime() {
        // The checks run in order: reporting allowed, gameInfo present, statistics enabled, ad
        // config not enabled. Only after all of them does it add one tick under the game's raw
        // name, keyed by the task id or -1 when there is none.
        if (reportDisabled) {
            return
        }
        val gameInfo = gameInfo ?: return
        if (!statisticsEnabled) {
            return
        }

        if (gameInfo.config?.adConfig?.isEnabled == true) {
            //广告游戏不上报游戏时间
            return
        }

        GameStorage.instance.addLongToKey(
            gameInfo.rawName,
            TICK_INTERVAL_MS,
            gameInfo.config?.adConfig?.taskInfo?.id ?: -1L
        )
    }

    /**
     * 上报启动超时
     */
    private fun reportElapsedTime(now: Long) {
        if (!isTimingEnabled()) {
            return
        }

        // The timeout defaults to 180000 ms. absoluteValue makes a wall clock moved back by at
        // least the timeout trigger as well. Example: with a baseline of 1000 and a timeout of
        // 180000, a report fires on the first tick at or after 181000, and that tick becomes the
        // new baseline. Ticks stop while paused, but the wall-clock gap keeps growing.
        val timeout = gameInfo?.config?.timeoutMillis ?: 180000L
        if (now.minus(lastReportTime).absoluteValue >= timeout) {
            GameLog.instance.info("$tag${StringDecoder.decrypt("")}")
            gameInfo?.let {
                GameHttpApi.reportLaunch(it.rawName, timeout)
            }
            lastReportTime = now
        }
    }

    /**
     * 恢复计时器
     */
    private fun resumeTimer() {
        timer?.resume()
    }

    /**
     * 设置游戏是否上报时间
     */
    fun setReportDisabled(
        reportDisabled: Boolean
    ) {
        this.reportDisabled = reportDisabled
    }

    /**
     * 开始统计游戏时间信息
     */
    fun startStatistics(context: Context) {
        // This keeps a second timer from being created while one is active.
        if (timer?.state == IntervalStatus.STATE_ACTIVE) {
            //防止重复开启
            GameLog.instance.info("${tag}${StringDecoder.decrypt("")}")
            return
        }

        // The tick reads gameInfo afresh each time, so setGameInfo or stop takes effect from the
        // next tick.
        timer = Interval(-1L, TICK_INTERVAL_MS, TimeUnit.MILLISECONDS, 0L, 1000L)
            .subscribe { interval, count ->
                val now = System.currentTimeMillis()
                val activityTime = UserActivityTime(now, startTime)
                // The context's string form is the key for both the scene-manager and the service
                // lookups.
                val contextTag = context.toString()

                // Ad-enabled games only store play time. Offline games run scene detection and the
                // service tick. All games then do the timeout check and the post.
                if (gameInfo?.config?.isAdEnabled == true) {
                    reportPlayTime()
                }
                //广告游戏不检测静置
                else if (gameInfo?.config?.isOffline == true) {
                    getPropsSceneManager(contextTag)?.detectScene(activityTime)
                    ServiceLocator.resolveService(contextTag)?.tick()
                }

                reportElapsedTime(now)
                EventBus.getDefault().post(activityTime)
            }
            .finish { interval, count -> }
            .start()

        /*
         * 重置一些开始时间及最后上报时间
         */
        startTime = System.currentTimeMillis()

        // This makes the first launch-timeout report wait one full timeout after the start;
        // otherwise the baseline stays 0.
        if (isTimingEnabled()) {
            lastReportTime = startTime
        }

        /*
         * 页面进出时通知暂停状态
         */
        pauseCounter
            .addStopListener {
                GameLog.instance.info("${tag}${StringDecoder.decrypt("")}")

                EventBus.getDefault().post(BoolState(true))
            }
            .addStartListener {
                GameLog.instance.info("${tag}${StringDecoder.decrypt("")}")

                EventBus.getDefault().post(BoolState(false))
            }

        lifecycleNotifier.attachCounter(pauseCounter)
    }

    /**
     * 停止
     */
    fun stop() {
        // This resets everything to its initial state, including allowing reporting again, so a
        // later setGameInfo and startStatistics begin fresh.
        gameInfo = null

        timer?.cancel()
        timer = null

        lastReportTime = 0L
        startTime = 0L

        pauseCounter.clearListeners()
        lifecycleNotifier.reset()

        reportDisabled = false

        statisticsEnabled = false

        adStateManager.release()
    }

    /**
     * 设置游戏配置
     */
    fun setGameInfo(gameInfo: GameInfo) {
        this.gameInfo = gameInfo

        // Each call replaces the ad listener and routes ad events into the notifier.
        adStateManager.setListener(object : AdStateManager.Listener {
            override fun onAdStarted(adType: Int) {
                this@GameTimeStatistician.onAdStarted(adType)
            }

            override fun onAdEnded(adType: Int) {
                this@GameTimeStatistician.onAdEnded(adType)
            }
        })
    }

    /**
     * 获取游戏上报启动信息是否失效
     */
    fun isReportDisabled(): Boolean = reportDisabled

    /**
     * 失效上报启动时间
     */
    fun disableStatistics(reason: Int) {
        // This only clears the flag that reportPlayTime checks.
        statisticsEnabled = false
    }

    /**
     * 允许上报启动时间
     */
    fun enableStatistics(reason: Int) {
        statisticsEnabled = true
    }

    /**
     * 停止广告状态
     */
    fun pauseAdTracking() {
        // Delegates to AdStateManager; this class keeps no state of its own for it.
        adStateManager.pause()
    }

    /**
     * 恢复广告状态
     */
    fun resumeAdTracking() {
        adStateManager.resume()
    }

    /**
     * 重置游戏开始时间
     */
    fun resetStartTime() {
        // This affects only the UserActivityTime posted on later ticks, and leaves the timeout
        // baseline unchanged.
        startTime = System.currentTimeMillis()
    }

    /**
     * 进入页面
     */
    fun onPageEnter(pageName: String) {
        // The logged active state is the value before this page is counted.
        GameLog.instance.info("${tag}${StringDecoder.decrypt("")}$pageName${StringDecoder.decrypt("")}${pauseCounter.isActive()}")
        // The first open page makes the counter active, which through the notifier pauses the
        // timer.
        pauseCounter.enter()
    }

    /**
     * 退出页面
     */
    fun onPageExit(pageName: String) {
        GameLog.instance.info("${tag}${StringDecoder.decrypt("")}$pageName${StringDecoder.decrypt("")}${pauseCounter.isActive()}")
        // Closing the last open page ends the foreground cause; the timer resumes only if no ad is
        // showing.
        pauseCounter.exit()
    }
}
