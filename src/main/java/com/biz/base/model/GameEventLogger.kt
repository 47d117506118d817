/*
 * Writes event text to Logcat and forwards events to AnalyticsTracker as JSON objects. The short
 * methods pass the default TAG to reportEventValue or reportEventFull. Those log through
 * logIfEnabled, then build the JSON values handed to sendEvent. Only logging depends on the game
 * process SDK being ready; sending happens either way.
 */
package com.biz.base.model

import android.util.Log
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import org.json.JSONException
import org.json.JSONObject

/**
 * 游戏事件日志与上报工具类
 */
object GameEventLogger {

    private val TAG = StringDecoder.decrypt("")

    /**
     * 打印日志 - 仅在游戏进程 SDK 就绪时打印
     */
    fun log(message: String) {
        logIfEnabled(TAG, message)
    }

    fun logIfEnabled(tag: String, message: String) {
        // When the SDK is not ready, the message is dropped without any fallback.
        if (GameBusinessGameProcessSdk.isReady) {
            Log.i(tag, message)
        }
    }

    // ==================== 事件上报 ====================

    /**
     * 上报事件
     * @param eventName 事件名称
     */
    fun reportEvent(eventName: String) {
        reportEventValue(TAG, eventName)
    }

    /**
     * 上报事件并记录日志
     * @param tag 日志标签
     * @param eventName 事件名称
     */
    fun reportEventValue(tag: String, eventName: String) {
        // 打印日志
        logIfEnabled(tag, eventName)

        // 键值对参数
        val values = JSONObject().apply {
            // An extra fixed pair is added only for one decoded tag value; the event name is
            // always put.
            if (tag == StringDecoder.decrypt("")) {
                put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            }
            put(StringDecoder.decrypt(""), eventName)
        }

        sendEvent(StringDecoder.decrypt(""), values)
    }

    /**
     * 上报事件（带详细参数）
     * @param event 事件名称
     * @param detail 事件详情
     * @param remark 备注
     */
    @Throws(JSONException::class)
    fun reportEventDetail(
        event: String,
        detail: String = "",
        remark: String = ""
    ) {
        reportEventFull(TAG, event, detail, remark)
    }

    /**
     * 上报事件（完整参数）
     * @param tag 日志标签
     * @param event 事件名称
     * @param detail 事件详情
     * @param remark 备注
     */
    @Throws(JSONException::class)
    fun reportEventFull(
        tag: String,
        event: String,
        detail: String = "",
        remark: String = ""
    ) {
        // Detail and remark join the log text only when both are non-empty; with either missing,
        // only the event name is logged.
        val message = if (detail.isNotEmpty() && remark.isNotEmpty()) {
            "$detail$remark${StringDecoder.decrypt("")}$event"
        } else {
            event
        }
        
        logIfEnabled(tag, message)

        val values = JSONObject().apply {
            put(StringDecoder.decrypt(""), event)
            // An empty detail or remark is left out of the JSON rather than sent as an empty
            // value.
            if (detail.isNotEmpty()) {
                put(StringDecoder.decrypt(""), detail)
            }
            if (remark.isNotEmpty()) {
                put(StringDecoder.decrypt(""), remark)
            }
        }

        sendEvent(StringDecoder.decrypt(""), values)
    }

    /**
     * 发送事件
     */
    fun sendEvent(event: String, values: JSONObject) {
        AnalyticsTracker.trackJsonEvent(event, values)
    }
}
