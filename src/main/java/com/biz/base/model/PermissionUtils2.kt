/*
 * Finds the current process name and asks AppInfoHelper whether a package is installed.
 */
package com.biz.base.model

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object PermissionUtils2 {
    @JvmStatic
    fun getProcessName(context: Context): String? {
        // API 28 and later read the name directly; older versions search the running processes for
        // this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        // Null when the list is missing or has no entry with this pid.
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    @JvmStatic
    fun check(context: Context, packageName: String?): Boolean = AppInfoHelper.isAppInstalled(context, packageName)
}
