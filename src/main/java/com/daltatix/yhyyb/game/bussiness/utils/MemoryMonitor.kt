/*
 * Samples this process's memory and the device's overall memory on a fixed period inside the
 * caller's coroutine scope. Each sample goes to listener together with a nominal elapsed time.
 * start launches the loop and replaces any loop already running, and stop cancels it; both act on
 * the shared job, and the loop also ends when scope is cancelled. A sample is taken immediately on
 * start, then once per interval.
 */
package com.daltatix.yhyyb.game.bussiness.utils

import android.app.ActivityManager
import android.os.Debug
import android.os.Process
import com.biz.base.model.MemorySnapshot
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MemoryMonitor(private val scope: CoroutineScope) {

    private var job: Job? = null

    /**
     * Tick counter behind the elapsed value. stop does not reset it, so a later start continues
     * counting from the previous total.
     */
    private var count = 0

    private var intervalMs: Long = 1000

    var listener: ((MemorySnapshot, Long) -> Unit)? = null

    private fun getProcessMemory(): Debug.MemoryInfo? {
        val am = GameBusinessSdk.application.getSystemService(StringDecoder.decrypt("")) as? ActivityManager
            ?: return null
        val pid = Process.myPid()
        val info = am.getProcessMemoryInfo(intArrayOf(pid))
        // Only one pid is asked about, so only the first entry is read; an empty result is handled
        // like a missing service.
        return if (info.isNotEmpty()) info[0] else null
    }

    private fun getSystemMemory(): ActivityManager.MemoryInfo? {
        val am = GameBusinessSdk.application.getSystemService(StringDecoder.decrypt("")) as? ActivityManager
            ?: return null
        val memInfo = ActivityManager.MemoryInfo()
        am.getMemoryInfo(memInfo)
        return memInfo
    }

    private fun takeSnapshot(): MemorySnapshot {
        val proc = getProcessMemory()
        val sys = getSystemMemory()

        // A missing source yields zeros and lowMemory false rather than an exception. Process
        // figures are PSS in kilobytes; system figures are in bytes.
        return MemorySnapshot(
            totalPssKb = proc?.totalPss ?: 0,
            javaHeapKb = proc?.dalvikPss ?: 0,
            nativeHeapKb = proc?.nativePss ?: 0,
            otherHeapKb = proc?.otherPss ?: 0,
            systemTotalMemB = sys?.totalMem ?: 0L,
            systemAvailMemB = sys?.availMem ?: 0L,
            systemThresholdB = sys?.threshold ?: 0L,
            systemLowMemory = sys?.lowMemory ?: false,
        )
    }

    fun start(intervalMs: Long = 1000) {
        this.intervalMs = intervalMs
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                val snapshot = takeSnapshot()
                count++
                // second argument: elapsed time since monitoring began
                listener?.invoke(snapshot, count * intervalMs)
                delay(intervalMs)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
