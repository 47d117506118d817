/*
 * Works out which Android process the app is running in and counts the app's open activities.
 * isSubProcess strips a decoded pattern from the process name and looks for the rest inside a
 * decoded string. isMainProcess compares the process name with the package name.
 * countActivitiesOfApp adds up the activity counts of the running tasks whose base activity
 * belongs to the package, or to the package plus a decoded suffix.
 */
package com.biz.base.model

import android.app.ActivityManager
import android.app.Application

object ProcessUtils {

    fun isSubProcess(application: Application): Boolean {
        // When the process name cannot be read, the check falls through to false.
        PermissionUtils2.getProcessName(application)?.let { processName ->
            val regex = StringDecoder.decrypt("")
            val nameClear = processName.replace(regex.toRegex(), StringDecoder.decrypt(""))

            // This is a substring test on the decoded text, so a cleaned name that is only part of
            // it still counts as a sub process.
            return StringDecoder.decrypt("").contains(nameClear)
        }
        return false
    }

    fun isMainProcess(application: Application): Boolean {
        return PermissionUtils2.getProcessName(application) == application.packageName
    }

    @Suppress("DEPRECATION")
    fun countActivitiesOfApp(application: Application): Int {
        try {
            val atmManager =
                application.getSystemService(StringDecoder.decrypt("")) as? ActivityManager
                    ?: return 0

            val listRunningTasks = atmManager.getRunningTasks(Int.MAX_VALUE)
            if (listRunningTasks.isNullOrEmpty()) {
                return 0
            }

            // Only the first task per package is counted. For example, 3 activities in the main
            // task plus 2 in the sub task returns 5.
            val countMain = listRunningTasks.firstOrNull {
                it.baseActivity?.packageName == application.packageName
            }?.numActivities ?: 0

            val countSubs = listRunningTasks.firstOrNull {
                it.baseActivity?.packageName == application.packageName + StringDecoder.decrypt("")
            }?.numActivities ?: 0

            return countMain + countSubs
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }
}
