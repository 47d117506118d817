/*
 * Wraps Android logging and analytics reporting in one object. Every log call goes through the
 * private log method, which stays silent until the host SDK reports ready. The tracking methods
 * log their text at info level, then build a JSONObject and send it through
 * AnalyticsTracker.trackJsonEvent.
 */
package com.biz.base.model

import android.util.Log
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.json.JSONObject

object EventLogger {

    private val TAG = StringDecoder.decrypt("")

    val instance: EventLogger get() = this

    private inline fun log(level: String, message: String, tag: String = TAG) {
        // The readiness check covers only the log line: the tracking methods still send their JSON
        // when the host is not ready.
        if (!com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk.isHostReady()) return

        // Only the four level letters used by the callers here are handled; any other letter logs
        // nothing.
        when (level) {
            "v" -> Log.v(tag, message)
            "d" -> Log.d(tag, message)
            "i" -> Log.i(tag, message)
            "e" -> Log.e(tag, message)
        }
    }

    fun verbose(message: String) {
        log("v", message)
    }

    fun verboseTagged(tag: String, message: String) {
        log("v", message, tag)
    }

    fun debug(message: String) {
        log("d", message)
    }

    fun debugTagged(tag: String, message: String) {
        log("d", message, tag)
    }

    fun info(message: String) {
        log("i", message)
    }

    fun infoTagged(tag: String, message: String) {
        log("i", message, tag)
    }

    fun error(message: String) {
        log("e", message)
    }

    fun e(message: String) = error(message)

    fun errorTagged(tag: String, message: String) {
        log("e", message, tag)
    }

    fun trackEvent(event: String) {
        trackEventTagged(TAG, event)
    }

    fun trackEventTagged(tag: String, event: String) {
        infoTagged(tag, event)

        val json = JSONObject()
        // Only one particular tag adds an extra key to the event JSON.
        if (tag == StringDecoder.decrypt("")) {
            json.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        }
        json.put(StringDecoder.decrypt(""), event)

        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), json)
    }

    fun trackRange(distanceStr: String, durationStr: String="", rangeStr: String="") {
        trackRangeDetailed(TAG, distanceStr, durationStr, rangeStr)
    }

    fun trackRangeDetailed(tag: String, distanceStr: String, durationStr: String="", rangeStr: String="") {
        // The bracketed prefix needs both duration and range to be non-empty. For example, with
        // range empty only distanceStr is logged, though the JSON below still gets the duration
        // key.
        val fullLog = if (durationStr.isNotEmpty() && rangeStr.isNotEmpty()) {
            "[${durationStr}-${rangeStr}${StringDecoder.decrypt("")}${distanceStr}"
        } else {
            distanceStr
        }
        infoTagged(tag, fullLog)

        val json = JSONObject()
        json.put(StringDecoder.decrypt(""), distanceStr)

        if (durationStr.isNotEmpty()) {
            json.put(StringDecoder.decrypt(""), durationStr)
        }
        if (rangeStr.isNotEmpty()) {
            json.put(StringDecoder.decrypt(""), rangeStr)
        }

        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), json)
    }
}

/**
 * Alias, so GameLog and EventLogger name the same object.
 */
typealias GameLog = EventLogger
