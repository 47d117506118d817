/*
 * Exposes two methods to WebView JavaScript: one parses reported error data on a background
 * coroutine, and the other writes messages to the event logger under a fixed tag.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import android.webkit.JavascriptInterface
import com.biz.base.model.EventLogger
import com.biz.base.model.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class WebJavaScripCrashInterface {
    private val TAG = StringDecoder.decrypt("")
    private val appScope = CoroutineScope(Dispatchers.Default)

    @JavascriptInterface
    fun reportJSException(data: String?) {
        // Null data is ignored; otherwise the work is launched on Dispatchers.Default, so the
        // JavaScript call returns without waiting for parsing.
        data?.let { errLog ->
            appScope.launch {
                // Malformed JSON makes the JSONObject constructor throw, and that exception is
                // caught and printed so the coroutine ends without crashing.
                try {
                    errLog.run {
                        JSONObject(this)
                    }.also { dataGold ->
                        dataGold.optString(StringDecoder.decrypt(""), "").run {

                        }
                        dataGold.optString(StringDecoder.decrypt(""), "").run {

                        }
                    }
                } catch (err: Exception) {
                    err.printStackTrace()
                }
            }
        }
    }

    @JavascriptInterface
    fun printLog(message: String?) {
        // A null message is logged as the text null, because toString is called on the nullable
        // value.
        EventLogger.instance.infoTagged(TAG, message.toString())
    }
}
