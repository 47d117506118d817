/*
 * Serves as a callback that takes a memory snapshot and its sample time and sends them as one JSON
 * analytics event through AnalyticsTracker. The fields are the process PSS and heap sizes in KB,
 * and the system total, available and threshold memory in bytes with the low-memory flag. The
 * sample time and the current game's name and token from the proxy are added as well.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.MemorySnapshot
import com.biz.base.model.StringDecoder
import org.json.JSONObject

class MemoryMonitorReporter(
    private val proxy: GameContainerBridgeInterfaceProxy
) : (MemorySnapshot, Long) -> Unit {

    override fun invoke(snapshot: MemorySnapshot, sampleTime: Long) {
        val json = JSONObject()
        json.put(StringDecoder.decrypt(""), snapshot.totalPssKb)
        json.put(StringDecoder.decrypt(""), snapshot.javaHeapKb)
        json.put(StringDecoder.decrypt(""), snapshot.nativeHeapKb)
        json.put(StringDecoder.decrypt(""), snapshot.otherHeapKb)

        json.put(StringDecoder.decrypt(""), snapshot.systemTotalMemB)
        json.put(StringDecoder.decrypt(""), snapshot.systemAvailMemB)
        json.put(StringDecoder.decrypt(""), snapshot.systemThresholdB)
        json.put(StringDecoder.decrypt(""), snapshot.systemLowMemory)

        json.put(StringDecoder.decrypt(""), sampleTime)
        // A missing gameInfo writes empty strings for name and token instead of leaving the fields
        // out.
        json.put(StringDecoder.decrypt(""), proxy.gameInfo?.rawName ?: "")
        json.put(StringDecoder.decrypt(""), proxy.gameInfo?.authToken ?: "")

        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), json)
    }
}
