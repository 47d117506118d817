/*
 * Wraps the analytics SDK's shared instance to enable automatic app-start and screen-view
 * tracking, set user profile properties and send events. Every call goes straight to the SDK. Only
 * startAutoTracking and the property additions in trackWithProperties catch exceptions, and they
 * just print the stack trace.
 */
package com.biz.base.model

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

object SensorsAnalyticsHelper {
    fun startAutoTracking() {
        try {
            val eventTypes = ArrayList<SensorsDataAPI.AutoTrackEventType>()
            eventTypes.add(SensorsDataAPI.AutoTrackEventType.APP_START)
            eventTypes.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN)
            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateProfile(properties: JSONObject?, once: Boolean) {
        // The once flag chooses profileSetOnce over profileSet, and the same properties object is
        // passed to either.
        if (once) {
            SensorsDataAPI.sharedInstance().profileSetOnce(properties)
        } else {
            SensorsDataAPI.sharedInstance().profileSet(properties)
        }
    }

    fun trackWithProperties(innerEvent: String, properties: JSONObject?, first: String, second: String) {
        // A null argument is replaced by a new object; a given object is changed in place, so the
        // caller sees the two added values.
        val jsonObject = properties ?: JSONObject()
        try {
            jsonObject.put(StringDecoder.decrypt(""), first)
            jsonObject.put(StringDecoder.decrypt(""), second)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The event is still sent if adding either value threw.
        SensorsDataAPI.sharedInstance().track(innerEvent, jsonObject)

    }

    fun trackEvent(eventName: String, properties: JSONObject) {
        SensorsDataAPI.sharedInstance().track(eventName, properties)
    }
}
