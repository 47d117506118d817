/*
 * Answers whether a package is installed and gives this app's version text, both through
 * PackageManager lookups; isInstalled is only another name for isAppInstalled.
 */
package com.biz.base.model

import android.content.Context
import android.content.pm.PackageManager

/** Facts about installed apps and this app. */
object AppInfoHelper {
    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        // A null or empty name returns false without a lookup; any other name counts as installed
        // only if getPackageInfo finds it.
        if (packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isInstalled(context: Context, packageName: String?): Boolean = isAppInstalled(context, packageName)

    /** "versionName(versionCode)" of this app. */
    @JvmStatic
    fun getInfo(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // For example, versionName 1.2.0 with versionCode 12 gives "1.2.0(12)".
        @Suppress("DEPRECATION")
        return "${info.versionName}(${info.versionCode})"
    }
}
