/*
 * Shows up to two reward amounts in a centred popup that closes itself after 1.5 seconds and then
 * flies and shrinks toward a target rectangle as it leaves. The companion show builds the popup,
 * and onCreate fills the two slots of the bound layout from itemTypes by position through setItem,
 * then schedules the dismiss. On dismissal, getPopupAnimator supplies FlyToTargetAnimator, which
 * moves the content's centre onto the centre of dialogTranslateData. doAfterDismiss then runs
 * onDismissWindow, so the caller is told only once the popup is gone.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.biz.base.model.PopupAnimatorBase
import com.biz.base.model.StringDecoder
import com.biz.base.model.TargetViewBounds
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess5Binding
import com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket.EnhancedRedPacketRewardItem2
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess5Dialog(
    context: Context,
    private val itemTypes: List<ItemType>,
    private val dialogTranslateData: TargetViewBounds,
    private val onDismissWindow: () -> Unit,
) :
    CenterPopupView(context) {

    companion object {
        fun show(
            context: Context,
            itemTypes: List<ItemType>,
            dialogTranslateData: TargetViewBounds,
            onDismissWindow: () -> Unit,
        ) {
            // Back presses and outside touches are both disabled, so the delayed dismiss in
            // onCreate is the only way this popup closes.
            val dialog = GameEnhancedRedPacketProcess5Dialog(
                context, itemTypes, dialogTranslateData, onDismissWindow
            )
            // animationDuration(0) is what getAnimationDuration passes to the animator, but
            // animateDismiss sets its own 1000 ms duration, so the fly-out still runs for one
            // second.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .animationDuration(0)
                .asCustom(dialog)
                .show()
        }
    }

    /**
     * Assigned in onCreate and nullable until then, so it is only read through safe calls.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess5Binding? = null

    /**
     * Both cases set only the title from the amount, through string interpolation, so an IntItem
     * of 5 shows "5" and a DoubleItem of 2.5 shows "2.5".
     */
    private fun setItem(item: EnhancedRedPacketRewardItem2, itemType: ItemType) {
        when (itemType) {
            is ItemType.IntItem -> {
                item.setPicture(StringDecoder.decrypt(""))
                item.setSubTitle(StringDecoder.decrypt(""))
                item.setTitle("${itemType.amount}")
            }

            is ItemType.DoubleItem -> {
                item.setPicture(StringDecoder.decrypt(""))
                item.setSubTitle(StringDecoder.decrypt(""))
                item.setTitle("${itemType.amount}")
            }

            else -> item.setVisibility(View.GONE)
        }
    }

    sealed class ItemType {
        data class IntItem(val amount: Int) : ItemType()
        data class DoubleItem(val amount: Double) : ItemType()
    }

    /**
     * The base dismissal work runs before the caller's callback.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        onDismissWindow.invoke()
    }

    override fun doAfterShow() {
        super.doAfterShow()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_process_5
    }

    override fun onCreate() {
        super.onCreate()
        // Binding is only possible here because contentView exists once the base onCreate has
        // inflated getImplLayoutId.
        binding = WanGameBusinessDialogEnhancedRedpacketProcess5Binding.bind(contentView)
        binding?.apply {
            // Index 0 fills receiveItem1 and index 1 fills receiveItem2. A missing index hides its
            // slot, so a one-element list shows only the first slot, and any items past the second
            // are never shown.
            repeat(2) { pos ->
                if (pos == 0) {
                    itemTypes.getOrNull(pos)?.let { itemType ->
                        setItem(receiveItem1, itemType)
                    } ?: run {
                        receiveItem1.setVisibility(View.GONE)
                    }

                    return@repeat
                }
                itemTypes.getOrNull(pos)?.let { itemType ->
                    setItem(receiveItem2, itemType)
                } ?: run {
                    receiveItem2.setVisibility(View.GONE)
                }
            }
        }

        // The timer starts when the popup is created and is not cancelled anywhere in this class.
        ThreadUtils.runOnUiThreadDelayed({
            dismiss()
        }, 1500L)
    }

    override fun getPopupAnimator(): FlyToTargetAnimator {
        return FlyToTargetAnimator(
            getPopupContentView(),
            getAnimationDuration(),
            PopupAnimation.ScaleAlphaFromCenter,
            dialogTranslateData
        )
    }

    class FlyToTargetAnimator(
        view: View, animationDuration: Int, popupAnimation: PopupAnimation,
        private val translateData: TargetViewBounds,
    ) : PopupAnimatorBase(view, animationDuration, popupAnimation) {

        /**
         * Returns at once when hasStarted is set, so a repeated dismiss cannot stack a second
         * fly-out.
         */
        override fun animateDismiss() {
            if (hasStarted) {
                return
            }

            // 获取目标位置的中心点坐标
            val targetCenterX = translateData.targetViewX + translateData.targetViewW / 2
            val targetCenterY = translateData.targetViewY + translateData.targetViewH / 2

            // 获取红包当前的中心点坐标
            val currentCenterX = targetView.x + targetView.width / 2
            // targetView.width is an Int, so halving it rounds down: a view at x = 40 and 201 wide
            // has its centre at 140.
            val currentCenterY = targetView.y + targetView.height / 2

            // 计算红包需要移动的偏移量
            val translationX = targetCenterX - currentCenterX
            // With a target at x = 300 and 60 wide (centre 330) and the view centred at 140,
            // translationX is 190, which lands the view's centre on the target's centre.
            val translationY = targetCenterY - currentCenterY

            // Scale, alpha and translation all animate together over the same second, so the
            // content shrinks to nothing as it arrives at the target.
            configure(
                targetView.animate()
                    .scaleX(0f)  // 缩放至0，完全消失
                    .scaleY(0f)  // 缩放至0
                    .translationX(translationX)
                    .translationY(translationY)
                    .alpha(0f)  // 同时透明度递减到0，完全消失
                    .setDuration(1000)
            ).start()
        }
    }
}
