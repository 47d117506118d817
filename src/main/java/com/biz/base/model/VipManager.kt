/*
 * Keeps the VIP and free-ad state in a mutable GameInfo.VipState and posts a UserInfoChangedEvent
 * on the default EventBus when that state changes. State arrives from the SDK through
 * refreshFromSdk, or from callers through updateInfo or resetInfo. tick counts it down by 1000 ms
 * per call. resetInfo replaces the state without posting, so listeners only learn of it at a later
 * change.
 */
package com.biz.base.model

import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.greenrobot.eventbus.EventBus

data class VipManager(var info: GameInfo.VipState = GameInfo.VipState()) {
    private fun postInfoChanged() {
        EventBus.getDefault().post(UserInfoChangedEvent())
    }

    /** 是否有VIP权益（VIP会员或免费广告时间） */
    fun hasBenefit(): Boolean {
        return isVipActive() || hasFreeAdTime()
    }

    /** 是否是VIP且未过期 */
    fun isVipActive(): Boolean {
        // All three checks must pass; a vip flag with vipType 2 or leftTime 0 gives no VIP
        // benefit.
        return info.isVip && info.vipType == 1 && info.leftTime > 0
    }

    /** 是否有免费广告时间 */
    fun hasFreeAdTime(): Boolean {
        return info.remainFreeAdTime > 0
    }

    /** 设置免费广告时间 */
    fun setRemainFreeAdTime(time: Long) {
        // This mutates the current VipState object in place, so any holder of the object passed to
        // updateInfo sees the change.
        info.remainFreeAdTime = time
        postInfoChanged()
    }

    /** 更新VIP状态信息并发出事件 */
    fun updateInfo(info: GameInfo.VipState) {
        this.info = info
        postInfoChanged()
    }

    /** 刷新VIP状态信息 */
    fun refreshFromSdk() {
        // If adProvider or userInfo is null, nothing changes and no event is posted.
        GameBusinessSdk.adProvider?.userInfo?.let {
            updateInfo(
                GameInfo.VipState(
                    remainFreeAdTime = it.remainFreeAdTime,
                    isVip = it.vip,
                    leftTime = it.leftTime,
                    vipType = it.vipType
                )
            )
        }
    }

    /**
     * 内部 tick 扣减：每次 tick 在 remainFreeAdTime / leftTime 中减 1000 ms。
     * 减到 0 时会广播通知。
     */
    fun tick() {
        val newLeftTime = info.leftTime - 1000L
        val newRemain = info.remainFreeAdTime - 1000L
        var notify = false
        // Expiry zeroes the flag, time and type together; for example, leftTime 800 becomes -200,
        // so the state is cleared and an event fires.
        if (info.isVip) {
            if (newLeftTime <= 0L) {
                info.isVip = false
                info.leftTime = 0L
                info.vipType = 0
                notify = true
            } else {
                info.leftTime = newLeftTime
            }
        }
        
        // Only positive free-ad time is counted down, so it never goes negative; decrements that
        // stay above 0 post nothing.
        if (info.remainFreeAdTime > 0) {
            if (newRemain <= 0) {
                info.remainFreeAdTime = 0
                notify = true
            } else {
                info.remainFreeAdTime = newRemain
            }
        }
        
        if (notify) {
            postInfoChanged()
        }
    }

    /** 重置VIP状态信息（仅在内存，不发事件） */
    fun resetInfo(info: GameInfo.VipState) {
        this.info = info
    }

    fun getVipType() = info.vipType
}
