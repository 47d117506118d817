/*
 * Popup offering to convert red-bag quota into cash at a given rate. onCreate rounds the quota
 * down, renders a coloured tip with the convertible quota and its cash value, shows the rate, and
 * shows a second image only for VIP users. Cancel only dismisses, while convert calls onConfirm
 * and then dismisses. When the context is an Activity, a banner ad is also loaded into the
 * dialog's banner container, and ConvertCashAdListener shows or hides it.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import androidx.core.view.isVisible
import com.biz.base.model.AdContainer
import com.biz.base.model.AdController
import com.biz.base.model.AdRequest
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.DisplayFormatter
import com.biz.base.model.StringDecoder
import com.biz.base.model.UserProfile
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketConvertCashBinding
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketConvertCashDialog(
    context: Context,
    private val userSidebarWrapper: UserProfile,
    private val convertCashRate: Int,
    private val vip: Boolean,
    private val callback: ConfirmDialogListener
) :
    FullScreenPopupView(context) {

    companion object {
        fun show(
            context: Context,
            userSidebarWrapper: UserProfile,
            convertCashRate: Int,
            vip: Boolean,
            callback: ConfirmDialogListener
        ) {
            val dialog = GameEnhancedRedPacketConvertCashDialog(context, userSidebarWrapper, convertCashRate, vip, callback)
            // The shadow colour 0 leaves the background fully transparent, and with back press and
            // outside touch disabled only the two buttons close the dialog.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(0)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_convert_cash
    }

    override fun onCreate() {
        super.onCreate()
        val binding =
            WanGameBusinessDialogEnhancedRedpacketConvertCashBinding.bind(contentView)

        // Round the quota down to a multiple of one hundredth of the rate (a rate below 100 rounds to whole units)
        val quotaStep = (convertCashRate / 100).coerceAtLeast(1)
        // With a rate of 1000 the step is 10, so a quota of 1234 becomes 1234 − 4 = 1230. With a
        // rate of 50 the step is 1 and the quota is unchanged.
        val convertibleQuota =
            userSidebarWrapper.redBagQuota - userSidebarWrapper.redBagQuota % quotaStep


        // The cash value is the rounded quota divided by the rate as a float, so 1230 at a rate of
        // 1000 passes 1.23 to formatAmount.
        SpanUtils.with(binding.tvTips)
            .append(StringDecoder.decrypt(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decrypt("")))
            .append(" ${convertibleQuota}${StringDecoder.decrypt("")}")
            .setForegroundColor(Color.parseColor(StringDecoder.decrypt("")))
            .append(StringDecoder.decrypt(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decrypt("")))
            .append(" ${DisplayFormatter.formatAmount((convertibleQuota / convertCashRate.toFloat()))}${StringDecoder.decrypt("")}")
            .setForegroundColor(Color.parseColor(StringDecoder.decrypt("")))
            .create()

        binding.tvTips2.text =
            "${StringDecoder.decrypt("")}$convertCashRate${StringDecoder.decrypt("")}"
        binding.iv2.isVisible = vip

        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        binding.tvConvert.setOnClickListener {
            // The confirm callback runs before dismissal starts, and this dialog sends no separate
            // dismiss notification.
            callback.onConfirm()
            dismiss()
        }

        val bannerContainer = binding.bannerContainer

        val activity = context as? Activity
        // A non-Activity context skips the ad request entirely, and the banner container keeps its
        // layout visibility.
        if (activity != null) {
            val container = AdContainer()
            container.setContainer(bannerContainer)
            val controller = AdController(
                context,
                AdRequest(StringDecoder.decrypt("")),
                container
            )
            // The listener receives the same banner view that AdContainer wraps, so it can clear
            // and hide exactly the area the ad fills.
            controller.setAdListener(
                ConvertCashAdListener(
                    controller,
                    activity,
                    bannerContainer
                )
            )
            // Loading starts only after the listener is attached, so the load result reaches
            // ConvertCashAdListener.
            controller.load()
        }
    }
}
