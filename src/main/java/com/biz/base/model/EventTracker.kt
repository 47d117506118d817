package com.biz.base.model

import org.json.JSONObject

/** Reports a game's named event with its value. */
object EventTracker {
    fun track(event: String, value: String) =
        AnalyticsTracker.trackJsonEvent(event, JSONObject().put(StringDecoder.decode(""), value))
}
