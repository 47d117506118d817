/*
 * Builds the speed-pass overlay drawn over a game container. attachView inflates the layout, sets
 * up debounced "more" and tips clicks, and subscribes to the event bus so that each
 * UserActivityTime event refreshes the time tips. On a close event, onCloseEvent picks a
 * speed-pass dialog from the ad setting and the reward config's rankOffset, and the dialog buttons
 * then drive the SpeedPassCallback. One path shows a loading dialog and finishes after a delay on
 * the main thread. The pendingSync and stopped flags let onDestroy settle that wait if it is still
 * running, and onEnter undoes the bus registration made in attachView.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.BaseGameContainer
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.LoadingDialogManager
import com.biz.base.model.RewardConfig
import com.biz.base.model.SessionInfo
import com.biz.base.model.StringDecoder
import com.biz.base.model.UserActivityTime
import com.blankj.utilcode.util.ClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass2Dialog
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass3Dialog
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass5Dialog
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideSpeedPassBinding
import com.daltatix.yhyyb.game.bussiness.widget.speed.pass.SpeedPassTimeTips
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class SpeedPassOutsideGameUIBuilder(
    context: Context, gameContainerTag: String, private val listener: SpeedPassCallback
) : BaseGameContainer(context, gameContainerTag) {

    /**
     * Null until attachView inflates the layout, so every view access goes through safe calls.
     */
    private var binding: WanGameCustomOutsideSpeedPassBinding? = null
    /**
     * Handle of the timeout coroutine started by the rank-1 dialog's confirm; cancelSyncJob clears
     * it.
     */
    private var syncJob: Job? = null
    /**
     * Uses the main dispatcher, so the delayed finish and the loading-dialog dismissal run on the
     * UI thread; onEnter cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Lets onUpdate refresh the tips only once; later refreshes come from time tick events.
     */
    private var initialPending = true
    /**
     * Set when the rank-1 dialog is confirmed, telling onDestroy that a finish is still owed.
     */
    private var pendingSync = false
    /**
     * Set by onDestroy so that a confirm arriving later finishes at once instead of starting the
     * timeout job.
     */
    private var stopped = false

    override fun attachView(group: ViewGroup, sessionInfo: SessionInfo) {
        val inflater = LayoutInflater.from(context)
        binding = WanGameCustomOutsideSpeedPassBinding.inflate(inflater, group, true)
        binding?.speedPassTimeTips?.locate()
        // 设置一个带单次触发限制的点击监听
        binding?.ivMore?.apply {
            setImageResource(R.mipmap.wan_game_business_img_more)
            // Debounced so that rapid repeat taps on this button run onMoreClick once.
            ClickUtils.applySingleDebouncing(this) {
                onMoreClick(sessionInfo, it)
            }
        }
        // The tips get a click listener only when the session's ad config is active; otherwise
        // none is set here.
        if (sessionInfo.settings?.adConfig?.isActive == true) {
            binding?.speedPassTimeTips?.apply {
                // 设置点击监听
                onClick = View.OnClickListener {
                    onTipsClick(sessionInfo, it)
                }
            }
        }
        // 订阅事件总线
        EventBus.getDefault().register(this)
    }

    @SensorsDataInstrumented
    private fun onMoreClick(sessionInfo: SessionInfo, view: View) {
        // Finishes with forward left at its default false, the only call in this class that does
        // so, then records the tracking event.
        listener.finish()
        val properties = JSONObject().apply {
            put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            put(StringDecoder.decrypt(""), sessionInfo.rawName)
            put(StringDecoder.decrypt(""), sessionInfo.authToken)
        }
        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), properties)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onTipsClick(sessionInfo: SessionInfo, view: View) {
        // Reads the container's red packet info rather than the sessionInfo argument; with none,
        // only the click is tracked and no dialog opens.
        val detail = containerInfo?.redPacketInfo
        if (detail == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        val enableAd = detail.settings?.adConfig?.isEnabled == true
        // Dialog mode is 3 when ads are enabled and 2 otherwise; for example, a null isEnabled
        // gives 2.
        val type = if (enableAd) 3 else 2
        GameSpeedPass5Dialog.show(
            context, detail, type, object : ConfirmDialogListener {
                override fun onCancel() {
                    super.onCancel()
                }

                override fun onConfirm() {
                    listener.start()
                    // 这是埋点事件，只有未开通广告才有这个事件
                    if (!enableAd) {
                        val eventParam = JSONObject().apply {
                            put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            put(StringDecoder.decrypt(""), sessionInfo.rawName)
                            put(StringDecoder.decrypt(""), sessionInfo.authToken)
                        }
                        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), eventParam)
                    }
                }

                override fun onDismiss() {

                }
            })

        // 点击埋点事件
        val eventParam = JSONObject().apply {
            // The value of this first property depends on the ad state, so the two dialog modes
            // are told apart in tracking.
            put(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt(if (enableAd) "" else "")
            )
            put(StringDecoder.decrypt(""), sessionInfo.rawName)
            put(StringDecoder.decrypt(""), sessionInfo.authToken)
        }
        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), eventParam)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onEnter() {
        // Stops bus delivery to this builder, drops any pending timeout and its loading dialog,
        // then cancels the coroutine scope.
        EventBus.getDefault().unregister(this)
        cancelSyncJob()
        scope.cancel()
    }

    override fun onUpdate(sessionInfo: SessionInfo) {
        // Only the first update is applied; a second call returns at once because initialPending
        // is already false.
        if (!initialPending) {
            return
        }
        initialPending = false
        binding?.speedPassTimeTips?.update(sessionInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopped = true
        // If the rank-1 confirm started a wait, the wait is cancelled and the loading dialog
        // hidden, then the callback finishes forward so the session still moves on.
        if (pendingSync) {
            cancelSyncJob()
            listener.finish(true)
        }
    }

    override fun onCloseEvent(sessionInfo: SessionInfo, config: RewardConfig) {
        super.onCloseEvent(sessionInfo, config)
        // For ad sessions, a nonzero rankOffset shows dialog mode 1, where cancel finishes forward
        // and confirm calls start; a zero rankOffset just completes the queued event.
        val isAd = sessionInfo.settings?.adConfig?.isEnabled == true
        if (isAd) {
            if (config.rankOffset != 0) {
                GameSpeedPass5Dialog.show(
                    context, sessionInfo, 1, object : ConfirmDialogListener {
                        override fun onCancel() {
                            super.onCancel()
                            listener.finish(true)
                        }

                        override fun onConfirm() {
                            listener.start()
                        }

                        override fun onDismiss() {}
                    })
            } else {
                eventQueue?.eventCompleted()
            }
        } else {
            // For non-ad sessions, rankOffset 1 needs both prize and reward, 2 or 3 is passed on
            // to the third dialog, and any other value completes the queued event.
            when (config.rankOffset) {
                1 -> {
                    val rankInfo = config.prize
                    val taskInfo = config.reward
                    if (rankInfo == null || taskInfo == null) {
                        // 关闭当前事件
                        eventQueue?.eventCompleted()
                        return
                    }
                    GameSpeedPass2Dialog.show(
                        context, sessionInfo, rankInfo, taskInfo, object : ConfirmDialogListener {
                            override fun onCancel() {
                                super.onCancel()
                            }

                            override fun onConfirm() {
                                // Set before the stopped check, so the flag is raised on both
                                // paths.
                                pendingSync = true
                                if (stopped) {
                                    listener.finish(true)
                                    return
                                }
                                // Waits for the ad config's timeout in milliseconds, or 5000 when
                                // it is absent, then hides the loading dialog and finishes
                                // forward; a timeout of 3000 gives a three-second wait.
                                syncJob = scope.launch {
                                    val timeout = sessionInfo.settings?.adConfig?.timeout ?: 5000L
                                    delay(timeout)
                                    LoadingDialogManager.dismiss()
                                    listener.finish(true)
                                }
                                LoadingDialogManager.show(StringDecoder.decrypt(""))
                            }

                            override fun onDismiss() {}
                        })
                }

                2, 3 -> {
                    GameSpeedPass3Dialog.show(
                        context,
                        sessionInfo,
                        config.rankOffset,
                        object : ConfirmDialogListener {
                            override fun onCancel() {
                                super.onCancel()
                            }

                            override fun onConfirm() {
                                // Confirming either the rank-2 or rank-3 dialog ends the session
                                // forward, with no delay.
                                listener.finish(true)
                            }

                            override fun onDismiss() {}
                        })
                }

                else -> {
                    // 关闭当前事件
                    eventQueue?.eventCompleted()
                }
            }
        }

    }

    private fun cancelSyncJob() {
        // Can be called repeatedly: a null job is skipped, and the loading dialog is dismissed
        // either way.
        syncJob?.cancel()
        syncJob = null
        LoadingDialogManager.dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeTickerEvent(event: UserActivityTime) {
        // Ticks that arrive before the container has red packet info are ignored.
        val sessionInfo = containerInfo?.redPacketInfo ?: return
        // 更新计时提示
        binding?.speedPassTimeTips?.update(sessionInfo)
    }

    /**
     * The dialogs' confirm buttons call start, and finish is called with forward true everywhere
     * except from the more button.
     */
    interface SpeedPassCallback {
        fun start()
        fun finish(forward: Boolean = false)
    }
}
