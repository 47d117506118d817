/*
 * Exposes methods to page JavaScript in a WebView and forwards each call to the BridgeHost given
 * at construction. Most methods only post the call to the UI thread and pass their arguments on
 * unchanged. Two methods also do work on the calling thread: getCurrentVideoHighestEcpmInCache
 * reads the ad cache and returns a string straight to JavaScript, and updateRedPacketAmount saves
 * the balance and refreshes shortcuts before it notifies the host.
 */
package com.biz.base.model

import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ThreadUtils

class JsBridge(private val host: BridgeHost) {
    /**
     * Methods with empty default bodies are optional for implementers; the six without bodies
     * (insert ad, red packet amount, feed ad display and close, and both video ad calls) must be
     * implemented.
     */
    interface BridgeHost {
        fun redeemCodeDialog(qqDeeplink: String) {}
        fun vipInfo() {}
        fun useAdCard4Vip(id: Long) {}
        fun onDisplayInsertAd(position: String, showTag: String)
        fun updateRedPacketAmount(amount: Double)
        fun go2GoodGameQuickBuck() {}                              //js好游快爆跳转
        fun downloadAndInstall(downloadArg: String) {}
        fun payOrderWithCommodity(payArg: String) {}

        fun onDisplayFeedAd(position: String, viewId: String)   //透传信息到 android
        fun onCloseFeedAd(viewId: String)
        fun onDisplayVideoAd(position: String, showTag: String)
        fun onNewDisplayVideoAd(position: String, showTag: String)
        fun showWelfareCenterRewardDialog(coin: String) {}
        fun setTakeOverBackPressed(enable: Boolean) {}
    }

    companion object {
        @JvmField
        val INTERFACE_NAME: String = StringDecoder.decrypt("")
    }

    @JavascriptInterface
    fun closeFeedAd(viewId: String) {
        ThreadUtils.runOnUiThread {
            host.onCloseFeedAd(viewId)
        }
    }

    @JavascriptInterface
    fun displayFeedAd(position: String, viewId: String) {
        ThreadUtils.runOnUiThread {
            host.onDisplayFeedAd(position, viewId)
        }
    }

    /**
     * 展示插屏广告
     */
    @JavascriptInterface
    fun displayInsertAd(position: String, showTag: String) {
        ThreadUtils.runOnUiThread {
            host.onDisplayInsertAd(position, showTag)
        }
    }

    @JavascriptInterface
    fun displayVideoAd(position: String, showTag: String) {
        ThreadUtils.runOnUiThread {
            host.onDisplayVideoAd(position, showTag)
        }
    }

    /**
     * 新版视频广告
     */
    @JavascriptInterface
    fun newDisplayVideoAd(position: String, showTag: String) {
        ThreadUtils.runOnUiThread {
            host.onNewDisplayVideoAd(position, showTag)
        }
    }
    /**
     * 获取缓存中视频广告的最高 ecpm，无缓存时返回空串
     */
    @JavascriptInterface
    fun getCurrentVideoHighestEcpmInCache(): String {
        // This runs synchronously on the bridge thread so JavaScript receives the value as the
        // call's return. It reads only the first entry of the returned list and gives an empty
        // string when the list is empty or that entry's ecpm is null.
        return AppContext.getAdCache().getCachedAds("", 6).getOrNull(0)?.ecpm?.toString() ?: ""
    }

    @JavascriptInterface
    fun updateRedPacketAmount(amount: Double) {
        //红包更新，直接存储
        AccountManager.getInstance().saveBalance(amount)
        DynamicShortcutHelper.refreshShortcut(AppContext.getApplication())
        ThreadUtils.runOnUiThread {
            host.updateRedPacketAmount(amount)
        }
    }

    @JavascriptInterface
    fun go2GoodGameQuickBuck() {
        ThreadUtils.runOnUiThread {
            host.go2GoodGameQuickBuck()
        }
    }

    @JavascriptInterface
    fun downloadAndInstall(downloadArg: String) {
        ThreadUtils.runOnUiThread {
            host.downloadAndInstall(downloadArg)
        }
    }

    @JavascriptInterface
    fun payOrderWithCommodity(payArg: String) {
        ThreadUtils.runOnUiThread {
            host.payOrderWithCommodity(payArg)
        }
    }

    @JavascriptInterface
    fun redeemCodeDialog(qqDeeplink: String) {
        ThreadUtils.runOnUiThread {
            host.redeemCodeDialog(qqDeeplink)
        }
    }

    @JavascriptInterface
    fun vipInfo() {
        ThreadUtils.runOnUiThread {
            host.vipInfo()
        }
    }

    @JavascriptInterface
    fun useAdCard4Vip(id: Long) {
        ThreadUtils.runOnUiThread {
            host.useAdCard4Vip(id)
        }
    }

    @JavascriptInterface
    fun showWelfareCenterRewardDialog(coin: String) {
        ThreadUtils.runOnUiThread {
            host.showWelfareCenterRewardDialog(coin)
        }
    }

    /**
     * 是否托管返回键操作
     */
    @JavascriptInterface
    fun takeOverBackPressed(enable: Boolean) {
        // The JavaScript-facing name differs from the host method it calls,
        // setTakeOverBackPressed.
        ThreadUtils.runOnUiThread {
            host.setTakeOverBackPressed(enable)
        }
    }
}
