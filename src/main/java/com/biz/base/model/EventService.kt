/*
 * Singleton that hands each event and its JSON params to Analytics.track, either directly or
 * through the UI thread.
 */
package com.biz.base.model

import com.blankj.utilcode.util.ThreadUtils
import org.json.JSONObject

/** Analytics events that the app's H5 pages send through CommonJsInterface.track. */
class EventService private constructor() {
    fun track(event: String, params: JSONObject, ensureUiThread: Boolean) {
        // With ensureUiThread the call goes through ThreadUtils.runOnUiThread; otherwise it runs
        // on the caller's thread.
        if (ensureUiThread) ThreadUtils.runOnUiThread { Analytics.track(event, params) } else Analytics.track(event, params)
    }

    companion object {
        private val instance = EventService()

        @JvmStatic
        fun getInstance() = instance
    }
}
