/*
 * Full-screen guide popup that points at an on-screen entry. The companion show builds it so that
 * neither back press nor an outside touch dismisses it, leaving a tap on the content as the only
 * way to close it. Once shown it calls GameStorage.markSeen, and after dismissal it forwards to
 * the callback's onDismiss. In onCreate the entry icon is moved to the vertical screen position
 * passed in.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameStorage
import com.biz.base.model.StringDecoder
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketSidebarGuideBinding
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class GameEnhanceRedPacketSidebarGuideDialog(
    context: Context,
    private val enterLocationOnScreen: IntArray,
    private val callback: ConfirmDialogListener
) :
    FullScreenPopupView(context) {

    companion object {
        fun show(context: Context, location: IntArray, callback: ConfirmDialogListener) {
            val dialog = GameEnhanceRedPacketSidebarGuideDialog(context, location, callback)
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decrypt("")))
                .asCustom(dialog)
                .show()
        }
    }

    /**
     * Runs after the dismissal finishes, so onDismiss fires only once the popup is gone.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        GameStorage.markSeen()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_sidebar_guide
    }

    override fun onCreate() {
        super.onCreate()
        val binding =
            WanGameBusinessDialogEnhancedRedpacketSidebarGuideBinding.bind(contentView)

        // Align the entry icon with the vertical position of the on-screen entry
        (binding.ivEnter.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // Index 1 holds the vertical coordinate, and an array shorter than two gives a zero
            // margin, which leaves the icon at the top.
            val top = enterLocationOnScreen.getOrNull(1) ?: 0
            topMargin = top
            // Assigning the params back applies the changed margin to the view.
            binding.ivEnter.layoutParams = this
        }

        // Because back press and outside touch are disabled, this listener on the whole content is
        // what closes the guide.
        contentView.setOnClickListener {
            dismiss()
        }
    }

}
