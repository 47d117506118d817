/*
 * Drives a floating red-packet progress view inside a game container, fed by task progress from
 * GameInfo on the first update and from RewardConfig on each close event. The instance keeps the
 * current task progress, the displayed balance and a first-load flag between calls. Each
 * close-event branch that runs past the early guards ends by calling flushEventQueue, either
 * directly or from the view-update callback. The "more" button sends the next reward text and the
 * current level to the listener and records an analytics event.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ClickUtils
import com.biz.base.model.AccountInfo
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.BaseGameContainer
import com.biz.base.model.EventLogger
import com.biz.base.model.GameInfo
import com.biz.base.model.GameStorage
import com.biz.base.model.RewardConfig
import com.biz.base.model.RewardConfig.TaskInfo
import com.biz.base.model.TaskProgress
import com.biz.base.model.CustomOutsideView.ViewState
import com.biz.base.model.fi2
import com.biz.base.model.showShortToast
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideRedpacketBinding
import com.daltatix.yhyyb.game.bussiness.widget.RedPacketProcessProgressView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class RedPacketOutsideGameUIBuilder(
    context: Context,
    containerTag: String,
    private val listener: RedPacketListener
) :
    BaseGameContainer(context, containerTag) {
    /**
     * Stays null until attachView runs; every view access uses safe calls, so calls made before
     * attachView leave the view untouched.
     */
    private var binding: WanGameCustomOutsideRedpacketBinding? = null
    /**
     * Balance passed as realRedBagBalance to every view update; setProgress, onUpdate and
     * onCloseEvent overwrite it.
     */
    private var progress = 0.00
    private var currentRedBag: TaskProgress? = null
    private var currentDetail: TaskInfo? = null
    val viewState = MutableLiveData<ViewState>()
    val rewardData = MutableLiveData<RewardResult>()
    /**
     * Uses the Main dispatcher, so the delayed update in onCloseEvent touches the view on the main
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Makes onUpdate's body run at most once per instance.
     */
    private var firstLoad = true

    interface RedPacketListener {
        /**
         * 点击更多按钮时回调，传入下一任务奖励文本与当前关卡
         */
        abstract fun onRewardClaimed(rewardText: String, ballNum: Int)

        fun onRewardDismissed()
    }

    data class RewardResult(
        val isGetRewards: Boolean = false,
        val rewards: Double = 0.0,
        val from: String = ""
    )

    /**
     * Emits a state only when at least one reward has finished; when there is no task progress,
     * the count falls back to 0 and nothing is emitted.
     */
    private fun refreshViewState() {
        if ((currentRedBag?.finishedRewardCount ?: 0) >= 1) {
            viewState.value =
                ViewState(isInGameRankFlag = false, trigger = "")
        }
    }

    /**
     * Sets up the view with the balance, shows it, then applies a non-animated update; both
     * callers pass false for forceStartText.
     */
    private fun bindRedBag(cn: TaskProgress, forceStartText: Boolean) {
        binding?.vRedPacketFloat?.initial(cn, progress)
        binding?.vRedPacketFloat?.show()
        refreshViewState()
        binding?.vRedPacketFloat?.update(
            cn, null,
            RedPacketProcessProgressView.RedPacketUpdateParams(
                needAnim = false, forceStartText = forceStartText, realRedBagBalance = progress
            )
        )
    }

    fun onCloseRequested() {
        flushEventQueue()
    }

    /**
     * Stores the value even when there is no task progress yet, so a later update still uses it.
     */
    fun setProgress(progress: Double) {
        this.progress = progress
        currentRedBag?.let { cn ->
            binding?.vRedPacketFloat?.update(
                cn, null,
                RedPacketProcessProgressView.RedPacketUpdateParams(
                    needAnim = false, realRedBagBalance = progress
                )
            )
        }
    }

    override fun attachView(container: ViewGroup, gameInfo: GameInfo) {
        binding = WanGameCustomOutsideRedpacketBinding.inflate(
            LayoutInflater.from(context),
            container, true
        )
        binding?.vRedPacketFloat?.locate()

        binding?.ivMore?.let { ivMore ->
            ClickUtils.applySingleDebouncing(ivMore) {
                val currentIndex: Int = currentGameLevel
                // Empty text once all tasks are finished or when there is no task progress;
                // otherwise the next task's reward string.
                val rewardText: String = if (currentRedBag?.hasFinishedAllTask == true) {
                    ""
                } else {
                    currentRedBag?.nextTaskRewardStr ?: ""
                }
                listener.onRewardClaimed(rewardText, currentIndex)

                val jsonObject = JSONObject()
                jsonObject.put(
                    fi2.a(""),
                    fi2.a("")
                )
                jsonObject.put(fi2.a(""), fi2.a(""))
                // currentGameLevel returns -1 when there is no progress or gameType is not 1, and
                // the level key is then left out.
                if (currentIndex >= 0) {
                    jsonObject.put(fi2.a(""), currentIndex)
                }
                jsonObject.put(fi2.a(""), gameInfo.rawName)
                jsonObject.put(fi2.a(""), gameInfo.authToken)
                AnalyticsTracker.trackJsonEvent(fi2.a(""), jsonObject)
            }
        }
    }

    override fun onEnter() {
        // Cancels coroutines started on scope, such as the delayed animated update in
        // onCloseEvent.
        scope.cancel()
    }

    override fun onUpdate(gameInfo: GameInfo) {
        if (!firstLoad) {
            return
        }
        // The flag is cleared before the null check below, so if settings or taskProgress are
        // missing, the view stays hidden and later updates still return early.
        firstLoad = false
        binding?.vRedPacketFloat?.hide()
        val cn: TaskProgress =
            gameInfo.settings?.taskProgress ?: return
        this.currentRedBag = cn
        this.currentDetail = gameInfo.settings?.bookmark
        this.progress = cn.redBagBalance

        val newerUser: Boolean = cn.isNewUser()
        val now = System.currentTimeMillis()
        // Both branches log and bind the same way; a new user also gets a toast when the stored
        // flag for rawName is true, and the flag is then saved as false so the toast appears only
        // once.
        if (newerUser) {
            EventLogger.instance.info(fi2.a(""))
            val enterNewBook: Boolean = GameStorage.loadBooleanTrueOf(gameInfo.rawName)
            if (enterNewBook) {
                showShortToast(
                    context,
                    cn.nextTaskName + fi2.a("") + cn.nextTaskRewardStr
                )
                GameStorage.saveFlagScoped(false, gameInfo.rawName)
            }
            bindRedBag(cn, false)
        } else {
            EventLogger.instance.info(fi2.a(""))
            bindRedBag(cn, false)
        }
        // Saves the current time under the game's rawName on every first load that has task
        // progress.
        GameStorage.saveLongByName(now, gameInfo.rawName)
    }

    override fun onHideEvent(gameInfo: GameInfo, accountInfo: AccountInfo) {
        super.onHideEvent(gameInfo, accountInfo)
        flushEventQueue()
    }

    override fun onCloseEvent(gameInfo: GameInfo, parseData: RewardConfig) {
        super.onCloseEvent(gameInfo, parseData)
        val cn: TaskProgress = parseData.options
        // Without earlier progress, the method returns without updating state or flushing the
        // queue.
        val old = currentRedBag ?: return
        // For gameType 1 with an unchanged maxCheckpoint (old 5, new 5), the level did not
        // advance, so the method flushes and returns with the old state kept.
        if (cn.gameType == 1 && cn.maxCheckpoint == old.maxCheckpoint) {
            EventLogger.instance.info(fi2.a("") + cn.maxCheckpoint)
            flushEventQueue()
            return
        }
        val hasFinished: Boolean = cn.hasFinishedTask
        // State is replaced before the branches, so the currentRedBag check below reads the new
        // progress.
        currentRedBag = cn
        progress = cn.redBagBalance
        if (hasFinished) {
            EventLogger.instance.info(
                fi2.a("") + cn.maxCheckpoint + fi2.a("") +
                        old.nextCheckpoint
            )
            showShortToast(
                context,
                fi2.a("") + cn.thisTaskReward + ""
            )
            currentDetail = parseData.endTask
            // Waits 300 ms, then plays an animated update that adds thisTaskReward to the view.
            scope.launch {
                delay(300L)
                binding?.vRedPacketFloat?.update(
                    cn, null, RedPacketProcessProgressView.RedPacketUpdateParams(
                        needAnim = true, shouldAddReward = true, rewardAmount = cn.thisTaskReward,
                        realRedBagBalance = progress
                    )
                )
            }
            // 还有未完成的任务时提示下一个任务
            currentRedBag?.run {
                if (!this.hasFinishedAllTask) {
                    showShortToast(
                        context,
                        "" + this.nextTaskName + fi2.a("") + this.nextTaskRewardStr
                    )
                }
            }

            // Runs right away, not after the delayed animated update.
            flushEventQueue()
        } else if (cn.gameType == 1 && cn.maxCheckpoint == cn.nextCheckpoint - 1) {
            val nextCheckpoint = cn.nextCheckpoint
            EventLogger.instance.info(
                fi2.a("") + cn.maxCheckpoint +
                        fi2.a("") + nextCheckpoint
            )
            showShortToast(context, fi2.a("") + cn.nextTaskRewardStr + "")
            binding?.vRedPacketFloat?.update(cn, old, RedPacketProcessProgressView.RedPacketUpdateParams(
                realRedBagBalance = progress
            )){
                // The flush runs only when the view invokes this callback.
                flushEventQueue()
            }
        } else {
            EventLogger.instance.info(fi2.a(""))
            binding?.vRedPacketFloat?.update(cn, old, RedPacketProcessProgressView.RedPacketUpdateParams(
                needAnim = true, forceStartText = false, realRedBagBalance = progress
            )){
                // As above, flushing waits on the view calling the update callback.
                flushEventQueue()
            }
        }
    }


    /**
     * Returns maxCheckpoint for gameType 1, e.g. 7 gives 7; any other gameType, or no progress,
     * gives -1.
     */
    val currentGameLevel: Int get() = currentRedBag?.let {
        if (it.gameType != 1) {
            -1
        } else {
            it.maxCheckpoint
        }
    } ?: -1


    private fun flushEventQueue() {
        // eventQueue comes from the base container; when it is null, nothing happens.
        eventQueue?.eventCompleted()
    }

    /**
     * Ignores both arguments and only flushes the queue.
     */
    fun onTaskSkipped(parseData: GameInfo?, manualDrag: Boolean) {
        flushEventQueue()
    }
}
