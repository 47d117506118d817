/*
 * Keeps the attached GameInfo and a pending list of reward tips, which are shown the next time an
 * AppForegroundEvent arrives. attach stores the info and registers with the default EventBus, and
 * release drops the info and unregisters. reportRewardLog sends the action with the info's rawName
 * and authToken, or empty strings when nothing is attached.
 */
package com.biz.base.model

import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketRewardTips
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RedPacketTipsManager {

    var redPacketInfo: GameInfo? = null
        private set
    /**
     * Pending tips; null means there is nothing to show on the next foreground event.
     */
    private var rewardTips: List<GameEnhancedRedPacketRewardTips.RewardItem>? = null

    fun setRewardTips(rewardTips: List<GameEnhancedRedPacketRewardTips.RewardItem>) {
        this.rewardTips = rewardTips
    }

    fun release() {
        redPacketInfo = null
        EventBus.getDefault().unregister(this)
    }

    fun reportRewardLog(action: String) {
        GameLog.instance.trackRange(action, redPacketInfo?.rawName ?: "", redPacketInfo?.authToken ?: "")
    }

    fun attach(info: GameInfo) {
        redPacketInfo = info
        // EventBus throws when a subscriber registers twice, so repeated attach calls only replace
        // the info.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppFrontEvent(event: AppForegroundEvent) {
        // Runs on the main thread and clears the list after showing it, so each list is shown at
        // most once.
        val rewardTip = rewardTips ?: return
        GameEnhancedRedPacketRewardTips.showWithCache(rewardTip)
        rewardTips = null
    }
}
