/*
 * Handles messages from a red-packet game page and turns them into props-scene calls, server
 * reports and queued listener actions. Stage enter and leave messages are handled only when the
 * settings' task progress has gameType 1 and the message carries a non-negative level; props-scene
 * calls run inside scope() coroutines. syncTask works out two deltas from stored counters, reports
 * them with the device rates and answers the page before queuing the reward. On a day-mode start,
 * two ad loads run side by side and each sets its own done flag; once both flags are set,
 * checkAdResults starts GameBusinessSdk.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import androidx.annotation.MainThread
import com.blankj.utilcode.util.ActivityUtils
import com.biz.base.model.AccountInfo
import com.biz.base.model.ActionTask
import com.biz.base.model.AdFreeToast
import com.biz.base.model.DeferredAction
import com.biz.base.model.DeviceIdProvider
import com.biz.base.model.EventLogger
import com.biz.base.model.GameHttpApi
import com.biz.base.model.GameInfo
import com.biz.base.model.GameStorage
import com.biz.base.model.JsCallback
import com.biz.base.model.AdCodeCallback
import com.biz.base.model.RewardConfig
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 红包类游戏的体外消息处理
 */
class RedPacketOutsideBridge(
    gameInfo: GameInfo,
    containerTag: String,
    callback: OutsideGameBridge.Callback
) : OutsideGameBridge(gameInfo, containerTag, callback) {

    /**
     * Set when the reward-video path of loadAds ends, whatever the route: flag off, no code, or
     * the submit answered with success or failure. Nothing in this class sets it back to false.
     */
    private var rewardDone = false
    /**
     * Same rule as rewardDone, for the interaction-ad path.
     */
    private var interactionDone = false

    /**
     * Both ad paths call this when they finish, in either order, so only the second one to finish
     * starts the game. When settings are null, initGame gets false for night mode.
     */
    private fun checkAdResults() {
        if (rewardDone && interactionDone) {
            GameBusinessSdk.initGame(gameInfo().settings?.isNightMode ?: false)
        }
    }

    /**
     * Always reports sync as enabled for this bridge.
     */
    override fun isSyncEnabled(): Boolean = true

    override fun syncStageEnter(json: JSONObject, jsCallback: JsCallback) {
        // 关卡关键申请节点
        val taskProgress = gameInfo().settings?.taskProgress ?: return
        // Any gameType other than 1 makes the message a no-op, with no reply to jsCallback.
        if (taskProgress.gameType != 1) return
        // A missing level key yields -1, which the next check rejects; level 0 still passes.
        val level = json.optInt(StringDecoder.decode(""), -1)
        if (level < 0) return
        val trigger = json.optString(StringDecoder.decode(""), "")
        // This trigger value starts a stage: it queues a deferred begin action, logs a reward
        // event and tells the props scene the level has started.
        if (trigger == StringDecoder.decode("")) {
            scope().launch {
                val id = level.toString()
                val accountInfo = AccountInfo(id)
                // The lambda passes its argument to listener().onSyncTaskBegin. The action is only
                // queued below, not run here.
                val appTask = DeferredAction(accountInfo) { listener().onSyncTaskBegin(it) }
                rewardLogger()?.reportRewardLog(StringDecoder.decode(""))
                // If eventQueue() is null, the begin action is dropped without notice.
                eventQueue()?.addEvent(appTask)
                val propsSceneManager = getPropsSceneManager(containerTag())
                propsSceneManager?.onSceneStart(level)
            }

            // In night mode, stage entries from level 2 upward submit the pending ad choices. For
            // example, level 1 submits nothing, while level 2 runs both flag checks below.
            if (gameInfo().settings?.isNightMode ?: false) {
                if (level >= 2) {
                    // Read before either flag check, but used only by the reward-video branch.
                    val intId2 = DeviceIdProvider.secondaryRate
                    val gameStorage = GameStorage.instance
                    // 申请互动广告的策略
                    if (gameStorage.loadFlagTrueQ()) {
                        val intId1 = DeviceIdProvider.primaryRate
                        EventLogger.instance.info(StringDecoder.decode("") + intId1)
                        // Submits primaryRate, converted with toInt(), as the interaction choice.
                        // Only success calls saveFlagDefault(false); a failure logs errorMsg and
                        // writes nothing to storage.
                        GameHttpApi.submitChoice(
                            intId1.toInt(), AdSourceType.INTERACTION.type,
                            object : GameHttpApi.Callback2<Boolean> {
                                override fun onResult(
                                    isSuccess: Boolean,
                                    result: Boolean?,
                                    errorCode: String?,
                                    errorMsg: String?
                                ) {
                                    if (!isSuccess) {
                                        EventLogger.instance.info(StringDecoder.decode("") + errorMsg)
                                    } else {
                                        EventLogger.instance.info(StringDecoder.decode(""))
                                        GameStorage.instance.saveFlagDefault(false)
                                    }
                                }
                            }
                        )
                    }
                    // 申请激励视频的策略
                    if (gameStorage.loadFlagTrueR()) {
                        EventLogger.instance.info(StringDecoder.decode("") + intId2)
                        // Submits secondaryRate as the reward-video choice. Only success calls
                        // saveFlagQuiet(false), the same write that loadRewardVideoAd makes.
                        GameHttpApi.submitChoice(
                            intId2.toInt(), AdSourceType.REWARD_VIDEO.type,
                            object : GameHttpApi.Callback2<Boolean> {
                                override fun onResult(
                                    isSuccess: Boolean,
                                    result: Boolean?,
                                    errorCode: String?,
                                    errorMsg: String?
                                ) {
                                    if (!isSuccess) {
                                        EventLogger.instance.info(StringDecoder.decode("") + errorMsg)
                                    } else {
                                        EventLogger.instance.info(StringDecoder.decode(""))
                                        GameStorage.instance.saveFlagQuiet(false)
                                    }
                                }
                            }
                        )
                    }
                }
            }
        } else if (trigger == StringDecoder.decode("")) {
            // A missing result key counts as false, which is then passed to onLevelResult with the
            // level.
            val result = json.optBoolean(StringDecoder.decode(""), false)
            scope().launch {
                val propsSceneManager = getPropsSceneManager(containerTag())
                propsSceneManager?.onLevelResult(level, result)
            }
        }
    }

    /**
     * Uses the same gameType and level guards as syncStageEnter. One operate value resets the
     * scene for the level, and another reports a round result.
     */
    override fun syncStageLeave(json: JSONObject, jsCallback: JsCallback) {
        val task = gameInfo().settings?.taskProgress ?: return
        if (task.gameType != 1) return
        val level = json.optInt(StringDecoder.decode(""), -1)
        if (level < 0) return
        val operate = json.optString(StringDecoder.decode(""), "")
        if (operate == StringDecoder.decode("")) {
            scope().launch {
                val sceneManager = getPropsSceneManager(containerTag())
                sceneManager?.onSceneReset(level)
            }
        } else if (operate == StringDecoder.decode("")) {
            val result = json.optBoolean(StringDecoder.decode(""), false)
            scope().launch {
                val scenes = getPropsSceneManager(containerTag())
                scenes?.onRoundResult(level, result)
            }
        }
    }

    override fun syncTask(json: JSONObject, jsCallback: JsCallback) {
        val timeZone = timeZoneNow()
        val datetime = json.optString(StringDecoder.decode(""), "")
        // 计算与上次保存值之间的差值，并保存当前值
        val storage = GameStorage.instance
        // closeTime is the stored value for this game minus a second stored value, or 0 when the
        // first is 0. For example, 30 and 12 give 18. The first value is then written back through
        // saveIntByNameAlt.
        val phoneIndex = storage.loadIntOfStore(gameInfo().rawName)
        var closeTime =
            if (phoneIndex == 0) 0 else phoneIndex - storage.loadIntValue(gameInfo().rawName)
        storage.saveIntByNameAlt(phoneIndex, gameInfo().rawName)
        val inScreenTime = storage.loadIntForName(gameInfo().rawName)
        // Same pattern for on-screen time. For example, 50 and 45 give 5, and 0 always gives 0.
        // The current value is saved afterwards.
        val currentTime: Int =
            if (inScreenTime == 0) 0 else (inScreenTime - storage.loadIntOfKey(gameInfo().rawName))
        storage.saveIntByName(inScreenTime, gameInfo().rawName)
        // The primary and secondary device rates are sent with the report as its two coordinate
        // arguments.
        val xCoord = DeviceIdProvider.primaryRate
        val yCoord = DeviceIdProvider.secondaryRate
        // 保存请求时间
        storage.saveLongByName(System.currentTimeMillis(), gameInfo().rawName)
        // 访问任务接口，向服务器提交任务
        GameHttpApi.reportResult(
            gameInfo().rawName,
            datetime,
            timeZone,
            closeTime,
            currentTime,
            xCoord,
            yCoord,
            object : GameHttpApi.Callback2<RewardConfig> {
                // Handles the reportResult response. The page is answered here, before any reward
                // action is queued.
                override fun onResult(
                    isSuccess: Boolean,
                    result: RewardConfig?,
                    errorCode: String?,
                    errorMsg: String?
                ) {
                    // The page gets 1 whenever isSuccess is true, even if result is null; that
                    // case falls to the else branch, which logs errorCode and errorMsg.
                    val responseJson = JSONObject()
                    responseJson.put(StringDecoder.decode(""), if (isSuccess) 1 else 0)
                    jsCallback.callback(responseJson)
                    if (isSuccess && result != null) {
                        // The reward action forwards its argument to listener().onSyncTaskSuccess.
                        // If eventQueue() is null, the action is dropped.
                        val action = ActionTask(result) { listener().onSyncTaskSuccess(it) }
                        EventLogger.instance.trackEvent(StringDecoder.decode(""))
                        eventQueue()?.addEvent(action)

                        // The game is notified only when a task was finished. The message is empty
                        // if every task is done; otherwise it carries the next task's reward
                        // string.
                        if (result.options.hasFinishedTask) {
                            var message = ""
                            // 任务完成时通知游戏，未全部完成时附带下一个任务的奖励
                            if (!result.options.hasFinishedAllTask) {
                                message = result.options.nextTaskRewardStr
                            }
                            GameContainerController.instance.notifyGame(
                                gameInfo().rawName, message
                            )
                        }
                    } else {
                        EventLogger.instance.info(
                            StringDecoder.decode("") + errorCode + StringDecoder.decode("") + errorMsg
                        )
                    }
                }
            })
    }

    /**
     * jsCallback is never invoked for this message.
     */
    override fun syncTaskBegin(json: JSONObject, jsCallback: JsCallback) {
        // 该桥接不处理此消息
    }

    /**
     * After the base handling, the page always gets a false result.
     */
    override fun onEventDefault(json: JSONObject, callback: JsCallback) {
        super.onEventDefault(json, callback)
        replyResult(false, callback)
    }

    @MainThread
    override fun onEventFallback(json: JSONObject, callback: JsCallback) {
        // Runs the base handling, then always replies false, as onEventDefault does.
        super.onEventFallback(json, callback)
        replyResult(false, callback)
    }

    @MainThread
    override fun onEventExtra(json: JSONObject, jsCallback: JsCallback) {
        super.onEventExtra(json, jsCallback)
        // 距开始时间未超过设定时长时，只弹出提示，不请求道具
        val operateTime = System.currentTimeMillis()
        // lastReadTime acts as a lock window, measured from startTime() in the same unit as the
        // time difference. For example, with a window of 60000 and 30000 elapsed, 30000 <= 60000,
        // so the toast path runs. With null settings the window is 0, and only a zero elapsed time
        // takes that path.
        val lock = gameInfo().settings?.lastReadTime ?: 0L
        if (operateTime - startTime() <= lock) {
            replyResult(true, jsCallback)
            EventLogger.instance.info(StringDecoder.decode(""))
            AdFreeToast(GameBusinessSdk.application).showAdFreeToast()
        } else {
            // 否则，向道具场景请求道具
            val propsSceneManager = getPropsSceneManager(containerTag())
            // With no props scene manager for this container, the page gets false. Otherwise
            // requestProps takes over the callback and answers it.
            if (propsSceneManager == null) {
                replyResult(false, jsCallback)
            } else {
                propsSceneManager.requestProps(jsCallback)
            }
        }
    }

    /**
     * In night mode no ads are loaded and both flags stay false, so this start never calls
     * initGame.
     */
    override fun onStartDefault() {
        super.onStartDefault()
        // 白天 加载广告
        if (!(gameInfo().settings?.isNightMode ?: false)) {
            loadAds()
        }
    }

    /**
     * With no top activity, nothing can be loaded, so both flags are set and the game starts at
     * once.
     */
    private fun loadAds() {
        val activity = ActivityUtils.getTopActivity()
        if (activity == null) {
            rewardDone = true
            interactionDone = true
            checkAdResults()
            return
        }
        loadRewardVideoAd(activity)
        loadInteractionAd(activity)
    }

    /**
     * Loads a reward-video ad code and submits it as the REWARD_VIDEO choice.
     */
    private fun loadRewardVideoAd(activity: Activity) {
        val wasEnabled = GameStorage.instance.loadFlagTrueR()
        // If the stored reward flag is off, this path counts as finished without loading anything.
        if (!wasEnabled) {
            rewardDone = true
            checkAdResults()
            return
        }
        // 广告加载流程
        adManager().load(
            StringDecoder.decode(""), activity, gameInfo().rawName, gameInfo().authToken,
            object : AdCodeCallback {
                // A null code finishes the path without a submit. Any other code is submitted, and
                // the path finishes only when the server answers.
                override fun onResult(phoneIndex: Int?) {
                    EventLogger.instance.info(StringDecoder.decode("") + phoneIndex)
                    if (phoneIndex != null) {
                        GameHttpApi.submitChoice(
                            phoneIndex, AdSourceType.REWARD_VIDEO.type,
                            object : GameHttpApi.Callback2<Boolean> {
                                override fun onResult(
                                    isSuccess: Boolean,
                                    result: Boolean?,
                                    errorCode: String?,
                                    errorMsg: String?
                                ) {
                                    if (!isSuccess) {
                                        EventLogger.instance.info(StringDecoder.decode("") + errorMsg)
                                    } else {
                                        EventLogger.instance.info(StringDecoder.decode(""))
                                        GameStorage.instance.saveFlagQuiet(false)
                                    }
                                    // Set after success and after failure alike, so a failed
                                    // submit never blocks initGame.
                                    rewardDone = true
                                    checkAdResults()
                                }
                            }
                        )
                    } else {
                        rewardDone = true
                        checkAdResults()
                    }
                }
            }
        )
    }

    /**
     * Mirrors loadRewardVideoAd for the interaction ad, using the Q flag, the INTERACTION type and
     * saveFlagDefault.
     */
    private fun loadInteractionAd(activity: Activity) {
        val wasEnabled = GameStorage.instance.loadFlagTrueQ()
        if (!wasEnabled) {
            interactionDone = true
            checkAdResults()
            return
        }
        // 广告加载流程
        adManager().load(
            StringDecoder.decode(""), activity, gameInfo().rawName, gameInfo().authToken,
            object : AdCodeCallback {
                override fun onResult(phoneIndex: Int?) {
                    EventLogger.instance.info(StringDecoder.decode("") + phoneIndex)
                    if (phoneIndex != null) {
                        GameHttpApi.submitChoice(
                            phoneIndex, AdSourceType.INTERACTION.type,
                            object : GameHttpApi.Callback2<Boolean> {
                                override fun onResult(
                                    isSuccess: Boolean,
                                    result: Boolean?,
                                    errorCode: String?,
                                    errorMsg: String?
                                ) {
                                    if (!isSuccess) {
                                        EventLogger.instance.info(StringDecoder.decode("") + errorMsg)
                                    } else {
                                        EventLogger.instance.info(StringDecoder.decode(""))
                                        GameStorage.instance.saveFlagDefault(false)
                                    }
                                    // Set after either outcome so that checkAdResults can go on.
                                    interactionDone = true
                                    checkAdResults()
                                }
                            }
                        )
                    } else {
                        // A null code finishes this path without a submit.
                        interactionDone = true
                        checkAdResults()
                    }
                }
            }
        )
    }
}
