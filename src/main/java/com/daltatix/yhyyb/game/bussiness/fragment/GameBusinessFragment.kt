/*
 * Game fragment whose behavior branches on runType, a string read lazily from the arguments with a
 * decoded fallback. On view creation it shows loading and, for two recognised service types,
 * starts first-load timing and dispatches a GameInfo built from argument values to the bridge
 * proxy. In one run mode, exiting and a first-load error send the user home through the ad
 * provider instead of using the container's default handling, and in that mode no splash ad is
 * shown. The video, answer and dialog hooks do nothing here.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.os.Bundle
import android.view.View
import com.biz.base.model.GameInfo
import com.biz.base.model.JsCallback
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameContainerFragment

class GameBusinessFragment : GameContainerFragment() {

    /**
     * Lazy, so the arguments are read at first use, which must come after they are set; a missing
     * bundle or key falls back to a decoded default.
     */
    private val runType : String by lazy {
        arguments?.getString(StringDecoder.decrypt("")) ?: StringDecoder.decrypt("")
    }

    /**
     * Guards the first-load error path so that going home and markLoadError run at most once.
     */
    private var hasError = false

    override fun setUserGenderVideoType(userGender: String) {
    }

    override fun setUserAgeVideoType(userAge: String) {
    }

    override fun reportAnswer(index: Int) {
    }

    override fun pauseVideo() {
    }

    override fun resumeVideo() {
    }

    override fun playNextVideo() {
    }

    override fun playLastVideo() {
    }

    override fun hideVideoView() {
    }

    override fun showVideoView() {
    }

    override fun showNoNetworkDialog() {
    }

    override fun setVideoQuestionListener(callback: JsCallback) {
    }

    /**
     * In the matching run mode the host is asked to go home; if getAdProvider returns null,
     * nothing happens and the page stays open.
     */
    override fun exitPage() {
        if (runType == StringDecoder.decrypt("")) {
            val hostBridge = GameBusinessSdk.getAdProvider()
            hostBridge?.backToHome()
        } else {
            super.exitPage()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startLoading()
        // A missing or unknown service type dispatches nothing, and only the loading state
        // remains; in both branches a missing analytics key or url becomes a blank string.
        arguments?.let { bundle ->
            when(val serviceType = bundle.getString(StringDecoder.decrypt(""))) {
                StringDecoder.decrypt("")->{
                    startRecordFirstLoadTime()
                    bridgeInterfaceProxy.dispatchGameState(serviceType, GameInfo.factory.create(
                        analyticsKey = bundle.getString(StringDecoder.decrypt("")) ?: "",
                        url = bundle.getString(StringDecoder.decrypt("")) ?: ""
                    ))
                }

                StringDecoder.decrypt("")->{
                    startRecordFirstLoadTime()
                    bridgeInterfaceProxy.dispatchGameState(serviceType, GameInfo.factory.create(
                        analyticsKey = bundle.getString(StringDecoder.decrypt("")) ?: "",
                        url = bundle.getString(StringDecoder.decrypt("")) ?: ""
                    ))
                }
            }
        }
    }

    /**
     * In the special run mode, errors after the first load show the normal error view. The first
     * error during the first load sends the host home and marks the load as failed, and later
     * calls return early because hasError is set. A null activity returns without setting the
     * flag, so a later call can still run the path.
     */
    override fun showErrorView() {
        if (runType == StringDecoder.decrypt("")) {
            if (!isFirstLoadGame) {
                super.showErrorView()
            } else {
                if (hasError) {
                    return
                }
                if (activity == null) {
                    return
                }

                val hostBridge = GameBusinessSdk.getAdProvider()
                hostBridge?.backToHome()

                hasError = true
                super.markLoadError()
            }
        } else {
            super.showErrorView()
        }
    }

    /**
     * False for VIP or special users, or in the matching run mode, and true otherwise; without an
     * ad provider only the run mode decides.
     */
    override fun needSplashAd(): Boolean {
        val hostBridge = GameBusinessSdk.getAdProvider()
        if (hostBridge != null && hostBridge.isVipOrSpecial()) {
            return false
        }

        if (runType == StringDecoder.decrypt("")) {
            return false
        }

        return true
    }
}
