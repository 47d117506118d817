/*
 * Reads fixed Build fields and looks for su binaries on disk; isSuspicious is true as soon as
 * either the emulator check or the root check is.
 */
package com.biz.base.model

import android.content.Context
import android.os.Build
import java.io.File

/** Emulator and rooted-device checks used by the risk reports. */
class EnvironmentChecker(private val context: Context) {

    /**
     * True when any single field matches: for example HARDWARE "ranchu" alone gives true, whatever
     * FINGERPRINT says.
     */
    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" || Build.PRODUCT.contains("sdk")

    /**
     * Looks only at these three su paths.
     */
    fun isRooted(): Boolean = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }

    fun isSuspicious(): Boolean = isEmulator() || isRooted()
}
