/*
 * Reports this app's installer and package name, and keeps a random install id in the private
 * "app_install_info" preferences.
 */
package com.biz.base.model

import android.content.Context
import java.util.UUID

/** Install facts of this app: installer, package name and an id made once per install. */
object AppInstallInfo {
    @JvmStatic
    fun getInstallSource(context: Context): String? = try {
        @Suppress("DEPRECATION")
        context.packageManager.getInstallerPackageName(context.packageName)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun getPackageName(context: Context): String? = context.packageName

    @JvmStatic
    fun getInstallId(context: Context): String {
        val prefs = context.getSharedPreferences("app_install_info", Context.MODE_PRIVATE)
        // The first call makes a UUID and stores it with apply, so later calls return that same id
        // until the app's data is cleared.
        return prefs.getString("install_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("install_id", it).apply()
        }
    }
}
