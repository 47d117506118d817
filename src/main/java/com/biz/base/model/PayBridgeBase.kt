/*
 * Offers no-op hooks that subclasses can override. By default shouldIntercept returns false and
 * getExtraData returns null.
 */
package com.biz.base.model

import org.json.JSONObject

abstract class PayBridgeBase {

    open fun shouldIntercept(needLockGameCanvas: Boolean): Boolean {
        return false
    }

    open fun onVisibilityChanged(show: Boolean) {
        // 空实现
    }

    open fun onProgress(progress: Double) {
        // 空实现
    }

    open fun onMessage(data: String) {
        // 空实现
    }

    open fun getExtraData(): JSONObject? {
        return null
    }
}
