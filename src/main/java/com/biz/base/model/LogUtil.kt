/*
 * Logging goes through one helper that writes to the Android log only after GameBusinessSdk
 * reports the host ready. Otherwise each call does nothing, and every tag is prefixed with one
 * shared decoded string.
 */
package com.biz.base.model

import android.util.Log
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

object LogUtil {

    private val TAG = StringDecoder.decrypt("")

    /**
     * Always logs at error level with an empty tag suffix.
     */
    fun log(msg: String) = printError(msg)

    @JvmStatic
    fun i(tag: String, msg: String) {
        if (GameBusinessSdk.isHostReady()) {
            Log.i(TAG + tag, msg)
        }
    }

    fun printError(msg: String, tag: String? = "") {
        if (GameBusinessSdk.isHostReady()) {
            Log.e(TAG + tag, msg)
        }
    }
}
