/*
 * Connects a game container's lifecycle to the red-packet overlay. attachView inflates the layout
 * into the parent and registers as the props scene listener. onUpdate shows the piggy bank and
 * reports a show event. onCloseEvent stores the level and bonus, shows at most one daily dialog,
 * then animates the progress; the animation or result dialog calls eventQueue.eventCompleted so
 * queued events can go on. The sidebar is built on first open and reused until onEnter or
 * onDestroy disposes it, and each props scene opens a dialog whose dismissal reports the step back
 * to the manager.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.biz.base.model.AppProduct
import com.biz.base.model.BaseGameContainer
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameInfo
import com.biz.base.model.GameStorage
import com.biz.base.model.JsCallback
import com.biz.base.model.Progress
import com.biz.base.model.RewardConfig
import com.biz.base.model.RewardData
import com.biz.base.model.RewardData2
import com.biz.base.model.SceneConfig
import com.biz.base.model.StringDecoder
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketDailyCashDialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketProcess1Dialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketRewardTips
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketSidebar
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsScene4EnhancedRedPacketDialog
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsUseDialog
import com.daltatix.yhyyb.game.bussiness.container.props.PropsSceneManager
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideEnhancedRedpacketBinding
import com.lxj.xpopup.XPopup
import org.json.JSONObject

/**
 * UI of the enhanced red-packet mode: the piggy bank that fills with each synced level, the sidebar
 * (quotas, props, daily cash, sign-in, games), the daily rewards and progress dialogs, and the props scenes.
 */
