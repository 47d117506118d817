/*
 * Polls whether a package is installed, once a minute on one shared Timer thread, and sends one
 * analytics event when it is. scheduleReport logs the request and schedules a ReportTask whose
 * first run comes a minute after the call. Each task keeps its own retry count and cancels itself
 * after reporting or after its final failed check. Cancelling a task leaves the Timer running for
 * other tasks.
 */
package com.biz.base.model

import java.util.Timer
import java.util.TimerTask

object PeriodicTaskScheduler {
    private val timer: Timer = Timer()
    private const val INTERVAL_MS: Long = 60000L

    fun cancelTask(task: TimerTask) {
        task.cancel()
    }

    fun scheduleReport(prdId: String, appName: String, packageName: String) {
        Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt("")+packageName+StringDecoder.decrypt(""))

        timer.schedule(ReportTask(packageName, prdId, appName), INTERVAL_MS, INTERVAL_MS)
    }

    class ReportTask(
        private val packageName: String,
        private val prdId: String,
        private val appName: String
    ) : TimerTask() {
        private var retryCount: Int = 0
        override fun run() {
            val ins = AppInfoHelper.isAppInstalled(AppContext.getContext(), packageName)
            Logger.debug(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")+packageName+StringDecoder.decrypt("")+ ins
                +StringDecoder.decrypt("")+retryCount
            )
            if (ins) {
                Analytics.newEvent(StringDecoder.decrypt("")).addParam(
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt("")
                ).addParam(StringDecoder.decrypt(""), packageName)
                    .addParam(StringDecoder.decrypt(""), appName)
                    .addParam(StringDecoder.decrypt(""), prdId).addParam(
                        StringDecoder.decrypt(""),
                        appName
                    ).send()
                cancelTask(this)
            } else if (retryCount < 4) {
                retryCount++
            } else {
                cancelTask(this)
            }
        }
    }
}
