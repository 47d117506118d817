/*
 * Builds analytics event properties and forwards them to SensorsAnalyticsHelper, or, for super
 * properties, straight to the SensorsDataAPI shared instance. trackEvent and trackSimpleEvent
 * store the caller's name as a property and report under a decoded event name with the two sub
 * names. trackDuration and trackJsonEvent instead send the caller's name as the event itself.
 */
package com.biz.base.model

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONException
import org.json.JSONObject

object AnalyticsTracker {
    fun registerSuperProperties2(params: JSONObject) {
        SensorsDataAPI.sharedInstance().registerSuperProperties(params)
    }

    fun validateEventParams(params: JSONObject) {
    }

    fun trackEvent(
        eventName: String,
        subEventName: String = "",
        subSubEventName: String = "",
        index: Int = -1
    ) {
        val properties = JSONObject().apply {
            put(StringDecoder.decrypt(""), eventName)
            // The default index of -1, like any negative value, leaves the index property out.
            if (index >= 0) {
                put(StringDecoder.decrypt(""), index)
            }
        }

        SensorsAnalyticsHelper.trackWithProperties(StringDecoder.decrypt(""), properties, subEventName, subSubEventName)
    }

    @Throws(JSONException::class)
    fun trackSimpleEvent(eventName: String, subEventName: String, subSubEventName: String) {
        val properties = JSONObject()
        properties.put(StringDecoder.decrypt(""), eventName)
        SensorsAnalyticsHelper.trackWithProperties(StringDecoder.decrypt(""), properties, subEventName, subSubEventName)
    }

    fun trackDuration(status: String, gameId: String, gameName: String, count: Int) {
        // Here status becomes the event name, and each put returns the same object, so the three
        // properties chain.
        trackJsonEvent(status, JSONObject().put(StringDecoder.decrypt(""), gameId)
            .put(StringDecoder.decrypt(""), gameName).put(StringDecoder.decrypt(""), count))
    }

    fun trackJsonEvent(eventName: String, properties: JSONObject) {
        SensorsAnalyticsHelper.trackEvent(eventName, properties)
    }
}
