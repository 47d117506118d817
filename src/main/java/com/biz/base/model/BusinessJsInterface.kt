/*
 * Passes calls from H5 page JavaScript on to a WebCallback. Methods marked @JavascriptInterface
 * run on a WebView background thread. For that reason each one posts its callback to the UI thread
 * through ThreadUtils, so the callback may touch views.
 */
package com.biz.base.model

import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ThreadUtils

/** JS interface of the app's H5 pages for album saving, Alipay/WeChat binding and going back. */
class BusinessJsInterface(private val callback: WebCallback) {
    /**
     * Implemented by the hosting screen; every method is called on the UI thread.
     */
    interface WebCallback {
        fun onSaveImg2Album(imgUrl: String)
        fun onAlipayAuth()
        fun onWxAuth()
        fun onGoBack(isBackLastActivity: Boolean)
    }

    @JavascriptInterface
    fun saveImg2Album(imgUrl: String) {
        ThreadUtils.runOnUiThread { callback.onSaveImg2Album(imgUrl) }
    }

    @JavascriptInterface
    fun alipayAuth() {
        ThreadUtils.runOnUiThread { callback.onAlipayAuth() }
    }

    @JavascriptInterface
    fun wxAuth() {
        ThreadUtils.runOnUiThread { callback.onWxAuth() }
    }

    @JavascriptInterface
    fun goBack(isBackLastActivity: Boolean) {
        ThreadUtils.runOnUiThread { callback.onGoBack(isBackLastActivity) }
    }
}
