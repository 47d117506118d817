/*
 * Shows a full-screen centred popup that plays a Lottie animation for an in-game red packet
 * reward, in either a task-progress form or a reward-result form chosen by PopType. show() builds
 * the dialog and displays it through XPopup with back press and outside touch disabled, and the
 * shown code closes it by calling dismiss() when the animation ends. onCreate binds the layout,
 * sizes the animation to the screen, loads the PopType's Lottie asset, swaps its text layers by
 * index for values from the Progress reward, and starts playback. Once shown, the progress form
 * sends an analytics event; after dismissal the callback's onDismiss runs.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameInfo
import com.biz.base.model.Progress
import com.biz.base.model.StringDecoder
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess1Binding
import com.lxj.xpopup.XPopup
import org.json.JSONObject

/**
 *
 * 游戏内强化红包的动画弹窗
 * */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess1Dialog(
    context: Context,
    private val gameRequest: GameInfo,
    private val popType: PopType,
    private val embeddedGameTaskReward: Progress,
    private val callback: ConfirmDialogListener
) : CenterPopupView(context) {

    /**
     * Stays null until onCreate binds the inflated content view, so every use goes through a safe
     * call.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess1Binding? = null


    companion object {
        fun show(
            context: Context,
            gameRequest: GameInfo,
            popType: PopType,
            embeddedGameTaskReward: Progress,
            callback: ConfirmDialogListener
        ) {
            // The dialog takes all its data at construction; nothing is passed to it after show().
            val dialog = GameEnhancedRedPacketProcess1Dialog(context, gameRequest, popType, embeddedGameTaskReward, callback)
            // Back press and outside touches are both disabled, so the user cannot close the popup
            // before the animation finishes.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decrypt("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }

    /**
     * Each subtype pairs a Lottie asset name with an ordered list of text layer names; onCreate
     * treats positions 0–1 and 2–3 differently, so the order of the four names decides which value
     * each layer shows.
     */
    sealed class PopType private constructor(
        val insteadLayerNames: MutableList<String>,
        val lottieJsonName: String
    ) {
        object RewardProgress :
            PopType(
                mutableListOf(
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt("")
                ),
                StringDecoder.decrypt("")
            )

        object RewardResult :
            PopType(
                mutableListOf(
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt("")
                ),
                StringDecoder.decrypt("")
            )
    }

    /**
     * Runs after the base class finishes its dismiss work, so the listener hears of the dismissal
     * only after the popup is gone.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // An identity-style comparison is enough here because RewardProgress is a singleton
        // object.
        if (popType == PopType.RewardProgress) {
            val jsonObject = JSONObject()
            jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            // Sends the checkpoint minus the coins already held, for example 500 − 320 = 180; with
            // no task the checkpoint falls back to 0, giving −320.
            jsonObject.put(StringDecoder.decrypt(""), (embeddedGameTaskReward.task?.checkpoint ?: 0) - embeddedGameTaskReward.coins)
            jsonObject.put(StringDecoder.decrypt(""), embeddedGameTaskReward.level)
            jsonObject.put(StringDecoder.decrypt(""), gameRequest.rawName)
            jsonObject.put(StringDecoder.decrypt(""), gameRequest.authToken)
            AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
        }
    }

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_enhanced_redpacket_process_1
    /**
     * Raising the max height and width to the screen size keeps the popup from clamping the
     * full-screen animation.
     */
    override fun getMaxHeight(): Int = ScreenUtils.getScreenHeight()
    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()

        // contentView exists only after super.onCreate has inflated getImplLayoutId, so binding
        // must come after that call.
        binding = WanGameBusinessDialogEnhancedRedpacketProcess1Binding.bind(contentView)
        binding?.apply {
            lottieAnimView?.apply {
                // Sizes the animation to the full screen in pixels, whatever size the XML layout
                // gives it.
                layoutParams = FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                if (popType is PopType.RewardProgress) {//任务进度
                    setAnimation(popType.lottieJsonName)

                    // Every font family the animation asks for gets the same bundled font; if
                    // loading returns null or throws, SANS_SERIF is used so text still renders.
                    setFontAssetDelegate(object : FontAssetDelegate() {
                        override fun fetchFont(fontFamily: String?): Typeface {
                            return try {
                                ResourcesCompat.getFont(this@GameEnhancedRedPacketProcess1Dialog.context, R.font.mini_jiancu_yuanti)
                                    ?: Typeface.SANS_SERIF
                            } catch (e: Exception) {
                                Typeface.SANS_SERIF
                            }
                        }

                        // This overload has the same lookup and fallback, so any font request from
                        // the animation gets the same typeface.
                        override fun fetchFont(fontFamily: String?, fontStyle: String?, fontName: String?): Typeface {
                            return try {
                                ResourcesCompat.getFont(this@GameEnhancedRedPacketProcess1Dialog.context, R.font.mini_jiancu_yuanti)
                                    ?: Typeface.SANS_SERIF
                            } catch (e: Exception) {
                                Typeface.SANS_SERIF
                            }
                        }
                    })

                    //处理text图层的新的字符串
                    popType.insteadLayerNames.forEachIndexed { index, layer ->
                        if (index in 0..1) {
                            // The first two layers show the task checkpoint, or "0" when there is
                            // no task.
                            addValueCallback(KeyPath(layer), LottieProperty.TEXT) {
                                return@addValueCallback ((embeddedGameTaskReward.task?.checkpoint) ?: 0).toString()
                            }
                        } else if (index in 2..3) {
                            addValueCallback(KeyPath(layer), LottieProperty.TEXT) {
                                // The last two layers show the reward text followed by a decoded
                                // suffix; a missing task leaves only the suffix.
                                return@addValueCallback (embeddedGameTaskReward.task?.taskRewardStr ?: "") + StringDecoder.decrypt("")
                            }
                        }
                    }

                } else if (popType is PopType.RewardResult) {//领取成功动画
                    setAnimation(popType.lottieJsonName)

                    //处理text图层的新的字符串
                    popType.insteadLayerNames.forEachIndexed { index, layer ->
                        if (index in 0..1) {
                            addValueCallback(KeyPath(layer), LottieProperty.TEXT) {
                                // In the result form the first two layers get a fixed decoded
                                // string rather than the checkpoint.
                                return@addValueCallback StringDecoder.decrypt("")
                            }
                        } else if (index in 2..3) {
                            addValueCallback(KeyPath(layer), LottieProperty.TEXT) {
                                return@addValueCallback (embeddedGameTaskReward.task?.taskRewardStr ?: "") + StringDecoder.decrypt("")
                            }
                        }
                    }
                }

                // Only the end event acts: dismiss() closes the popup, which leads to
                // doAfterDismiss and the listener; cancel does not close the popup.
                addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {}
                    override fun onAnimationRepeat(p0: Animator) {}
                    override fun onAnimationCancel(p0: Animator) {}
                    override fun onAnimationEnd(p0: Animator) {
                        dismiss()
                    }
                })

                // Playback starts after the text callbacks and listener are registered, so the
                // first frame already shows the new text.
                playAnimation()
            }
        }
    }
}
