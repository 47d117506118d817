/*
 * Shows a centered popup that lists speed-pass tasks and rules and reports the user's choice to a
 * ConfirmDialogListener. show() first closes any instance still held by the companion's weak
 * reference. It then builds a new popup that back press and outside taps cannot close, and records
 * it so that dismissDialog() can later close and forget it. onCreate fills the task text, renders
 * the rule as HTML and picks one of two button layouts by designatedLevel. Every button informs
 * the callback before it closes the popup.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.View
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameInfo
import com.biz.base.model.StringDecoder
import com.biz.base.model.TaskConfig
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass4Binding
import com.lxj.xpopup.XPopup
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameSpeedPass4Dialog(
    context: Context,
    private val gameRequest: GameInfo,
    private val rulePop: TaskConfig.RuleConfig,
    private val designatedLevel: Boolean,  // 为 true 时显示练习赛入口
    private val callback: ConfirmDialogListener,
) : CenterPopupView(context) {

    companion object {
        /**
         * Tracks the one open popup of this class, shared by all instances; being weak, it does
         * not keep a closed popup alive.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissDialog() {
            if (weakDialog == null) return
            weakDialog?.get()?.dismiss()

            // Cleared even when the referent was already collected, so later show or dismiss calls
            // see no open popup.
            weakDialog = null
        }

        fun show(
            context: Context,
            gameRequest: GameInfo,
            rulePop: TaskConfig.RuleConfig,
            designatedLevel: Boolean,  // 为 true 时显示练习赛入口
            callback: ConfirmDialogListener,
        ) {
            // A second show() replaces the open popup instead of stacking another on top of it.
            if (weakDialog != null) {
                dismissDialog()
            }
            val dialog = GameSpeedPass4Dialog(context, gameRequest, rulePop, designatedLevel, callback)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decrypt("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(dialog)
                .show()
            // Recorded after show() so that the button handlers, which call dismissDialog(), close
            // this exact instance.
            weakDialog = WeakReference(dialog)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_speed_pass_4
    }


    /**
     * Together with getMaxWidth, this lets the popup's content use the full screen height and
     * width.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }


    override fun onCreate() {
        super.onCreate()

        val dataBinding = WanGameBusinessDialogSpeedPass4Binding.bind(contentView)

        SpanUtils.with(dataBinding.tvInfo)
            .apply {
                // A null or empty task array falls back to speedPassTaskValue, appended as one
                // unstyled span.
                val speedPassTasks: JSONArray? = rulePop?.parseSpeedPassTasks()
                if (speedPassTasks == null || speedPassTasks.length() <= 0) {
                    append(rulePop.speedPassTaskValue)
                } else {
                    for (index in 0 until speedPassTasks.length()) {
                        val jsonObject = speedPassTasks.optJSONObject(index)
                        // Each entry is appended as its own span with its own color, size and bold
                        // flag; for example, an entry with only text renders at size 14 and bold,
                        // the defaults given below.
                        val text = jsonObject.optString(StringDecoder.decrypt(""), "")
                        append(text)
                            .setForegroundColor(
                                Color.parseColor(jsonObject.optString(
                                    StringDecoder.decrypt(""),
                                    StringDecoder.decrypt("")
                                ))
                            )
                            .setFontSize(
                                jsonObject.optInt(
                                    StringDecoder.decrypt(""),
                                    14
                                ), true
                            ).apply {
                                if (jsonObject.optBoolean(StringDecoder.decrypt(""), true)) setBold()
                            }
                    }
                }
                // Applies the built spans to tvInfo; without this call the text view is never
                // filled.
                create()
            }


        dataBinding.tvRule.text = Html.fromHtml(rulePop?.rule)


        // With designatedLevel true, the practice tip and button show and tvStart2 replaces
        // tvStart; otherwise only tvStart shows.
        if (designatedLevel) {
            dataBinding.tvPracticeTip.visibility = View.VISIBLE
            dataBinding.tvPractice.visibility = View.VISIBLE
            dataBinding.tvStart2.visibility = View.VISIBLE
            dataBinding.tvStart.visibility = View.GONE

            // The debounce ignores repeat taps for a short window, so the callback and the
            // tracking event fire once per tap burst.
            ClickUtils.applySingleDebouncing(dataBinding.tvPractice) {
                // Practice is reported as onCancel, not onConfirm; the analytics event is sent
                // after the popup is closed and carries the game's rawName and authToken.
                callback?.onCancel()
                dismissDialog()

                val paramsJson = JSONObject()
                paramsJson.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                paramsJson.put(StringDecoder.decrypt(""), gameRequest.rawName)
                paramsJson.put(StringDecoder.decrypt(""), gameRequest.authToken)
                AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), paramsJson)
            }

            // Plays the same role as tvStart in the other layout.
            ClickUtils.applySingleDebouncing(dataBinding.tvStart2) {
                callback?.onConfirm()
                dismissDialog()
            }

        } else {
            dataBinding.tvPracticeTip.visibility = View.GONE
            dataBinding.tvPractice.visibility = View.GONE
            dataBinding.tvStart2.visibility = View.GONE
            dataBinding.tvStart.visibility = View.VISIBLE

            ClickUtils.applySingleDebouncing(dataBinding.tvStart) {
                callback?.onConfirm()
                dismissDialog()
            }
        }

    }


}
