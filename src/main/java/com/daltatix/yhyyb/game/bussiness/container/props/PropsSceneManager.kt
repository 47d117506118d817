/*
 * Decides when to offer in-game props or rewards to the player and keeps a stored list of earned
 * props. PropsSceneManager holds the current GameInfo, a PopupConfig fetched from the server and a
 * detection strategy chosen in start(). The host forwards level lifecycle events (change, start,
 * result, finish, ticks) to the strategy and polls detectScene(), which may fire one of four scene
 * types; firing asks the server for a reward and reports the outcome through SceneListener. Props
 * live as a JSON list in GameStorage: loadProps() prunes expired entries, addRandomProps() appends
 * and sorts, and requestProps() consumes the first entry when the listener reports success.
 * start() must run first, and reset() clears everything, including the listener.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import com.blankj.utilcode.util.GsonUtils
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.CacheEntry
import com.biz.base.model.DeviceIdProvider
import com.biz.base.model.EventLogger
import com.biz.base.model.GameHttpApi
import com.biz.base.model.GameInfo
import com.biz.base.model.GameStorage
import com.biz.base.model.JsCallback
import com.biz.base.model.PopupConfig
import com.biz.base.model.RedPacketTipsManager
import com.biz.base.model.RewardData
import com.biz.base.model.RewardData2
import com.biz.base.model.SceneConfig
import com.biz.base.model.StringDecoder
import com.biz.base.model.UserActivityTime
import com.biz.base.model.ScopeLocator.findScopedService
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.random.Random

class PropsSceneManager(private val containerTag: String) {

    /**
     * Resolved on every access from the scope named by containerTag, so calls on it are skipped
     * whenever no such service is registered.
     */
    private val ui: RedPacketTipsManager?
        get() = findScopedService(containerTag)

    /**
     * Host callbacks; only onSceneType1Detected has an empty default. The index passed is the
     * level value the strategy received as gameConfig.
     */
    interface SceneListener {
        fun onSceneType1Detected(index: Int, gameInfo: GameInfo, scene: SceneConfig, data: RewardData? = null) {}
        fun onSceneType2Detected(index: Int, gameInfo: GameInfo, scene: SceneConfig, data: RewardData? = null)
        fun onSceneType3Detected(index: Int, gameInfo: GameInfo, scene: SceneConfig, data: RewardData? = null)
        fun onSceneType4Detected(index: Int, gameInfo: GameInfo, scene: SceneConfig, data: RewardData? = null)
        fun onRequestProps(index: Int, gameInfo: GameInfo, propsList: List<CacheEntry>, callback: JsCallback)
        fun onPropsChanged(changed: Boolean, propsList: List<CacheEntry>)
    }

    /**
     * Set by start() and cleared by reset(); detectScene() and requestProps() return false or
     * answer false while it is null.
     */
    private var gameRequest: GameInfo? = null
    private var listener: SceneListener? = null
    /**
     * Only start() creates a strategy; while it is null every forwarded lifecycle call is a no-op.
     */
    private var strategy: RedPacketDetectStrategy? = null
    /**
     * Filled asynchronously by fetchHistory; until then sceneList is empty and both limits use
     * their defaults.
     */
    private var propsConfig: PopupConfig? = null

    private val sceneList: List<SceneConfig>
        get() = propsConfig?.voList ?: emptyList()

    /**
     * Maximum triggers the strategy allows before a failed level or stopTimer() resets its count;
     * defaults to 2.
     */
    private val triggerLimit: Int
        get() = propsConfig?.showCount ?: 2

    /**
     * Cooldown in seconds between detections, multiplied by 1000 in the strategy; defaults to 30.
     */
    private val durationLimit: Int
        get() = propsConfig?.showTimeInterval ?: 30

    /**
     * One-based level set by onSceneChanged() only for the enhanced strategy, -1 while no level is
     * active; passed to the strategy as gameConfig and into listener and analytics calls.
     */
    private var gameStartLevel: Int = -1

    /**
     * Branches are checked in order: VIP or welfare VIP, ads enabled, and keep-screen-on with
     * immersive all set the strategy to null; only offline settings create the enhanced strategy.
     * If no branch matches, strategy keeps the value it had before.
     */
    fun start(gameInfo: GameInfo) {
        gameRequest = gameInfo
        val adProvider = GameBusinessSdk.getAdProvider()
        val s = gameInfo.settings
        if (adProvider?.isVipOrSpecial() == true || GameBusinessSdk.getAdProvider()?.isWelfareVip() == true) {
            strategy = null
        } else if (s != null && s.isAdEnabled) {
            strategy = null
        } else if (s != null && s.isKeepScreenOn && s.immersive) {
            strategy = null
        } else if (s != null && s.isOffline) {
            strategy = EnhancedRedPacketDetectStrategy(containerTag)
        }
        // Only the enhanced strategy loads the remote scene config; without it hasSceneType123()
        // stays false and requestProps() always answers false.
        if (strategy is EnhancedRedPacketDetectStrategy) {
            EventLogger.info(StringDecoder.decrypt("") + strategy)
            GameHttpApi.fetchHistory(gameInfo.rawName, object : GameHttpApi.Callback2<PopupConfig> {
                override fun onResult(success: Boolean, data: PopupConfig?, code: String?, msg: String?) {
                    if (success && data != null) {
                        propsConfig = data
                        EventLogger.info(StringDecoder.decrypt("") + data.toText())
                        // Listeners hear about stored props only when the config has a type 1, 2
                        // or 3 scene, with changed=false because nothing was added.
                        if (hasSceneType123()) {
                            notifyPropsChanged(false)
                        }
                    } else {
                        // A missing error code is reported as -1.
                        ui?.reportRewardLog(StringDecoder.decrypt("") + (code ?: -1) + "，" + msg.orEmpty())
                    }
                }
            })
        } else {
            EventLogger.info(StringDecoder.decrypt(""))
        }
    }

    /**
     * Reloads from storage, so the listener receives the list after expired entries are pruned.
     */
    private fun notifyPropsChanged(changed: Boolean) {
        val propsList = loadProps()
        listener?.onPropsChanged(changed, propsList)
    }

    /**
     * True only when the strategy started a reward request during this call.
     */
    fun detectScene(pu: UserActivityTime): Boolean {
        val gameInfo = gameRequest ?: return false
        return strategy?.detect(gameInfo, triggerLimit, durationLimit, sceneList, gameStartLevel, pu, listener) ?: false
    }

    fun setListener(listener: SceneListener) {
        this.listener = listener
    }

    /**
     * The listener is dropped too, so setListener() must be called again before callbacks can
     * arrive; strategy state is cleared before the strategy is discarded.
     */
    fun reset() {
        this.gameStartLevel = -1
        this.gameRequest = null
        this.propsConfig = null
        strategy?.resetState()
        strategy = null
        this.listener = null
    }

    fun onStrategyTick() {
        strategy?.onUpdate()
    }

    /**
     * For the enhanced strategy this counts a trigger and restarts the cooldown; step 4 also
     * re-arms the random type 4 interval.
     */
    fun onStepCompleted(step: Int) {
        strategy?.onEvent(step)
    }
    /**
     * Clears the per-scene trigger flags and lastEventTime, so types 1 to 3 wait for the next
     * onSceneStart().
     */
    fun onSceneReset(i: Int) {
        strategy?.onStep(i)
    }
    /**
     * Records the moment the scene started, the reference point for the idle checks of types 1 to
     * 3.
     */
    fun onSceneStart(i: Int) {
        strategy?.onSceneTick(i)
    }
    /**
     * The level is stored before the null check, so it is tracked even when no game is set; the
     * strategy gets the raw index i, while detect later gets i + 1.
     */
    fun onSceneChanged(i: Int) {
        if (strategy is EnhancedRedPacketDetectStrategy) {
            this.gameStartLevel = i + 1
        }

        val gameInfo = gameRequest ?: return
        strategy?.onStart(gameInfo, sceneList, i)
    }
    /**
     * A failed level makes the next detect check type 3 instead of type 2.
     */
    fun onLevelResult(i: Int, ret: Boolean) {
        strategy?.onSceneResult(i, ret)
    }
    fun onRoundResult(i: Int, ret: Boolean) {
        strategy?.onSceneToggled(i, ret)
    }
    /**
     * Zeroing startTime makes detect return false until the next onSceneChanged().
     */
    fun onSceneFinish() {
        if (strategy is EnhancedRedPacketDetectStrategy) {
            this.gameStartLevel = -1
        }
        strategy?.stopTimer()
    }
    /**
     * Creates propsNum identical entries sharing one timestamp and expiry; with propsNum 0,
     * storage is still rewritten and the listener is still notified with changed=true.
     */
    fun addRandomProps(sceneType: Int, propsInfo: RewardData2.PropsInfo) {
        val timeNow = System.currentTimeMillis()
        val list: List<CacheEntry> = (0 until propsInfo.propsNum).map { index: Int ->
            CacheEntry(timeNow, propsInfo.propsExpireTime, propsInfo.propsName, StringDecoder.decrypt(""))
        }
        addGameProps(sceneType, list)
        notifyPropsChanged(true)
    }

    /**
     * Answers false when there is no game, the config lacks types 1 to 3, or no unexpired props
     * remain; otherwise the listener decides.
     */
    fun requestProps(jsCallback: JsCallback) {
        val gameInfo = gameRequest
        if (gameInfo == null) {
            callbackFalse(jsCallback)
            return
        }
        if (!hasSceneType123()) {
            callbackFalse(jsCallback)
            return
        }
        val propsList = loadProps()
        if (propsList.isNotEmpty()) {
            // The wrapper consumes a stored prop and notifies listeners before the caller's
            // callback sees the result.
            listener?.onRequestProps(gameStartLevel, gameInfo, propsList, object : JsCallback {
                override fun callback(jsonObject: JSONObject) {
                    if (jsonObject.optBoolean(StringDecoder.decrypt(""), false)) {
                        reduceGameProps()
                        notifyPropsChanged(false)
                    }
                    jsCallback.callback(jsonObject)
                }
            })
        } else {
            callbackFalse(jsCallback)
        }
    }

    private fun callbackFalse(jsCallback: JsCallback) {
        val js = JSONObject()
        js.put(StringDecoder.decrypt(""), false)
        jsCallback.callback(js)
    }

    /**
     * Drops the head of the stored list, which addGameProps keeps sorted with the smallest
     * positive TTL first; an empty list is saved unchanged.
     */
    private fun reduceGameProps() {
        val list = ArrayList<CacheEntry>()
        list.addAll(loadProps())
        list.removeFirstOrNull()
        EventLogger.trackEvent(StringDecoder.decrypt("") + list.joinToString(StringDecoder.decrypt("")) { it.ttlSeconds.toString() })
        GameStorage.saveString(GsonUtils.toJson(list))
    }

    /**
     * Merges old and new entries, sorts and persists them, then sends an analytics event with a
     * label for the scene type (empty for types other than 1 to 3), the level, the new total, the
     * game name and the token.
     */
    private fun addGameProps(sceneType: Int, list: List<CacheEntry>) {
        val list1 = loadProps()
        val list2 = ArrayList<CacheEntry>()
        list2.addAll(list1)
        list2.addAll(list)
        val list3 = ArrayList<CacheEntry>()
        list3.addAll(list2.sortedWith(::compareByTime))
        EventLogger.trackEvent(StringDecoder.decrypt("") + list3.joinToString(StringDecoder.decrypt("")) { it.ttlSeconds.toString() })
        GameStorage.saveString(GsonUtils.toJson(list3))
        val js = JSONObject()
        val dss = when (sceneType) {
            1 -> StringDecoder.decrypt("")
            2 -> StringDecoder.decrypt("")
            3 -> StringDecoder.decrypt("")

            else -> ""
        }
        js.put(StringDecoder.decrypt(""), dss)
        js.put(StringDecoder.decrypt(""), this.gameStartLevel)
        js.put(StringDecoder.decrypt(""), list3.size)
        js.put(StringDecoder.decrypt(""), this.gameRequest?.rawName ?: "")
        js.put(StringDecoder.decrypt(""), this.gameRequest?.authToken.orEmpty())
        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), js)
    }

    // Entries without a positive TTL are sorted last
    private fun compareByTime(o1: CacheEntry, o2: CacheEntry): Int {
        // For example, TTLs [0, 5, 3] sort to [3, 5, 0]; two non-positive entries compare equal,
        // so the stable sort keeps their relative order.
        when {
            o1.ttlSeconds <= 0 -> {
                return if (o2.ttlSeconds <= 0) 0 else 1
            }
            o2.ttlSeconds <= 0 -> {
                return -1
            }
            else -> return o1.ttlSeconds.compareTo(o2.ttlSeconds)
        }
    }

    /**
     * Every successful read writes back only unexpired entries, so loading also prunes. Empty text
     * returns an empty list without writing; a parse failure is logged and returns an empty list,
     * leaving storage untouched.
     */
    fun loadProps(): List<CacheEntry> {
        val json = GameStorage.loadStringDefault()
        if (json.isEmpty()) return emptyList()
        try {
            val type = GsonUtils.getListType(CacheEntry::class.java)
            val list = GsonUtils.fromJson<MutableList<CacheEntry>>(json, type)
            val result = mutableListOf<CacheEntry>()
            list.forEach {
                if (!it.isExpired()) {
                    result.add(it)
                }
            }
            GameStorage.saveString(GsonUtils.toJson(result))
            return result
        } catch (e: Exception) {
            EventLogger.trackEvent(StringDecoder.decrypt("") + e.message)
            return emptyList()
        }
    }

    /**
     * Affects only an existing strategy, and the value is lost when start() creates a new one;
     * disabled makes detect return false at its first check.
     */
    fun setEnabled(enabled: Boolean) {
        EventLogger.info(StringDecoder.decrypt("") + enabled)
        strategy?.enabled = enabled
    }

    private fun findSceneByType(type: Int): SceneConfig? {
        return sceneList.firstOrNull { it.rows == type }
    }

    /**
     * Scene type is stored in the rows field; a config with only type 4 scenes returns false.
     */
    private fun hasSceneType123(): Boolean {
        return sceneList.any { it.rows == 1 || it.rows == 2 || it.rows == 3 }
    }

    /**
     * startTime marks a running level session (0 means none), lastEventTime the last scene start
     * (0 means none), and the level flags record types already rewarded in the current scene.
     * currentSceneIndex holds the last failed level, or -1 after a success.
     */
    abstract class RedPacketDetectStrategy(val containerTag: String) {
        val ui: RedPacketTipsManager?
            get() = findScopedService(containerTag)
        var startTime: Long = 0
        var lastEventTime: Long = 0

        var level1Triggered: Boolean = false
        var level2Triggered: Boolean = false
        var level3Triggered: Boolean = false

        var enabled: Boolean = true

        var currentSceneIndex = -1


        open fun resetState() {
            clearFlags()
            startTime = 0
        }

        open fun onEvent(index: Int) {
        }

        open fun stopTimer() {
            startTime = 0
        }

        open fun onStart(gameInfo: GameInfo, scenes: List<SceneConfig>, gameConfig: Int) {
            startTime = System.currentTimeMillis()
        }

        open fun onSceneResult(index: Int, ret: Boolean) {
            if (ret) {
                currentSceneIndex = -1
            } else {
                currentSceneIndex = index
                EventLogger.info("$index" + StringDecoder.decrypt(""))
            }
        }

        open fun onStep(index: Int) {
            clearFlags()
        }

        open fun onSceneTick(index: Int) {
            lastEventTime = System.currentTimeMillis()
        }

        /**
         * Also resets lastEventTime, so hasLastEvent is false until onSceneTick() runs again.
         */
        open fun clearFlags() {
            lastEventTime = 0
            level1Triggered = false
            level2Triggered = false
            level3Triggered = false
        }

        open fun onSceneToggled(index: Int, ret: Boolean) {

        }

        open fun onUpdate() {

        }

        abstract fun detect(
            gameInfo: GameInfo, triggerLimit: Int, durationLimit: Int,
            scenes: List<SceneConfig>,
            gameConfig: Int,
            pu: UserActivityTime,
            listener: SceneListener?
        ): Boolean

        /**
         * Zero is the sentinel for a stopped session, set by stopTimer() and resetState().
         */
        val isStarted: Boolean
            get() {
                return startTime != 0L
            }

        val hasLastEvent: Boolean
            get() {
                return lastEventTime != 0L
            }
    }

    /**
     * Adds a trigger count, a cooldown, a single in-flight request and a type 4 scene on a random
     * 30 to 60 second interval; types the server rejected are kept in triggeredScenes and skipped
     * until clearFlags().
     */
    class EnhancedRedPacketDetectStrategy(gameContainerTag: String) : RedPacketDetectStrategy(gameContainerTag) {
        /**
         * Incremented by onEvent(); reset by stopTimer() and by a failed level.
         */
        private var triggerCount = 0
        /**
         * Set by onEvent() and by every onUpdate() tick, so any tick restarts the cooldown window.
         */
        private var lastDetectTime: Long = 0
        var lastLevel4Time: Long = 0
        var randomInterval = 0 // 秒
        /**
         * True from the start of a reward request until the server answers; while set, detect
         * returns false.
         */
        var requestPending = false

        override fun resetState() {
            super.resetState()
            lastLevel4Time = 0
            randomInterval = 0
        }

        override fun onEvent(index: Int) {
            super.onEvent(index)
            triggerCount++
            lastDetectTime = System.currentTimeMillis()
            if (index == 4) {
                lastLevel4Time = System.currentTimeMillis()
                pickRandomInterval()
            }
        }

        override fun stopTimer() {
            super.stopTimer()
            triggerCount = 0
            lastLevel4Time = 0
            randomInterval = 0
        }

        /**
         * With page-turn step 1, type 4 is armed only when gameConfig + 1 >= columns; for example,
         * columns 3 and raw index 2 give 3 >= 3, which is allowed. Arming picks an interval
         * counted from startTime.
         */
        override fun onStart(gameInfo: GameInfo, scenes: List<SceneConfig>, gameConfig: Int) {
            super.onStart(gameInfo, scenes, gameConfig)
            val a4 = scenes.firstOrNull { it.rows == 4 }
            val asd = gameInfo.settings?.pageTurnStyle
            var isAllow = true
            if (asd != null && asd.step == 1) {
                isAllow = gameConfig + 1 >= a4?.columns ?: 0
            }
            if (a4 != null && isAllow) {
                pickRandomInterval()
                lastLevel4Time = startTime
            }
        }

        /**
         * A failed level resets the trigger count, so the limit is counted again from zero.
         */
        override fun onSceneResult(index: Int, ret: Boolean) {
            super.onSceneResult(index, ret)
            if (!ret) triggerCount = 0
        }

        override fun onUpdate() {
            super.onUpdate()
            lastDetectTime = System.currentTimeMillis()
        }

        /**
         * Also forgets server-rejected types, so they can be requested again in the next scene.
         */
        override fun clearFlags() {
            super.clearFlags()
            triggeredScenes.clear()
        }

        /**
         * Checks the gates first, then type 1, then type 3 or type 2 depending on whether the
         * current level failed, then type 4; at most one request starts per call, and the method
         * returns true as soon as it does.
         */
        override fun detect(
            gameInfo: GameInfo, triggerLimit: Int, durationLimit: Int,
            scenes: List<SceneConfig>,
            gameConfig: Int,
            pu: UserActivityTime,
            listener: SceneListener?
        ): Boolean {
            if (!enabled) return false
            if (scenes.isEmpty()) return false
            if (!isStarted) return false

            if (triggerCount >= triggerLimit) {
                return false
            }

            // For example, with a limit of 30 and the last detection 20 s ago, 20000 < 30000
            // blocks; abs also counts a clock that went backwards as elapsed distance.
            if (lastDetectTime > 0 && abs(pu.nowTime - lastDetectTime) < durationLimit * 1000) {
                return false
            }

            if (requestPending) {
                EventLogger.info(StringDecoder.decrypt(""))
                return false
            }


            // Source A: type=1 静止
            val a1 = findSceneByType(scenes, 1)
            // Needs a scene start, no server rejection, no type 1 reward yet in this scene, and a
            // level at least the scene's columns.
            if (hasLastEvent && !isSceneTriggered(1) && a1 != null && !level1Triggered && gameConfig >= a1.columns) {
                // The player must be idle since both the last touch and the scene start; for
                // example, 12 s since the touch but 8 s since the scene start, against the default
                // 10, does not fire.
                val secSinceActive = TimeUnit.MILLISECONDS.toSeconds(abs(pu.nowTime - pu.lastUserTouchTime))
                val secSinceEvent = TimeUnit.MILLISECONDS.toSeconds(abs(pu.nowTime - lastEventTime))
                // Falls back to 10 seconds when the extra value is missing or is not an Int.
                val ice1min = a1.optExtra(StringDecoder.decrypt("")) as? Int ?: 10
                if (secSinceEvent >= ice1min && secSinceActive >= ice1min) {
                    EventLogger.info(StringDecoder.decrypt(""))
                    requestDetection(gameInfo, 1, { data ->
                        ui?.reportRewardLog(StringDecoder.decrypt(""))
                        listener?.onSceneType1Detected(gameConfig, gameInfo, a1, data)
                        level1Triggered = true
                    }, {
                        ui?.reportRewardLog(StringDecoder.decrypt(""))
                        addTriggeredScene(1)
                    })
                    return true
                }
            }

            // currentSceneIndex equals the current level only after onSceneResult() reported a
            // failure for that level.
            if (currentSceneIndex == gameConfig) {
                // Source B: type=3
                val a3 = findSceneByType(scenes, 3)
                if (hasLastEvent && !isSceneTriggered(3) && a3 != null && !level3Triggered && gameConfig >= a3.columns) {
                    val secSinceEvent = TimeUnit.MILLISECONDS.toSeconds(abs(pu.nowTime - lastEventTime))
                    // Defaults to 180 seconds.
                    val ice3min = a3.optExtra(StringDecoder.decrypt("")) as? Int ?: 180
                    if (secSinceEvent >= ice3min) {
                        EventLogger.info(StringDecoder.decrypt(""))
                        requestDetection(gameInfo, 3, { data ->
                            ui?.reportRewardLog(StringDecoder.decrypt(""))
                            listener?.onSceneType3Detected(gameConfig, gameInfo, a3, data)
                            level3Triggered = true
                        }, {
                            ui?.reportRewardLog(StringDecoder.decrypt(""))
                            addTriggeredScene(3)
                        })
                        return true
                    }
                }
            } else {
                // Source C: type=2
                val a2 = findSceneByType(scenes, 2)
                // Type 2 is also blocked once type 1 has been rewarded in this scene.
                if (hasLastEvent && !isSceneTriggered(2) && a2 != null && !level1Triggered && !level2Triggered && gameConfig >= a2.columns) {
                    val secSinceEvent = TimeUnit.MILLISECONDS.toSeconds(abs(pu.nowTime - lastEventTime))
                    // Defaults to 120 seconds.
                    val ice2sec = a2.optExtra(StringDecoder.decrypt("")) as? Int ?: 120
                    if (secSinceEvent >= ice2sec) {
                        EventLogger.info(StringDecoder.decrypt(""))
                        requestDetection(gameInfo, 2, { data ->
                            ui?.reportRewardLog(StringDecoder.decrypt(""))
                            listener?.onSceneType2Detected(gameConfig, gameInfo, a2, data)
                            level2Triggered = true
                        }, {
                            ui?.reportRewardLog(StringDecoder.decrypt(""))
                            addTriggeredScene(2)
                        })
                        return true
                    }
                }
            }


            // Source D: type=4 随机间隔
            val a4 = findSceneByType(scenes, 4)
            val asd = gameInfo.settings?.pageTurnStyle
            var isAllow = true
            if (asd != null && asd.step == 1) {
                // There is no + 1 here because gameConfig is already the one-based level, unlike
                // the raw index in onStart().
                isAllow = gameConfig >= a4?.columns ?: 0
            }
            // randomInterval > 0 means type 4 is armed; onStart() and onEvent(4) arm it, and
            // stopTimer() and resetState() disarm it.
            if (!isSceneTriggered(4) && randomInterval > 0 && a4 != null && isAllow) {
                val secSinceL4 = TimeUnit.MILLISECONDS.toSeconds(abs(pu.nowTime - lastLevel4Time))
                if (secSinceL4 >= randomInterval) {
                    EventLogger.info(StringDecoder.decrypt(""))
                    requestDetection(gameInfo, 4, { data ->
                        ui?.reportRewardLog(StringDecoder.decrypt(""))
                        listener?.onSceneType4Detected(gameConfig, gameInfo, a4, data)
                    }, {
                        ui?.reportRewardLog(StringDecoder.decrypt(""))
                        // A failure does not mark type 4 as triggered; it re-arms type 4 with a
                        // fresh interval counted from now. A success changes neither field here.
                        lastLevel4Time = System.currentTimeMillis()
                        pickRandomInterval()
                    })
                    return true
                }
            }

            return false
        }

        private fun pickRandomInterval() {
            // Both ends are inclusive, in seconds.
            randomInterval = (30..60).random(Random)  // 30~60秒
            EventLogger.info(StringDecoder.decrypt("") + randomInterval)
        }

        private fun findSceneByType(scenes: List<SceneConfig>, type: Int): SceneConfig? {
            return scenes.firstOrNull { it.rows == type }
        }

        /**
         * Holds the types the server rejected; only clearFlags() empties it.
         */
        val triggeredScenes: MutableSet<Int> = mutableSetOf()
        private fun isSceneTriggered(type: Int): Boolean {
            return type in triggeredScenes
        }

        /**
         * Returns false when the type was already recorded.
         */
        private fun addTriggeredScene(type: Int): Boolean {
            return triggeredScenes.add(type)
        }


        /**
         * The pending flag is cleared first thing in the callback, so both success and failure
         * unblock detection; a reward that is not active is handled as a failure, and a missing
         * error code is reported as -1.
         */
        private fun requestDetection(gameInfo: GameInfo, type: Int, onReward: (data: RewardData) -> Unit, onFailure: () -> Unit) {
            requestPending = true
            GameHttpApi.fetchReward(gameInfo.rawName, DeviceIdProvider.getSecondaryRate(), type, object : GameHttpApi.Callback2<RewardData> {
                override fun onResult(success: Boolean, data: RewardData?, code: String?, msg: String?) {
                    requestPending = false
                    if (success && data != null) {
                        if (data.isActive) {
                            onReward(data)
                        } else {
                            ui?.reportRewardLog(StringDecoder.decrypt("") + type + StringDecoder.decrypt(""))
                            onFailure()
                        }
                    } else {
                        ui?.reportRewardLog(StringDecoder.decrypt("") + type + StringDecoder.decrypt("") + (code ?: -1) + "，" + msg.orEmpty())
                        onFailure()
                    }
                }
            })
        }


    }

}