class EnhancedRedPacketOutsideGameUIBuilder(
    context: Context,
    gameContainerTag: String,
    private val listener: EnhancedRedPacketBuilderListener
) : BaseGameContainer(context, gameContainerTag), PropsSceneManager.SceneListener {

    /**
     * Actions forwarded to the host from the more button and the sidebar; the builder only passes
     * them on.
     */
    interface EnhancedRedPacketBuilderListener {
        fun onOpenPrimary()
        fun onOpenSecondary()
        fun onOpenTertiary()
        /**
         * Receives the level and progress as they stand at the moment the more button is clicked.
         */
        fun onExitRequested(index: Int, progress: Progress?)
        fun onGameClick(product: AppProduct)
        fun onExit()
    }

    /** Level reached and reward amount, reported when the red packet is shown or clicked. */
    data class RedPacketEvent(val primaryValue: Int, val secondaryValue: Double)

    /**
     * showEvents is set in onUpdate and in updateRewardState, clickEvents on every openSidebar;
     * setting LiveData.value must happen on the main thread.
     */
    val showEvents = MutableLiveData<RedPacketEvent>()
    val clickEvents = MutableLiveData<RedPacketEvent>()

    /**
     * Stays -1 until the first onCloseEvent copies config.level into it.
     */
    var currentIndex: Int = -1
        private set
    var currentProgress: Progress? = null
        private set

    /**
     * Null before attachView and after onDestroy; every use goes through a safe call, so calls
     * outside that window do nothing.
     */
    private var binding: WanGameCustomOutsideEnhancedRedpacketBinding? = null
    private var sidebar: GameEnhancedRedPacketSidebar? = null
    private var gameInfo: GameInfo? = null

    /**
     * Falls back to 0.0 when there is no progress or reward, so before any close event it yields
     * RedPacketEvent(-1, 0.0).
     */
    private fun event() = RedPacketEvent(currentIndex, currentProgress?.reward?.amount ?: 0.0)

    override fun attachView(parent: ViewGroup, info: GameInfo) {
        gameInfo = info
        // Passing true attaches the inflated root to parent directly.
        val binding = WanGameCustomOutsideEnhancedRedpacketBinding.inflate(LayoutInflater.from(context), parent, true)
        this.binding = binding
        binding.piggyBankView.locate()
        binding.sidebarEnter.locate()
        binding.adFreeTimeTips.locate()
        // Debouncing drops rapid repeat clicks, and currentIndex and currentProgress are read at
        // click time, not at attach time.
        ClickUtils.applySingleDebouncing(binding.ivMore) { listener.onExitRequested(currentIndex, currentProgress) }
        binding.sidebarEnter.onClick = android.view.View.OnClickListener { openSidebar(info) }
        // The listener is registered only if a manager exists for this container tag.
        getPropsSceneManager(gameContainerTag)?.setListener(this)
    }

    override fun onEnter() {
        // Disposing and clearing the sidebar makes the next openSidebar build a new one with the
        // current info.
        binding?.piggyBankView?.hide()
        sidebar?.dispose()
        sidebar = null
    }

    override fun onUpdate(info: GameInfo) {
        gameInfo = info
        binding?.piggyBankView?.apply {
            show()
            // An empty Progress is used until a close event has supplied one.
            initial(info, currentProgress ?: Progress())
        }
        showEvents.value = event()
    }

    override fun onCloseEvent(info: GameInfo, config: RewardConfig) {
        super.onCloseEvent(info, config)
        val progress = config.bonus
        // Level and bonus are stored before any dialog, so events and exit requests made from
        // those dialogs already see the new values.
        currentProgress = progress
        currentIndex = config.level
        // Confirm opens the sidebar; dismiss moves on to showProgress, so the piggy bank animates
        // only after the daily dialog closes.
        val dailyListener = object : ConfirmDialogListener {
            override fun onConfirm() = openSidebar(info)
            override fun onCancel() {}
            override fun onDismiss() = showProgress(info, progress)
        }
        when {
            // The first non-null field wins: with both maxAmount and maxCap set, only the daily
            // cash reward dialog is shown.
            config.maxAmount != null -> GameEnhancedRedPacketDailyCashDialog.showDailyCashReward(context, info, config.maxAmount, dailyListener)
            config.maxCap != null -> GameEnhancedRedPacketDailyCashDialog.showDailyCashRespNew(context, info, config.maxCap, dailyListener)
            config.maxLimit != null -> GameEnhancedRedPacketDailyCashDialog.showSignInReward(context, info, config.maxLimit, dailyListener)
            else -> showProgress(info, progress)
        }
    }

    private fun showProgress(info: GameInfo, progress: Progress) {
        // Without a view the queued event is still completed; the trailing Unit covers a null
        // eventQueue.
        val piggyBank = binding?.piggyBankView ?: return eventQueue?.eventCompleted() ?: Unit
        // A finished task plays the finish animation and then the result dialog, completing the
        // event on its dismissal; otherwise money is added and the event completes when that
        // animation ends.
        if (progress.done) {
            piggyBank.updateTaskRewardOnFinishTask(progress) {
                GameEnhancedRedPacketProcess1Dialog.show(
                    context, info, GameEnhancedRedPacketProcess1Dialog.PopType.RewardResult, progress,
                    object : ConfirmDialogListener {
                        override fun onConfirm() {}
                        override fun onCancel() {}
                        override fun onDismiss() {
                            eventQueue?.eventCompleted()
                        }
                    })
            }
        } else {
            piggyBank.updateTaskReward(progress)
            piggyBank.autoAddMoney(progress) { eventQueue?.eventCompleted() }
        }
    }

    /** An ad was played: the red point shows that there is something to collect in the sidebar. */
    fun updateRewardState(info: GameInfo?, shouldReport: Boolean) {
        // The red point follows shouldReport, but a show event is sent only when shouldReport is
        // true and info is present.
        binding?.sidebarEnter?.showRedPoint = shouldReport
        if (shouldReport && info != null) showEvents.value = event()
    }

    private fun openSidebar(info: GameInfo) {
        clickEvents.value = event()
        // gameAppId and gameAppName are set only when the sidebar is built, so a reused sidebar
        // keeps the info from its first open.
        val sidebar = sidebar ?: GameEnhancedRedPacketSidebar(context, object : GameEnhancedRedPacketSidebar.Callback2 {
            // My red packet and redeem both lead to onOpenSecondary.
            override fun onMyRedPacketClick() = listener.onOpenSecondary()
            override fun onRedeemClick() = listener.onOpenSecondary()
            override fun onWithdrawClick() = listener.onOpenPrimary()
            override fun onTaskClick() = listener.onOpenTertiary()
            override fun onBalanceChanged(balance: Long) {}
            override fun onRewardSelected(reward: AppProduct) = listener.onGameClick(reward)
            override fun onExitGame() = listener.onExit()
            override fun onRedeemCodeRequested() {
                // A redeem code request only switches on the daily cash tips of the sidebar entry.
                binding?.sidebarEnter?.showDailyCashTips = true
            }
        }).apply {
            gameAppId = info.rawName
            gameAppName = info.authToken
            initialRefresh()
        }.also { sidebar = it }
        GameEnhancedRedPacketSidebar.show(context, sidebar)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reuses the onEnter cleanup before the binding is dropped.
        onEnter()
        binding = null
    }

    // region props scenes
    override fun onSceneType2Detected(index: Int, info: GameInfo, scene: SceneConfig, data: RewardData?) = showPropsScene(2, index, info, scene, data)

    override fun onSceneType3Detected(index: Int, info: GameInfo, scene: SceneConfig, data: RewardData?) = showPropsScene(3, index, info, scene, data)

    override fun onSceneType4Detected(index: Int, info: GameInfo, scene: SceneConfig, data: RewardData?) = showPropsScene(4, index, info, scene, data)

    private fun showPropsScene(sceneType: Int, index: Int, info: GameInfo, scene: SceneConfig, data: RewardData?) {
        // Without reward data no dialog opens and onStepCompleted is not called for this scene.
        data ?: return
        val manager = getPropsSceneManager(gameContainerTag)
        val callback = object : GamePropsScene4EnhancedRedPacketDialog.PropsSceneCallback {
            override fun onRewardGranted(redBagInfo: RewardData2.RedBagInfo?) {
                GameEnhancedRedPacketRewardTips.showRewardTips(gameContainerTag, coin = redBagInfo?.amount) {}
            }

            override fun onPropsReceived(props: RewardData2.PropsInfo?) {
                props?.let { manager?.addRandomProps(sceneType, it) }
            }

            // The limit counts as reached once the stored count for rawName is 3 or more, e.g. 3
            // gives true and 2 gives false.
            override fun isPropsLimitReached(): Boolean = GameStorage.loadIntOf(info.rawName) >= 3

            override fun onConfirm() {}
            override fun onCancel() {}
            override fun onDismiss() {
                // Reports the step for this scene type as done whichever way the dialog closes.
                manager?.onStepCompleted(sceneType)
            }
        }
        val dialog = object : GamePropsScene4EnhancedRedPacketDialog(context, sceneType, info, index, scene, data, callback) {
            override fun startLottieAnimName(): String = scene.header
            override fun hide() = dismiss()
            override fun onRequestUIShow() {}
            override fun onRequestBtnClick() {}
            override fun onReceiveUIShow() {}
            override fun onReceiveProps() {}
        }
        // Back and outside taps are disabled, so only the dialog's own actions close it.
        XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(dialog).show()
    }

    override fun onRequestProps(index: Int, info: GameInfo, propsList: List<com.biz.base.model.CacheEntry>, callback: JsCallback) {
        // Sends the choice back to the script as a JSON object with one boolean value.
        fun answer(use: Boolean) = callback.callback(JSONObject().put(StringDecoder.decrypt(""), use))
        GamePropsUseDialog.show(context, info, index, propsList, object : ConfirmDialogListener {
            override fun onConfirm() = answer(true)
            override fun onCancel() = answer(false)
        })
    }

    override fun onPropsChanged(changed: Boolean, propsList: List<com.biz.base.model.CacheEntry>) {
        // Only a change switches the red point on; false leaves it as it was.
        if (changed) binding?.sidebarEnter?.showRedPoint = true
    }
    // endregion
}
