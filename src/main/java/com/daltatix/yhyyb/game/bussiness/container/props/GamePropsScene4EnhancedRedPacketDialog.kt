/*
 * Runs a full-screen reward popup for one props scene. On open, the request panel is filled from
 * sceneParamsRewardResult, and its buttons stay hidden until a Lottie animation finishes. The main
 * button loads a rewarded video ad; a fully played ad leads to a server claim, and on success the
 * receive panel is shown. The secondary text link either claims the reward directly or only closes
 * the popup, depending on a stored counter compared with 3. Three panels (clRequest, clReceive,
 * gamePropsHighlightTips) are switched by the switch methods, and subclasses supply hide and the
 * UI hooks. All view work goes through the binding set in onCreate.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.impl.FullScreenPopupView
import com.biz.base.model.AdCallback
import com.biz.base.model.AdContainer
import com.biz.base.model.AdController
import com.biz.base.model.AdError
import com.biz.base.model.RewardInfo
import com.biz.base.model.AdReport
import com.biz.base.model.AdRequest
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.ConfirmDialogListener
import com.biz.base.model.GameHttpApi
import com.biz.base.model.GameLog
import com.biz.base.model.GameStorage
import com.biz.base.model.LoadingDialogManager
import com.biz.base.model.RedPacketTipsManager
import com.biz.base.model.RewardData
import com.biz.base.model.RewardData2
import com.biz.base.model.SceneConfig
import com.biz.base.model.ScopeLocator
import com.biz.base.model.ScopeResolver
import com.biz.base.model.SessionInfo
import com.biz.base.model.StatisticianLocator
import com.biz.base.model.StringDecoder
import com.biz.base.model.showShortToast
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogPropsScene4EnhancedRedpacketBinding

import org.json.JSONObject

/**
 * 场景4-增强红包
 */
