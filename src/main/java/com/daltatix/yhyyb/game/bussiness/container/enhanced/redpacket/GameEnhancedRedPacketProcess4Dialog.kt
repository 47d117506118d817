/*
 * A full-screen popup that offers the player a level reward in one of two ways: watching a
 * rewarded video ad, or claiming it directly through an underlined text link. The companion show
 * builds the dialog with back-press and outside-touch dismissal turned off, so it closes only
 * through its own flows. onCreate fills the reward rows and wires two debounced click handlers.
 * One handler leads to just2Callback, which posts a claim with no ad report. The other leads to
 * loadVideoAd, whose ad callbacks post a claim carrying the ad report and use three shared flags
 * to dismiss only after both the ad has closed and the server has replied.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.biz.base.model.AdError
import com.biz.base.model.AdReport
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameInfo
import com.biz.base.model.GameHttpApi
import com.biz.base.model.LoadingDialogManager
import com.biz.base.model.Progress
import com.biz.base.model.RedPacketTipsManager
import com.biz.base.model.RewardData2
import com.biz.base.model.RewardInfo
import com.biz.base.model.ScopeLocator
import com.biz.base.model.ScopeResolver
import com.biz.base.model.StringDecoder
import com.biz.base.model.showShortToast
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess4Binding
import com.lxj.xpopup.XPopup
import org.json.JSONObject

/**
 * The view takes extra constructor arguments and is built in code by show rather than inflated
 * from XML, so the lint check for the standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess4Dialog(
    context: Context,
    private val gameRequest: GameInfo,
    private val curGameTaskReward: Progress,// 当前关卡内容
    private val callback: Callback2
) : FullScreenPopupView(context) {

    /**
     * Host-side hooks; onDismiss, inherited from ConfirmDialogListener, is called from
     * doAfterDismiss after every kind of dismissal.
     */
    interface Callback2 : ConfirmDialogListener {
        /**
         * Called only on the direct-claim path, with the red bag info and bundle from a successful
         * server reply, just before the dialog dismisses.
         */
        fun onRewardGranted(
            redBagInfo: RewardData2.RedBagInfo?,
            bundle: RewardData2.Bundle2?
        )

        /**
         * Called only when the dialog closes from the video ad path; the bundle is null when the
         * ad claim failed, because videoAdRewardDetail is then never set.
         */
        fun onBundleUpdated(bundle: RewardData2.Bundle2?)
        /**
         * Called as soon as the ad claim succeeds, whether or not the ad has closed yet, so the
         * host can refresh before the dialog goes away.
         */
        fun onRedBagUpdated(redBag: RewardData2.RedBag?, balance: RewardData2.Balance?)
        /**
         * Read through shouldShowVipCover, which returns its negation.
         */
        fun isVipCoverDisabled(): Boolean
    }

    /**
     * Set in onCreate from the inflated content view; null before that.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess4Binding? = null
    /**
     * Set to true only when the ad closes with a valid reward; read by the claim reply to decide
     * whether it must dismiss.
     */
    private var isVideoAdClosed = false
    /**
     * True from the moment the ad claim is sent until its reply arrives; lets onAdClosed wait
     * instead of dismissing early.
     */
    private var isRewardRequesting = false
    /**
     * Set once the ad claim reply has arrived, on success and on failure alike.
     */
    private var isRewardRequested = false
    /**
     * Holds the successful ad claim reply so dismissFromVideoAd can pass its bundle on.
     */
    private var videoAdRewardDetail: RewardData2? = null

    companion object {
        fun show(
            context: Context,
            gameRequest: GameInfo,
            curGameTaskReward: Progress,
            callback: Callback2
        ) {
            val dialog = GameEnhancedRedPacketProcess4Dialog(
                context,
                gameRequest,
                curGameTaskReward,
                callback
            )
            // isDestroyOnDismiss(true) tears the popup down after it closes, so each showing needs
            // a fresh dialog created by this method.
            XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .navigationBarColor(Color.parseColor(StringDecoder.decrypt("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }

    /**
     * Looks the controller up by the context's string form, tying it to this host context; every
     * caller uses ?. so logging is simply skipped when nothing is registered.
     */
    private fun getGRController(): RedPacketTipsManager? {
        return ScopeLocator.locate(context.toString())
    }

    /**
     * Runs after the dismiss animation, so on both claim paths the host hears about the reward
     * before onDismiss.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    /**
     * Passes the bundle first and dismisses second, which keeps onBundleUpdated ahead of
     * onDismiss.
     */
    private fun dismissFromVideoAd() {
        callback.onBundleUpdated(videoAdRewardDetail?.bundle)
        dismiss()
    }

    /**
     * Tells the resolved scope that a popup is showing, then sends an exposure event with reward
     * level, reward amount, game level, game name and token; a missing reward reports 0 and 0.0.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        ScopeResolver.resolve(context.toString())?.onPopupShown()
        var jsonObj = JSONObject()
        jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        jsonObj.put(
            StringDecoder.decrypt(""),
            curGameTaskReward.reward?.level ?: 0
        )
        jsonObj.put(
            StringDecoder.decrypt(""),
            curGameTaskReward.reward?.amount ?: 0.0
        )
        jsonObj.put(
            StringDecoder.decrypt(""),
            curGameTaskReward.level
        )
        jsonObj.put(StringDecoder.decrypt(""), gameRequest.rawName)
        jsonObj.put(StringDecoder.decrypt(""), gameRequest.authToken)
        AnalyticsTracker.trackJsonEvent(
            StringDecoder.decrypt(""),
            jsonObj
        )
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_process_4
    }

    /**
     * Both limits are the full screen size, so the popup can cover the whole display.
     */
    override fun getMaxHeight(): Int = ScreenUtils.getScreenHeight()

    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()

    override fun onCreate() {
        super.onCreate()
        binding = WanGameBusinessDialogEnhancedRedpacketProcess4Binding.bind(contentView)
        binding?.let {
            // The red bag row shows only for a non-zero level; a null reward falls back to 0 and
            // hides the row.
            if ((curGameTaskReward.reward?.level ?: 0) == 0) {
                it.redBagReceiveItem.visibility = View.GONE
            } else {
                it.redBagReceiveItem.visibility = View.VISIBLE
                it.redBagReceiveItem.setPicture(StringDecoder.decrypt(""))
                // The title is plain string concatenation of the level, so a level of 3 displays
                // as "3".
                it.redBagReceiveItem.setTitle("" + (curGameTaskReward.reward?.level ?: 0) + "")
                it.redBagReceiveItem.setSubTitle(StringDecoder.decrypt(""))
                it.redBagReceiveItem.showHighest()
            }
            // Exact Double comparison: only an amount of exactly 0.0, or a missing reward, hides
            // the cash row.
            if ((curGameTaskReward.reward?.amount ?: 0.0) == 0.0) {
                it.cashReceiveItem.visibility = View.GONE
            } else {
                it.cashReceiveItem.visibility = View.VISIBLE
                it.cashReceiveItem.setPicture(StringDecoder.decrypt(""))
                // Uses Double's toString, so an amount of 2.0 shows as "2.0" and 1.5 as "1.5".
                it.cashReceiveItem.setTitle("" + (curGameTaskReward.reward?.amount ?: 0.0) + "")
                it.cashReceiveItem.setSubTitle(StringDecoder.decrypt(""))
            }
            // The debouncing drops rapid repeat taps so one press starts one ad load; tracking is
            // sent after the load has been started.
            ClickUtils.applySingleDebouncing(it.ivRequestBtn) { view: View? ->
                loadVideoAd()
                val jsonObj = JSONObject()
                jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                jsonObj.put(
                    StringDecoder.decrypt(""),
                    curGameTaskReward.reward?.level ?: 0
                )
                jsonObj.put(
                    StringDecoder.decrypt(""),
                    curGameTaskReward.reward?.amount
                        ?: 0.0
                )
                jsonObj.put(
                    StringDecoder.decrypt(""),
                    curGameTaskReward.level
                )
                jsonObj.put(StringDecoder.decrypt(""), gameRequest.rawName)
                jsonObj.put(StringDecoder.decrypt(""), gameRequest.authToken)
                AnalyticsTracker.trackJsonEvent(
                    StringDecoder.decrypt(""),
                    jsonObj
                )
            }
            // Builds the underlined link text by appending the reward count (0 when there is no
            // reward) and the currency sign '元'.
            SpanUtils.with(it.tvJust)
                .append(StringDecoder.decrypt("") + (curGameTaskReward.reward?.count ?: 0) + '元')
                .setUnderline()
                .create()
            // The direct claim runs before its click event is tracked; debouncing keeps a double
            // tap from sending two claims.
            ClickUtils.applySingleDebouncing(it.tvJust) {
                just2Callback()
                val jsonObj = JSONObject()
                jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                jsonObj.put(
                    StringDecoder.decrypt(""),
                    curGameTaskReward.reward?.count ?: 0
                )
                jsonObj.put(
                    StringDecoder.decrypt(""),
                    curGameTaskReward.level
                )
                jsonObj.put(StringDecoder.decrypt(""), gameRequest.rawName)
                jsonObj.put(StringDecoder.decrypt(""), gameRequest.authToken)
                AnalyticsTracker.trackJsonEvent(
                    StringDecoder.decrypt(""),
                    jsonObj
                )
            }
        }
    }

    /**
     * Posts a claim with no ad report and the reward id, or -1 when there is no reward. Success
     * informs the host through onRewardGranted, dismisses and tracks the red bag amount. Failure
     * logs and dismisses anyway, so the host gets only onDismiss.
     */
    private fun just2Callback() {
        GameHttpApi.requestAdRecords(
            gameRequest.rawName,
            null,
            curGameTaskReward.reward?.id ?: -1,
            object : GameHttpApi.Callback2<RewardData2> {
                override fun onResult(
                    requestSuccess: Boolean,
                    data: RewardData2?,
                    errMsg: String?,
                    thrErrMsg: String?,
                ) {
                    if (requestSuccess && data != null) {
                        callback.onRewardGranted(data.redBagInfo, data.bundle)
                        dismiss()
                        val jsonObj = JSONObject()
                        jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        jsonObj.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        jsonObj.put(
                            StringDecoder.decrypt(""),
                            data.redBagInfo?.amount ?: 0
                        )
                        jsonObj.put(StringDecoder.decrypt(""), gameRequest.rawName)
                        jsonObj.put(StringDecoder.decrypt(""), gameRequest.authToken)
                        AnalyticsTracker.trackJsonEvent(
                            StringDecoder.decrypt(""),
                            jsonObj
                        )
                    } else {
                        getGRController()?.reportRewardLog(StringDecoder.decrypt(""))
                        dismiss()
                    }
                }
            })
    }

    private fun loadVideoAd() {
        // Does nothing without an Activity context; no loading indicator is shown and no ad is
        // requested.
        val activity = (context as? Activity) ?: return
        val adUnitId = StringDecoder.decrypt("")
        val videoAdSupport = object : OnceVideoAdSupport(5000) {
            override fun shouldShowVipCover(): Boolean {
                return !callback.isVipCoverDisabled()
            }

            // The ad is now showing, so the loading indicator is closed; the claim waits for
            // onAdFinished.
            override fun onAdSuccess(adInfo: RewardInfo) {
                LoadingDialogManager.dismiss()
            }

            // Logs the error code and message, closes the loader and shows a toast; the dialog
            // stays open so the player can tap again.
            override fun onAdPlayError(
                reasonInfo: RewardInfo?,
                error: AdError?
            ) {
                super.onAdPlayError(reasonInfo, error)
                getGRController()?.reportRewardLog(
                    StringDecoder.decrypt("")
                        .plus(error?.code).plus(' ').plus(error?.message)
                )
                LoadingDialogManager.dismiss()
                context.showShortToast(StringDecoder.decrypt(""))
            }

            // A null report only logs. A non-null report with an invalid reward logs its session
            // id. Only a valid reward sends the ad-backed claim.
            override fun onAdFinished(
                reasonInfo: AdReport?,
                isRewardValid: Boolean
            ) {
                super.onAdFinished(reasonInfo, isRewardValid)
                reasonInfo?.let {
                    if (isRewardValid) {
                        getGRController()?.reportRewardLog(
                            StringDecoder.decrypt("")
                                .plus(reasonInfo.sessionId)
                        )
                        // Raised before the request goes out so that an onAdClosed arriving while
                        // it is in flight leaves dismissal to the reply.
                        isRewardRequesting = true
                        GameHttpApi.requestAdRecords(
                            gameRequest.rawName,
                            reasonInfo,
                            curGameTaskReward.reward?.id ?: -1,
                            object : GameHttpApi.Callback2<RewardData2> {
                                override fun onResult(
                                    requestSuccess: Boolean,
                                    data: RewardData2?,
                                    errMsg: String?,
                                    thrErrMsg: String?,
                                ) {
                                    // Both flags change before any branching, so a later
                                    // onAdClosed dismisses at once whatever the outcome was.
                                    isRewardRequesting = false
                                    isRewardRequested = true
                                    if (requestSuccess && data != null) {
                                        videoAdRewardDetail = data
                                        callback.onRedBagUpdated(data.redBag, data.balance)
                                        // If the ad has already closed, nothing else will dismiss
                                        // the dialog, so the reply does it; otherwise onAdClosed
                                        // will see isRewardRequested and dismiss.
                                        if (isVideoAdClosed) {
                                            getGRController()?.reportRewardLog(
                                                StringDecoder.decrypt("")
                                            )
                                            dismissFromVideoAd()
                                        }
                                        val jsonObj = JSONObject()
                                        jsonObj.put(
                                            StringDecoder.decrypt(""),
                                            StringDecoder.decrypt("")
                                        )
                                        jsonObj.put(
                                            StringDecoder.decrypt(""),
                                            StringDecoder.decrypt("")
                                        )
                                        jsonObj.put(
                                            StringDecoder.decrypt(""),
                                            data.redBag?.amount ?: 0
                                        )
                                        jsonObj.put(
                                            StringDecoder.decrypt(""),
                                            data.balance?.amount ?: 0
                                        )
                                        jsonObj.put(
                                            StringDecoder.decrypt(""),
                                            gameRequest.rawName
                                        )
                                        jsonObj.put(
                                            StringDecoder.decrypt(""),
                                            gameRequest.authToken
                                        )
                                        AnalyticsTracker.trackJsonEvent(
                                            StringDecoder.decrypt(""),
                                            jsonObj
                                        )
                                    } else {
                                        // On failure videoAdRewardDetail stays null, so
                                        // dismissFromVideoAd hands the host a null bundle.
                                        getGRController()?.reportRewardLog(
                                            StringDecoder.decrypt("")
                                                .plus(reasonInfo.sessionId)
                                        )
                                        if (isVideoAdClosed) {
                                            getGRController()?.reportRewardLog(
                                                StringDecoder.decrypt("")
                                            )
                                            dismissFromVideoAd()
                                        }
                                    }
                                }
                            }
                        )
                    } else {
                        getGRController()?.reportRewardLog(
                            StringDecoder.decrypt("")
                                .plus(reasonInfo.sessionId)
                        )
                    }
                } ?: getGRController()?.reportRewardLog(StringDecoder.decrypt(""))
            }

            // With a valid reward there are three cases. If the claim is still in flight, only a
            // log is written. If it has been answered, the dialog dismisses now. If neither flag
            // is set yet because onAdFinished has not run, nothing happens here and the later
            // reply dismisses, since isVideoAdClosed is already true.
            override fun onAdClosed(reasonInfo: AdReport?, isRewardValid: Boolean) {
                if (isRewardValid) {
                    isVideoAdClosed = true
                    // While the reward request is still running, the dialog is dismissed once it completes
                    if (isRewardRequesting) {
                        getGRController()?.reportRewardLog(StringDecoder.decrypt(""))
                    } else if (isRewardRequested) {
                        getGRController()?.reportRewardLog(StringDecoder.decrypt(""))
                        dismissFromVideoAd()
                    }
                } else {
                    // An ad closed without a valid reward only shows a toast; the dialog stays
                    // open and no claim is sent.
                    context.showShortToast(StringDecoder.decrypt(""))
                }
            }

            // Shows the ad as soon as it has loaded, in the same activity and with the same unit
            // id that loadAd used.
            override fun onVideoAdLoaded() {
                getGRController()?.reportRewardLog(StringDecoder.decrypt(""))
                showInActivity(activity, adUnitId)
            }

            // Logs, closes the loader and shows a toast; no claim is made and the dialog stays
            // open.
            override fun onLoadTimeout() {
                super.onLoadTimeout()
                getGRController()?.reportRewardLog(StringDecoder.decrypt(""))
                LoadingDialogManager.dismiss()
                context.showShortToast(StringDecoder.decrypt(""))
            }

            // Logs the message, using an empty string when it is null, then closes the loader and
            // shows a toast.
            override fun onVideoAdFailed(errorMsg: String?) {
                getGRController()?.reportRewardLog(
                    StringDecoder.decrypt("")
                        .plus(errorMsg ?: "")
                )
                LoadingDialogManager.dismiss()
                context.showShortToast(StringDecoder.decrypt(""))
            }
        }
        // The loader opens before loading starts and is closed by onAdSuccess, onAdPlayError,
        // onLoadTimeout or onVideoAdFailed.
        LoadingDialogManager.show()
        videoAdSupport.loadAd(activity, adUnitId, gameRequest.rawName, gameRequest.authToken)
    }
}
