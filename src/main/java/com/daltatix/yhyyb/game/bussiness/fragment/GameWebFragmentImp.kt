/*
 * Concrete game web fragment that inflates its own layout and lazily looks up its web view and
 * feed ad containers. It supplies GameWebFragmentImpBridge as the JS bridge and loads a URL taken
 * from the fragment arguments. The error view, video, sensor and dialog callbacks required by the
 * base class are left as no-ops, while exitPage finishes the host activity.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.biz.base.model.JsCallback
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.bridge.GameWebFragmentImpBridge

class GameWebFragmentImp : GameWebFragment() {
    private var mFeedAdContainer: ViewGroup? = null
    private var mWebViewContainer: ViewGroup? = null
    
    /**
     * Looked up once from the inflated view and cached, so a call made before the view exists
     * returns null and tries again next time.
     */
    override fun getFeedAdContainer(): ViewGroup? {
        if (mFeedAdContainer == null) {
            mFeedAdContainer = view?.findViewById(R.id.feed_ad_container)
        }
        return mFeedAdContainer
    }
    
    /**
     * Returns the cached web view container, which stays null until getWebViewContainer has looked
     * it up.
     */
    override fun getRootView(): View? {
        return mWebViewContainer
    }
    
    override fun getWebViewContainer(): ViewGroup? {
        if (mWebViewContainer == null) {
            mWebViewContainer = view?.findViewById(R.id.webview_container)
        }
        return mWebViewContainer
    }
    
    override fun initBridgeInterface() {
        bridgeInterface = GameWebFragmentImpBridge()
    }
    
    /**
     * super runs first so the WebView exists before loadUrl. If the argument is missing, nothing
     * is loaded.
     */
    override fun initView() {
        super.initView()
        arguments?.getString(StringDecoder.decode(""))?.apply {
            loadUrl(this)
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.wan_game_business_fragment_common_game_web, container, false)
    }

    /**
     * Cached views are cleared so a recreated view's containers are looked up again rather than
     * reusing detached ones.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mFeedAdContainer = null
        mWebViewContainer = null
    }

    override fun showErrorView() {
    }

    override fun hideErrorView() {
    }

    override fun exitPage() {
        activity?.finish()
    }

    override fun sensorNeedTimeCy(activity_status: String) {
    }

    override fun pauseVideo() {
    }

    override fun resumeVideo() {
    }

    override fun playLastVideo() {
    }

    override fun playNextVideo() {
    }

    override fun showVideoView() {
    }

    override fun hideVideoView() {
    }

    override fun setUserGenderVideoType(userGender: String) {
    }

    override fun setUserAgeVideoType(userAge: String) {
    }

    override fun showNoNetworkDialog() {
    }

    override fun reportAnswer(index: Int) {
    }

    override fun setVideoQuestionListener(listener: JsCallback) {
    }
}
