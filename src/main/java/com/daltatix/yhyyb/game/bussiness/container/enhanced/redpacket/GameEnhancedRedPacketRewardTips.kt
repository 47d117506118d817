/*
 * Turns positive coin and balance amounts into reward entries and shows them in a shadowless
 * centred popup that closes itself after two seconds. showRewardTips picks one of three routes.
 * With no top activity or no positive amount, it runs the callback immediately. When the app is in
 * the background, it runs the callback and hands the entries to the scoped service for topic.
 * Otherwise it shows the popup, and the callback runs from doAfterDismiss. showWithCache shows a
 * given list the same way but with a no-op callback.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.core.CenterPopupView
import com.biz.base.model.ScopeLocator
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket.EnhancedRedPacketRewardItem2
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketRewardTips(
    context: Context,
    private val itemTypes: List<RewardItem>,
    private val onDismissWindow: () -> Unit,
) :
    CenterPopupView(context) {

    companion object {
        fun showRewardTips(
            topic: String,
            balance: Double? = null, coin: Int? = null, function: () -> Unit,
        ) {
            // With no activity to attach to, the callback still runs, so callers always get it in
            // this case.
            val current = ActivityUtils.getTopActivity() ?: return function.invoke()

            // Order sets slot placement: coin goes first and balance second. Zero, negative and
            // null amounts are dropped, so coin = 0 with balance = 1.5 yields a single
            // DoubleReward in the first slot.
            val items = mutableListOf<RewardItem>().apply {
                coin?.takeIf { it > 0 }?.let { add(RewardItem.IntReward(it)) }
                balance?.takeIf { it > 0 }?.let { add(RewardItem.DoubleReward(it)) }
            }

            if (items.isNullOrEmpty()) {
                return function.invoke()
            }

            // App in background: hand the rewards over instead of showing them now
            if (!AppUtils.isAppForeground()) {
                function.invoke()
                // The callback runs before the hand-off, and if no service is found for topic the
                // entries are simply not kept.
                ScopeLocator.findScopedService(topic)?.setRewardTips(items)
                return
            }

            // function becomes onDismissWindow, so on this route the callback waits until the
            // popup is dismissed, about two seconds later.
            val tips = GameEnhancedRedPacketRewardTips(
                current, items, function
            )
            XPopup.Builder(current)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .asCustom(tips)
                .show()
        }

        /**
         * Uses the same builder settings as showRewardTips. It quietly returns when there is no
         * top activity or the list is empty.
         */
        fun showWithCache(items: List<RewardItem>) {
            val currentActivity = ActivityUtils.getTopActivity() ?: return
            items.takeIf { it.isNotEmpty() } ?: return
            // Nothing to do once this dialog is dismissed
            val dialog = GameEnhancedRedPacketRewardTips(
                currentActivity,
                items,
            ) {}
            XPopup.Builder(currentActivity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .asCustom(dialog)
                .show()
        }
    }

    sealed class RewardItem {
        data class IntReward(val amount: Int) : RewardItem()
        data class DoubleReward(val amount: Double) : RewardItem()
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        onDismissWindow.invoke()
    }

    override fun doAfterShow() {
        super.doAfterShow()
    }

    override fun getImplLayoutId(): Int {
        // Shares its layout with GameEnhancedRedPacketProcess5Dialog, which provides the
        // receiveItem1 and receiveItem2 slots.
        return R.layout.wan_game_business_dialog_enhanced_redpacket_process_5
    }

    override fun onCreate() {
        super.onCreate()

        repeat(2) { pos ->
            if (pos == 0) {

                // Views are looked up by id rather than through a binding, so a layout lacking a
                // slot skips that slot instead of failing.
                val item = contentView.findViewById<EnhancedRedPacketRewardItem2>(R.id.receiveItem1)
                    ?: return@repeat

                itemTypes.getOrNull(pos)?.let { itemType ->
                    setItem(item, itemType)
                } ?: run {
                    item.setVisibility(View.GONE)
                }
                // Without this return, the first pass would fall through and also fill
                // receiveItem2 with entry 0.
                return@repeat
            }

            val item = contentView.findViewById<EnhancedRedPacketRewardItem2>(R.id.receiveItem2)
                ?: return@repeat

            itemTypes.getOrNull(pos)?.let { itemType ->
                setItem(item, itemType)
            } ?: run {
                item.setVisibility(View.GONE)
            }
        }

        // The two-second timer is the only way this popup closes, because back presses and outside
        // touches are disabled.
        ThreadUtils.runOnUiThreadDelayed({ dismiss() }, 2000L)
    }

    /**
     * The title is the amount turned into text, so IntReward(3) shows "3" and DoubleReward(0.5)
     * shows "0.5".
     */
    private fun setItem(item: EnhancedRedPacketRewardItem2, itemType: RewardItem) {
        when (itemType) {
            is RewardItem.IntReward -> {
                item.setPicture(StringDecoder.decrypt(""))
                item.setSubTitle(StringDecoder.decrypt(""))
                item.setTitle("${itemType.amount}")
            }

            is RewardItem.DoubleReward -> {
                item.setPicture(StringDecoder.decrypt(""))
                item.setSubTitle(StringDecoder.decrypt(""))
                item.setTitle("${itemType.amount}")
            }

            else -> item.setVisibility(View.GONE)
        }
    }
}
