/*
 * Shows a centred confirmation popup about using props at the start of a game level. It reports
 * the user's choice through a ConfirmDialogListener and logs analytics events when the popup is
 * shown and when the user confirms. The companion's show builds the popup through XPopup with
 * outside touches and back presses disabled, so only the close, cancel or confirm buttons end it.
 * Every instance shares one WeakReference in the companion: show first dismisses any popup it
 * still holds, and each button dismisses through that same reference. Once the popup is gone,
 * doAfterDismiss sends onDismiss after the onConfirm or onCancel already sent.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameInfo
import com.biz.base.model.CacheEntry
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogPropsUseBinding
import com.lxj.xpopup.XPopup
import java.lang.ref.WeakReference
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GamePropsUseDialog(
    context: Context,
    private val gameRequest: GameInfo,
    private val currentGameStartLevel: Int,
    private val gamePropsPos: List<CacheEntry>,
    private val callback: ConfirmDialogListener
) : CenterPopupView(context) {

    /**
     * Set in onCreate from the inflated content view, so the view lookups below use safe calls on
     * it.
     */
    private var binding: WanGameBusinessDialogPropsUseBinding? = null

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_props_use
    }

    /**
     * The screen width and height are returned as limits, so the popup's layout, not a default
     * cap, decides its size.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun onCreate() {
        super.onCreate()
        binding = WanGameBusinessDialogPropsUseBinding.bind(contentView)
        // The subtitle is a decoded prefix, then the number of entries in gamePropsPos, then a
        // decoded suffix; with three entries the count part reads "3".
        binding?.tvSubTitle?.text = StringDecoder.decrypt(
            "") + gamePropsPos.size + ""

        // Close and cancel act the same: onCancel first, then dismissal through the companion
        // reference.
        binding?.ivClose?.setOnClickListener {
            callback.onCancel()
            dismissDialog()
        }
        // Debounced so that rapid taps run onConfirm once; the callback runs before dismissal, and
        // the analytics event is sent after it.
        ClickUtils.applySingleDebouncing(binding?.ivConfirmBtn) {
            callback.onConfirm()
            dismissDialog()
            AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""),
                JSONObject().apply {
                    put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    put(StringDecoder.decrypt(""), currentGameStartLevel)
                    put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    put(StringDecoder.decrypt(""), gameRequest.rawName)
                    put(StringDecoder.decrypt(""), gameRequest.authToken)
                })
        }
        binding?.ivCancelBtn?.setOnClickListener {
            callback.onCancel()
            dismissDialog()
        }
    }

    /**
     * Sent each time the popup finishes showing, with the start level and the game's name and
     * token.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""),
            JSONObject().apply {
                put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                put(StringDecoder.decrypt(""), currentGameStartLevel)
                put(StringDecoder.decrypt(""), gameRequest.rawName)
                put(StringDecoder.decrypt(""), gameRequest.authToken)
            })
    }

    /**
     * Runs after every dismissal, whichever button caused it, so onDismiss always follows
     * onConfirm or onCancel.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    companion object {

        private var weakDialog: WeakReference<BasePopupView?>? = null

        /**
         * Clears the reference even when the popup was already collected, so a later show starts
         * fresh; with nothing stored it returns at once.
         */
        fun dismissDialog() {
            if (weakDialog == null) return
            val dialog = weakDialog?.get()
            dialog?.dismiss()
            weakDialog = null
        }

        fun show(
            context: Context, req: GameInfo, currentGameStartLevel: Int, cacheRes: List<CacheEntry>, callback: ConfirmDialogListener
        ) {
            if (weakDialog != null) {
                dismissDialog()
            }
            // Stores the view returned by show(), so dismissDialog reaches this exact popup.
            val dialog = XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .navigationBarColor(Color.parseColor(StringDecoder.decrypt("")))
                .asCustom(
                    GamePropsUseDialog(
                        context,
                        req, currentGameStartLevel, cacheRes, callback
                    )
                ).show()
            weakDialog = WeakReference(dialog)
        }
    }
}
