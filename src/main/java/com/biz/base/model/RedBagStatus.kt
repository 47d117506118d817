/*
 * Holds a red-bag status parsed from a JSONObject, with isDemolished and isReceived true only for
 * status value 2. fromJson returns null for a null object; otherwise it fills each field through
 * opt lookups keyed by StringDecoder.decode results, so a missing or mistyped key falls back to
 * the constructor defaults 1, 1, false, false and 0.
 */
package com.biz.base.model

import org.json.JSONObject

/**
 * 红包状态数据
 * demolitionStatus: 拆红包状态（2-已拆）
 * receiveStatus: 领取红包状态（2-已领）
 * showReceiveRedBag: 是否显示领取红包
 * showRedBagWindow: 是否显示红包窗口
 * ecpm: 广告 eCPM
 */
data class RedBagStatus(
    val demolitionStatus: Int = 1,
    val receiveStatus: Int = 1,
    val showReceiveRedBag: Boolean = false,
    val showRedBagWindow: Boolean = false,
    val ecpm: Float = 0f
) {
    /** 是否已拆开（demolitionStatus == 2） */
    val isDemolished: Boolean get() = demolitionStatus == 2

    /** 是否已领取（receiveStatus == 2） */
    val isReceived: Boolean get() = receiveStatus == 2

    override fun toString(): String {
        // Interleaves strings from StringDecoder.decode with each field value, in declaration
        // order.
        return "${StringDecoder.decode("")}$demolitionStatus${StringDecoder.decode("")}$receiveStatus${StringDecoder.decode("")}$showReceiveRedBag${StringDecoder.decode("")}$showRedBagWindow${StringDecoder.decode("")}$ecpm"
    }

    companion object {
        fun fromJson(json: JSONObject?): RedBagStatus? {
            if (json == null) return null
            // ecpm is read as a double and then narrowed to Float, so any precision beyond Float
            // is lost.
            return RedBagStatus(
                demolitionStatus = json.optInt(StringDecoder.decode(""), 1),
                receiveStatus = json.optInt(StringDecoder.decode(""), 1),
                showReceiveRedBag = json.optBoolean(StringDecoder.decode(""), false),
                showRedBagWindow = json.optBoolean(StringDecoder.decode(""), false),
                ecpm = json.optDouble(StringDecoder.decode(""), 0.0).toFloat()
            )
        }
    }
}