@SuppressLint("ViewConstructor")
abstract class GamePropsScene4EnhancedRedPacketDialog(
    context: Context,
    val sceneType: Int,
    val gameRequest: SessionInfo,
    val currentGameStartLevel: Int,
    val propsSceneParams: SceneConfig,
    val sceneParamsRewardResult: RewardData,
    val callback: PropsSceneCallback
) : FullScreenPopupView(context) {

    /**
     * Null until onCreate binds the content view. Every method that touches views returns early or
     * uses ?. when it is null, so calling them before onCreate changes nothing on screen.
     */
    private var binding: WanGameBusinessDialogPropsScene4EnhancedRedpacketBinding? = null

    /**
     * Set to true only by layoutRequest when the stored counter is 3 or more. It is read in the
     * animation end listener, which runs after layoutRequest has finished, so the value is settled
     * by then.
     */
    private var shouldLoadFeed = false

    override fun getImplLayoutId(): Int =
        R.layout.wan_game_business_dialog_props_scene_4_enhanced_redpacket

    /**
     * The binding field is assigned before switchRequest, layoutRequest and
     * layoutPropsHighlightTips run, because all three read it and would otherwise do nothing.
     */
    override fun onCreate() {
        super.onCreate()

        // hostWindow may be null, and then the transparent light status bar and hidden navigation
        // bar are simply not applied.
        hostWindow?.run {
            BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
            BarUtils.setStatusBarLightMode(this, true)
            BarUtils.setNavBarVisibility(this, false)
        }

        val binding = WanGameBusinessDialogPropsScene4EnhancedRedpacketBinding.bind(this.contentView)
        this.binding = binding

        // The panel visibility is set first, with request shown and receive and tips gone, before
        // the request content and the tips rates are filled in.
        switchRequest()
        layoutRequest()
        layoutPropsHighlightTips()
    }

    /**
     * 获取挂载的GRController
     */
    private fun getGRController(): RedPacketTipsManager? = ScopeLocator.findScopedService(context.toString())

    abstract fun startLottieAnimName(): String

    /**
     * 当天点击就领-点击
     */
    private fun justReceiveReward() {
        GameHttpApi.requestTrackedRecords(
            gameRequest.rawName,
            null,
            sceneParamsRewardResult.rewardTime,
            object : GameHttpApi.Callback2<RewardData2> {

                override fun onResult(
                    success: Boolean,
                    response: RewardData2?,
                    errCode: String?,
                    errMsg: String?
                ) {
                    if (success && response != null) {

                        // This increments the counter that layoutRequest compares with 3. For
                        // example, if the counter is 2, this claim makes it 3, and the next time
                        // layoutRequest runs the link switches to the close-only style.
                        GameStorage.increment()

                        // The reward is handed to the callback before hide, so the host receives
                        // it even though the popup is closing.
                        callback.onRewardGranted(response.redBagInfo)
                        hide()

                        // Analytics payload for a successful direct claim. The amount falls back
                        // to 0 when redBagInfo is null.
                        val trackJson = JSONObject()
                        trackJson.put(
                            StringDecoder.decrypt("3006BB198AF3C7513E631AF461BCD61CF823A63298F78E0A8CCA71CD8FD6D5D49288C4054CF0297872B19E0E8CDC0FBD2EE8033540BA41CAE5"),
                            StringDecoder.decrypt("DBFF246C531271B5")
                        )
                        trackJson.put(
                            StringDecoder.decrypt("7CBE2E763D110BB6785982FFA9950DE530F8FF065C86FD6252B6B1E93344591A"),
                            StringDecoder.decrypt("A013C454AE28E67852775BB3176BA9BB") + sceneType
                        )
                        trackJson.put(
                            StringDecoder.decrypt("5D535CC3F72362B7B54A71D44E7ADBC4146E03AC05160CDAB160FCC80C89CAA8"),
                            response.redBagInfo?.amount ?: 0
                        )
                        trackJson.put(
                            StringDecoder.decrypt("7CBE2E763D110BB616153B7A5CEF89E4"),
                            gameRequest.rawName
                        )
                        trackJson.put(
                            StringDecoder.decrypt("23B5D745ADAAC46D61299CC840D67A65"),
                            gameRequest.authToken
                        )
                        AnalyticsTracker.trackJsonEvent(
                            StringDecoder.decrypt("FA3D3DD22E62BD288CCA00FE8022CFC0"),
                            trackJson
                        )

                    } else {
                        // On a failed or empty response, nothing is granted. The scene type is
                        // logged and the popup still closes.
                        getGRController()?.reportRewardLog(StringDecoder.decrypt("B9FD257E754CDF1D3AE8E0AF95A6EAC7") + sceneType + StringDecoder.decrypt("BEDB9AE151839A03E15E8C45FF376721"))
                        hide()
                    }
                }
            })
    }

    /**
     * Builds the request panel: title, gold item, props item, the main button, the secondary link
     * and the intro animation. It returns without doing anything if the binding is absent.
     */
    private fun layoutRequest() {
        val binding = binding ?: return

        binding.tvTitle.text = sceneParamsRewardResult.name
        var hasRedPacket = false
        // run executes only when gold is non-null. The flag records this so that the gold item is
        // hidden when there is no gold entry.
        sceneParamsRewardResult.gold?.run {
            hasRedPacket = true
            binding.redBagRequestItem.also { item ->
                item.setPicture(StringDecoder.decrypt("7CAB51F0206356A630093243540F0526"))
                item.setTitle("" + amount + "")
                item.setSubTitle(StringDecoder.decrypt("B29939A4381B5499CA277EAD3D3015DE"))
                item.showHighest()
            }
        }
        if (!hasRedPacket) binding.redBagRequestItem.visibility = View.GONE

        // There is no else branch, so when props is null the props item keeps whatever the layout
        // itself defines.
        sceneParamsRewardResult.props?.run {
            binding.propsRequestItem.also { item ->
                item.setPicture(StringDecoder.decrypt("920842114F13C1A6D2E2CCCEC9A37AF5"))
                item.setTitle(propsName + "" + propsNum)
            }
        }

        // The click is debounced. It starts loading the video ad, calls the subclass hook, and
        // then tracks the click. Tracking happens on every accepted click, whatever the ad later
        // does.
        ClickUtils.applySingleDebouncing(binding.ivRequestBtn) {
            loadVideoAd4ReceiveProps()
            onRequestBtnClick()

            val trackJson = JSONObject()
            trackJson.put(
                StringDecoder.decrypt("3006BB198AF3C7513E631AF461BCD61CF823A63298F78E0A8CCA71CD8FD6D5D49288C4054CF0297872B19E0E8CDC0FBD2EE8033540BA41CAE5"),
                StringDecoder.decrypt("FE936D4097D01340")
            )
            trackJson.put(
                StringDecoder.decrypt("7CBE2E763D110BB6785982FFA9950DE530F8FF065C86FD6252B6B1E93344591A"),
                StringDecoder.decrypt("6CE6DEFCDFA79FC71120D7CEC8417DC2") + sceneType
            )
            trackJson.put(
                StringDecoder.decrypt("5D535CC3F72362B7B54A71D44E7ADBC4146E03AC05160CDAB160FCC80C89CAA8"),
                sceneParamsRewardResult.gold?.amount ?: 0
            )
            trackJson.put(
                StringDecoder.decrypt("B29D6FEBB5E4ED16BC8EC357F74A5DA60B46BEB829FE141DC872F4ED4C19CF4F"),
                currentGameStartLevel
            )
            trackJson.put(
                StringDecoder.decrypt("7CBE2E763D110BB616153B7A5CEF89E4"),
                gameRequest.rawName
            )
            trackJson.put(
                StringDecoder.decrypt("23B5D745ADAAC46D61299CC840D67A65"),
                gameRequest.authToken
            )
            AnalyticsTracker.trackJsonEvent(
                StringDecoder.decrypt("29A5500F95D8D85746E49D5A4F5417AF"),
                trackJson
            )
        }

        // The threshold is 3. With the counter at 3 or more, the link only closes the popup and a
        // banner is flagged for after the animation. With it at 0 to 2, the link claims the coin
        // reward directly.
        val counter = GameStorage.loadCounterValue()
        if (counter >= 3) {
            // 今日点击就领3次
            SpanUtils.with(binding.tvJust)
                .append(StringDecoder.decrypt("055564455DCAB15D6169197378D18257"))
                .setUnderline()
                .create()
            ClickUtils.applySingleDebouncing(binding.tvJust) {
                hide()
            }

            shouldLoadFeed = true

        } else {
            // <3 普通样式
            SpanUtils.with(binding.tvJust)
                .append(StringDecoder.decrypt("6C586A1E0CE3D06427B350A1B5603FED") + (sceneParamsRewardResult.coin?.amount ?: 0) + "元")
                .setUnderline()
                .create()
            ClickUtils.applySingleDebouncing(binding.tvJust) {

                // The claim request is asynchronous, so the tracking below is sent before the
                // claim result arrives.
                justReceiveReward()

                val trackJson = JSONObject()
                trackJson.put(
                    StringDecoder.decrypt("3006BB198AF3C7513E631AF461BCD61CF823A63298F78E0A8CCA71CD8FD6D5D49288C4054CF0297872B19E0E8CDC0FBD2EE8033540BA41CAE5"),
                    StringDecoder.decrypt("071D09B8CA4AE914")
                )
                trackJson.put(
                    StringDecoder.decrypt("7CBE2E763D110BB6785982FFA9950DE530F8FF065C86FD6252B6B1E93344591A"),
                    StringDecoder.decrypt("B80D97DAE44AECD89D5BBF08916F624D") + sceneType
                )
                trackJson.put(
                    StringDecoder.decrypt("5D535CC3F72362B7B54A71D44E7ADBC4146E03AC05160CDAB160FCC80C89CAA8"),
                    sceneParamsRewardResult.coin?.amount ?: 0
                )
                trackJson.put(
                    StringDecoder.decrypt("B29D6FEBB5E4ED16BC8EC357F74A5DA60B46BEB829FE141DC872F4ED4C19CF4F"),
                    currentGameStartLevel
                )
                trackJson.put(
                    StringDecoder.decrypt("7CBE2E763D110BB616153B7A5CEF89E4"),
                    gameRequest.rawName
                )
                trackJson.put(
                    StringDecoder.decrypt("23B5D745ADAAC46D61299CC840D67A65"),
                    gameRequest.authToken
                )

                AnalyticsTracker.trackJsonEvent(
                    StringDecoder.decrypt("07DB19B78635D449E9FFD435003309EF"),
                    trackJson
                )
            }
        }

        // INVISIBLE rather than GONE keeps the controls' space in the layout, so nothing shifts
        // when the animation end listener reveals them.
        binding.ivRequestBtn.visibility = View.INVISIBLE
        binding.ivRequestAd.visibility = View.INVISIBLE
        binding.tvRequestBtn.visibility = View.INVISIBLE
        binding.tvJust.visibility = View.INVISIBLE

        binding.lottieAnimView.also { animView ->
            animView.setAnimation(StringDecoder.decrypt(""))

            // The configured text is split on newlines. The first line feeds two text layers and
            // the second line feeds two others, and a missing line gives an empty string. For
            // example, "A\nB" gives "A" and "B", while "A" alone leaves the second pair of layers
            // empty.
            val separators = propsSceneParams.separator.split("\n")

            // Both overloads ignore the requested family and return the bundled font. They fall
            // back to SANS_SERIF when the resource lookup returns null or throws.
            animView.setFontAssetDelegate(object : FontAssetDelegate() {
                override fun fetchFont(fontFamily: String?): Typeface? {
                    return try {
                        val typeface = ResourcesCompat.getFont(context, R.font.mini_jiancu_yuanti)
                        typeface ?: Typeface.SANS_SERIF
                    } catch (e: Exception) {
                        Typeface.SANS_SERIF
                    }
                }

                override fun fetchFont(fontFamily: String?, fontStyle: String?, fontName: String?): Typeface? {
                    return try {
                        val typeface = ResourcesCompat.getFont(context, R.font.mini_jiancu_yuanti)
                        typeface ?: Typeface.SANS_SERIF
                    } catch (e: Exception) {
                        Typeface.SANS_SERIF
                    }
                }
            })

            // Text callback for a first-line layer, returning separators[0] on every frame.
            animView.addValueCallback(
                KeyPath(StringDecoder.decrypt("166D84C32D204D479445BC939EFCFE0B6110BCC02D16178DE699ED49FE3B796E6CF27C44F608405E0649F0B924061750F6BB1DE5B01BFEC9")),
                LottieProperty.TEXT
            ) { frameInfo ->
                separators.getOrNull(0) ?: ""
            }

            animView.addValueCallback(
                KeyPath(StringDecoder.decrypt("473E8E4D42F2FE2721CAEE637A50238A")),
                LottieProperty.TEXT
            ) { frameInfo ->
                separators.getOrNull(0) ?: ""
            }

            // Text callback for a second-line layer, returning separators[1] or an empty string
            // when the config has only one line.
            animView.addValueCallback(
                KeyPath(StringDecoder.decrypt("D7A77B6573BFA2D1C457F4AF964670A6036F94968D4EDD346C0BD14E9614DA7D69DB22065BD1299E261D8CD0FD68EADD")),
                LottieProperty.TEXT
            ) { frameInfo ->
                separators.getOrNull(1) ?: ""
            }

            animView.addValueCallback(
                KeyPath(StringDecoder.decrypt("81E94C05D2B684BF5E7BA96DF0FCA9C3")),
                LottieProperty.TEXT
            ) { frameInfo ->
                separators.getOrNull(1) ?: ""
            }

            // Only onAnimationEnd acts. It loads the banner when shouldLoadFeed is set and then
            // reveals the four request controls that were made invisible above.
            animView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    if (shouldLoadFeed) {
                        loadFeedAdOnJustClickCountOver3()
                    }
                    binding.ivRequestBtn.visibility = View.VISIBLE
                    binding.ivRequestAd.visibility = View.VISIBLE
                    binding.tvRequestBtn.visibility = View.VISIBLE
                    binding.tvJust.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            // The animation starts at the end of layoutRequest, after the listener is attached, so
            // the end callback cannot be missed.
            animView.playAnimation()
        }
    }

    /**
     * Loads a banner into bannerContainer. It needs the binding, the container, and a context that
     * is an Activity; if any is missing, it quietly does nothing. The listener shows the ad once
     * it has loaded.
     */
    private fun loadFeedAdOnJustClickCountOver3() {
        val binding = binding ?: return
        val container = binding.bannerContainer ?: return
        val currentActivity = context as? Activity ?: return

        val adContainer = AdContainer()
        adContainer.setContainer(container)
        // The controller is built around the wrapped container. It is handed to the listener so
        // the listener can check readiness and show the ad.
        val adController = AdController(context, AdRequest(StringDecoder.decrypt("849FC4C740452979BD05E1C7EEB9544D")), adContainer)

        val callback = BannerAdListener(adController, currentActivity, container)
        adController.setAdListener(callback)
        adController.load()
    }

    /**
     * Needs an Activity context, otherwise no ad is requested and no loading dialog appears. The
     * value 5 * 1000L, which is 5000, is passed to OnceVideoAdSupport as its constructor argument.
     */
    private fun loadVideoAd4ReceiveProps() {
        val constActivity = context as? Activity ?: return
        val constAdSource = StringDecoder.decrypt("849FC4C740452979BD05E1C7EEB9544D")

        // Each failure callback (timeout, load failure, play error) logs, dismisses the loading
        // dialog shown before loadAd, and shows the same toast. Success dismisses the dialog, and
        // a load leads straight to showing the ad.
        val listener =
            object : OnceVideoAdSupport(5 * 1000L) {

                override fun onAdSuccess(adData: RewardInfo) {
                    LoadingDialogManager.dismiss()
                }

                // Once loaded, the ad is shown right away in the same activity with the same ad
                // source string used for loading.
                override fun onVideoAdLoaded() {
                    getGRController()?.reportRewardLog(StringDecoder.decrypt("CB0C20FAC25CDD6AC798364877468C24") + sceneType + StringDecoder.decrypt("205EE3997FA43556"))
                    showInActivity(constActivity, constAdSource)
                }

                // super runs first, then the timeout is logged with the scene type and the user is
                // told.
                override fun onLoadTimeout() {
                    super.onLoadTimeout()
                    getGRController()?.reportRewardLog(StringDecoder.decrypt("679B928DC5354788B079C0003EB448B7") + sceneType + StringDecoder.decrypt("B7222F6958566244"))
                    LoadingDialogManager.dismiss()
                    context.showShortToast(StringDecoder.decrypt("4C3A8C84BEBF4625160BA357027584914BF7BCC5555234959AC8670653EBB600"))
                }

                override fun onVideoAdFailed(errorMessage: String?) {
                    getGRController()?.reportRewardLog(StringDecoder.decrypt("699D927B2E6927157509250D0E93F069") + sceneType + StringDecoder.decrypt("C1B837105091F7E899208547C7A10824") + (errorMessage ?: ""))
                    LoadingDialogManager.dismiss()
                    context.showShortToast(StringDecoder.decrypt("4C3A8C84BEBF4625160BA357027584914BF7BCC5555234959AC8670653EBB600"))
                }

                // The error code and message are appended to the log. If error is null, they
                // appear as "null".
                override fun onAdPlayError(adData: RewardInfo?, error: AdError?) {
                    super.onAdPlayError(adData, error)
                    getGRController()?.reportRewardLog(StringDecoder.decrypt("084661BF5C7E361082889C1ED62BE39E") + sceneType + StringDecoder.decrypt("ABB088CEEAF2869E") + error?.code + " " + error?.message)
                    LoadingDialogManager.dismiss()
                    context.showShortToast(StringDecoder.decrypt("4C3A8C84BEBF4625160BA357027584914BF7BCC5555234959AC8670653EBB600"))
                }

                // The value is the inverse of the host's limit check: the cover is shown only
                // while the props limit has not been reached.
                override fun shouldShowVipCover(): Boolean {
                    return !callback.isPropsLimitReached()
                }

                // There are three cases. With a report and full playback, the reward is claimed.
                // With a report but playback not finished, only a log entry is made. With no
                // report, only a log entry is made. Only the first case grants anything.
                override fun onAdFinished(adData: AdReport?, isPlayFinished: Boolean) {
                    super.onAdFinished(adData, isPlayFinished)
                    if (adData != null && isPlayFinished) {
                        getGRController()?.reportRewardLog(StringDecoder.decrypt("D519824678522DE4FB59C98A3BF7A54F") + sceneType + StringDecoder.decrypt("B1CB43FFAF1539C6") + adData.sessionId)

                        videoAdReceiveReward(adData)

                    } else if (adData != null) {
                        getGRController()?.reportRewardLog(StringDecoder.decrypt("58DF54853D6BE67908CEEED6C1314ED6") + sceneType + StringDecoder.decrypt("BA0EC986507F2CFE") + adData.sessionId)

                    } else {
                        getGRController()?.reportRewardLog(StringDecoder.decrypt("E0A8FEC8E41315D1FBB42982A0617ECF") + sceneType + StringDecoder.decrypt("8CDF1F1ADE3E18970CF854415BD96C51"))
                    }
                }

                // Closing before the end only shows a toast. The reward path runs from
                // onAdFinished, not from here.
                override fun onAdClosed(adData: AdReport?, isPlayFinished: Boolean) {
                    if (!isPlayFinished) {
                        context.showShortToast(StringDecoder.decrypt("8147C3CB5B9D26B544BD06A7407D2AC561ADB63FE8C0945A9D9F01AA4AFE61A3"))
                    }
                }
            }

        // The loading dialog is shown before loadAd, so each callback's dismiss call has something
        // to close.
        LoadingDialogManager.show()
        listener.loadAd(constActivity, constAdSource, gameRequest.rawName, gameRequest.authToken)
    }

    /**
     * Closes the popup. It is called by every exit path: a direct claim, the close-only link, the
     * receive button at streak 3 or more, and the delayed tips timeout.
     */
    abstract fun hide()

    /**
     * Called by switchRequest after the request panel becomes visible.
     */
    abstract fun onRequestUIShow()

    /**
     * Called on each accepted main-button click, after the video ad load has started.
     */
    abstract fun onRequestBtnClick()

    /**
     * Called by switchReceive after the receive panel becomes visible.
     */
    abstract fun onReceiveUIShow()

    /**
     * Called by receiveProps after the host callback has been given the props.
     */
    abstract fun onReceiveProps()

    /**
     * 当天点击就领-视频广告-领取
     */
    private fun videoAdReceiveReward(ad: AdReport) {
        GameHttpApi.requestTrackedRecords(
            gameRequest.rawName,
            ad,
            sceneParamsRewardResult.rewardTime,
            object : GameHttpApi.Callback2<RewardData2> {

                override fun onResult(
                    success: Boolean,
                    response: RewardData2?,
                    errCode: String?,
                    errMsg: String?
                ) {
                    if (success && response != null) {

                        // Resets the counter that layoutRequest compares with 3, so the
                        // direct-claim link can show its normal style again the next time the
                        // popup is built.
                        GameStorage.resetCounter()
                        receiveProps(response.props)
                        // The receive panel is filled before switchReceive makes it visible, so it
                        // never appears with stale content.
                        layoutReceive(response)
                        switchReceive()

                        val trackJson = JSONObject()
                        trackJson.put(
                            StringDecoder.decrypt("3006BB198AF3C7513E631AF461BCD61CF823A63298F78E0A8CCA71CD8FD6D5D49288C4054CF0297872B19E0E8CDC0FBD2EE8033540BA41CAE5"),
                            StringDecoder.decrypt("06EF486492D4520D")
                        )
                        trackJson.put(
                            StringDecoder.decrypt("7CBE2E763D110BB6785982FFA9950DE530F8FF065C86FD6252B6B1E93344591A"),
                            StringDecoder.decrypt("62B06CA8CFE73A0159F8E56A7CADAC74") + sceneType
                        )
                        // The red bag amount and the balance each fall back to 0 when the server
                        // leaves them out.
                        trackJson.put(
                            StringDecoder.decrypt("5D535CC3F72362B7B54A71D44E7ADBC4146E03AC05160CDAB160FCC80C89CAA8"),
                            response.redBag?.amount ?: 0
                        )
                        trackJson.put(
                            StringDecoder.decrypt("D9CC7B6C1BD5CFB47A3E304174283DF4"),
                            response.balance?.amount ?: 0
                        )
                        trackJson.put(
                            StringDecoder.decrypt("7CBE2E763D110BB616153B7A5CEF89E4"),
                            gameRequest.rawName
                        )
                        trackJson.put(
                            StringDecoder.decrypt("23B5D745ADAAC46D61299CC840D67A65"),
                            gameRequest.authToken
                        )

                        AnalyticsTracker.trackJsonEvent(
                            StringDecoder.decrypt("07DB19B78635D449E9FFD435003309EF"),
                            trackJson
                        )

                    } else {
                        getGRController()?.reportRewardLog(StringDecoder.decrypt("8C1387D8BB987CA9F7FDF6FFCEB8E7E8") + sceneType + StringDecoder.decrypt("BA0EC986507F2CFE") + ad.sessionId)

                        context.showShortToast(StringDecoder.decrypt("4C3A74B109B7B5CB7F1E3B833F70ED892D3DBA5A0924C62BEB8670653EBB600"))
                    }
                }
            })
    }

    /**
     * Shows only the request panel and then notifies the subclass. It is used once, from onCreate.
     */
    private fun switchRequest() {

        binding?.clRequest?.visibility = View.VISIBLE
        binding?.clReceive?.visibility = View.GONE
        binding?.gamePropsHighlightTips?.visibility = View.GONE

        onRequestUIShow()
    }

    /**
     * Gives the tips view its rate data from the scene config, but only while the stored streak
     * for this game name is below 3. The receive button uses the same threshold to decide whether
     * tips are shown at all.
     */
    private fun layoutPropsHighlightTips() {
        val binding = binding ?: return

        // The value is read per gameRequest.rawName.
        val streak = GameStorage.loadIntOf(gameRequest.rawName)
        if (streak >= 3) {
            return
        }
        binding.gamePropsHighlightTips.tipsRateArray = propsSceneParams.points
    }

    /**
     * Shows only the receive panel and then notifies the subclass. It is reached only after a
     * successful video claim.
     */
    private fun switchReceive() {
        binding?.clRequest?.visibility = View.GONE
        binding?.clReceive?.visibility = View.VISIBLE
        binding?.gamePropsHighlightTips?.visibility = View.GONE

        onReceiveUIShow()
    }

    /**
     * Fills the receive panel from the server response rather than from the scene parameters. It
     * returns early when there is no binding.
     */
    private fun layoutReceive(response: RewardData2) {
        val binding = binding ?: return

        // The button text comes from the returned props content, or is empty when props is null.
        binding.tvReceiveBtn.text = response.props?.userPropsContent ?: ""

        val coin = response.redBag
        if (coin != null) {
            binding.tvReceiveTips.text = StringDecoder.decrypt("F747196C16871C5A0062DE5696B10668")
            binding.redBagReceiveItem.also { item ->
                item.setPicture(StringDecoder.decrypt("FCB9840AC8B83A430DD18B9B7F24C6EE"))
                item.setTitle(StringDecoder.decrypt("802D5D3A22E7A56534E7C7C2211CC6B6") + coin.amount)
                item.setSubTitle(StringDecoder.decrypt("9286874B97E16AB46AB7BB6ED6E20AD5"))
            }
        }
        // Without a red bag in the response, both the red bag item and its tips line are removed
        // from the layout.
        if (coin == null) {
            binding.redBagReceiveItem.visibility = View.GONE
            binding.tvReceiveTips.visibility = View.GONE
        }

        val props = response.props
        if (props != null) {
            binding.propsReceiveItem.also { item ->
                item.setPicture(StringDecoder.decrypt("7A357A726762A853572A4FA7C4691FF5"))
                item.setTitle(props.propsName + "" + props.propsNum)
            }
        }

        // A debounced receive click closes the popup at once when the streak is 3 or more.
        // Otherwise it increments the props tips count and shows the tips panel. For example, with
        // a streak of 1 the tips are shown, and at 3 the popup closes directly.
        ClickUtils.applySingleDebouncing(binding.ivReceiveBtn) {
            val streak = GameStorage.loadIntOf(gameRequest.rawName)
            if (streak >= 3) {
                hide()

            } else {
                GameStorage.incrementPropsTipsCount()

                showPropsTips()
            }
        }
    }

    /**
     * The host callback gets the props, which may be null, before the subclass hook runs.
     */
    private fun receiveProps(props: RewardData2.PropsInfo?) {
        callback.onPropsReceived(props)

        onReceiveProps()
    }

    /**
     * Shows the tips panel and closes the popup 3000 ms later. The delayed hide is posted on the
     * tips view, so if the binding is null nothing is posted and the popup is not closed by this
     * path.
     */
    private fun showPropsTips() {
        switchPropsHighlightTips()
        binding?.gamePropsHighlightTips?.postDelayed({
            hide()
        }, 3000L)
    }

    /**
     * Leaves only the highlight tips visible, hiding both the request and receive panels.
     */
    private fun switchPropsHighlightTips() {
        binding?.clRequest?.visibility = View.GONE
        binding?.clReceive?.visibility = View.GONE
        binding?.gamePropsHighlightTips?.visibility = View.VISIBLE
    }

    /**
     * Tells the host the popup is gone and ends the page statistics under the same page key that
     * doAfterShow starts.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()

        val s = StatisticianLocator.findStatistician(context.toString())
        s?.onPageExit(StringDecoder.decrypt("BE62C9E49859EF849CA22E1B1E1C704B"))
    }

    /**
     * Starts the page statistics, notifies the resolved scope object that a dialog is showing, and
     * sends an exposure event with both the gold and coin amounts (each 0 when absent).
     */
    override fun doAfterShow() {
        super.doAfterShow()

        val s = StatisticianLocator.findStatistician(context.toString())
        s?.onPageEnter(StringDecoder.decrypt("BE62C9E49859EF849CA22E1B1E1C704B"))

        val sObj = ScopeResolver.resolve(context.toString())
        sObj?.notifyDialogShown()

        val trackJson = JSONObject()
        trackJson.put(
            StringDecoder.decrypt("3006BB198AF3C7513E631AF461BCD61CF823A63298F78E0A8CCA71CD8FD6D5D49288C4054CF0297872B19E0E8CDC0FBD2EE8033540BA41CAE5"),
            StringDecoder.decrypt("6B57E07B8F2CD5E6")
        )
        trackJson.put(
            StringDecoder.decrypt("7CBE2E763D110BB6785982FFA9950DE530F8FF065C86FD6252B6B1E93344591A"),
            StringDecoder.decrypt("58DBF26DF6133CA770B4E4E70CBEAAA7") + sceneType
        )
        trackJson.put(
            StringDecoder.decrypt("5D535CC3F72362B7B54A71D44E7ADBC4146E03AC05160CDAB160FCC80C89CAA8"),
            sceneParamsRewardResult.gold?.amount ?: 0
        )
        trackJson.put(
            StringDecoder.decrypt("C5D5C01F7FF8458FD46E2B6E5B547BDA"),
            sceneParamsRewardResult.coin?.amount ?: 0
        )
        trackJson.put(
            StringDecoder.decrypt("B29D6FEBB5E4ED16BC8EC357F74A5DA60B46BEB829FE141DC872F4ED4C19CF4F"),
            currentGameStartLevel
        )
        trackJson.put(
            StringDecoder.decrypt("7CBE2E763D110BB616153B7A5CEF89E4"),
            gameRequest.rawName
        )
        trackJson.put(
            StringDecoder.decrypt("23B5D745ADAAC46D61299CC840D67A65"),
            gameRequest.authToken
        )

        AnalyticsTracker.trackJsonEvent(
            StringDecoder.decrypt("2E59E0699AFF0A85EC80D4B5373A1DEB"),
            trackJson
        )
    }

    /**
     * Banner listener. It shows the ad only if the controller reports ready when loading finishes,
     * and on close it empties and hides the container. Shown and failed events are only logged.
     */
    class BannerAdListener(
        private val adController: AdController,
        private val activity: Activity,
        private val container: FrameLayout
    ) : AdCallback {

        override fun onAdShown() {
            super.onAdShown()
            GameLog.info(StringDecoder.decrypt("4692C2D9233A6474193FBB36EFD9FA2E"))
        }

        override fun onAdFailed(message: String?) {
            super.onAdFailed(message)
            GameLog.info(StringDecoder.decrypt("474651EDBC76F2529375E49201A41912") + (message ?: ""))
        }

        /**
         * Clearing and hiding the container removes the closed banner's views and its space from
         * the layout.
         */
        override fun onAdClosed() {
            super.onAdClosed()
            GameLog.info(StringDecoder.decrypt("C4622B825DFE9F0D24A786B0C327E80A"))

            container.removeAllViews()
            container.visibility = View.GONE
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            GameLog.info(StringDecoder.decrypt("B1683C65AAA5B720F1A7AF5FB9A79CCF"))
            // If the controller is not ready at this point, the banner is never shown and the
            // container keeps its current visibility.
            if (adController.isReady()) {
                adController.show(activity)
                container.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Host callback for this popup. onDismiss, which doAfterDismiss calls, is not declared here
     * and must come from ConfirmDialogListener.
     */
    interface PropsSceneCallback : ConfirmDialogListener {

        /**
         * Read by shouldShowVipCover; a true result suppresses the cover.
         */
        fun isPropsLimitReached(): Boolean

        /**
         * Called after a successful video-ad claim with the returned props, which may be null.
         */
        fun onPropsReceived(props: RewardData2.PropsInfo?)

        /**
         * Called after a successful direct claim with the returned red bag info, which may be
         * null.
         */
        fun onRewardGranted(redBagInfo: RewardData2.RedBagInfo?)
    }
}
