/*
 * Runs device checks on settings, network interfaces and an environment checker, and turns the
 * checks that fire into string flags. Four of the five probes catch any Throwable and return a
 * fixed fallback.
 */
package com.biz.base.model

import android.content.Context
import android.provider.Settings
import com.blankj.utilcode.util.PhoneUtils
import java.net.NetworkInterface
import java.util.Collections

object DeviceChecker {

    /**
     * Checks run in a fixed order, and each one that fires adds one decoded label, so an empty
     * list means no check fired. isSimReady is not part of this list.
     */
    fun getRiskFlags(context: Context): List<String> {
        val riskFlags = mutableListOf<String>()
        if (hasVirtualInterface()) riskFlags.add(EncodedStrings.decode(""))
        if (isDevelopmentSettingEnabled(context)) riskFlags.add(EncodedStrings.decode(""))
        if (hasSuspiciousState(context)) riskFlags.add(EncodedStrings.decode(""))
        if (isAdbEnabled(context)) riskFlags.add(EncodedStrings.decode(""))
        return riskFlags
    }

    fun isAdbEnabled(context: Context): Boolean {
        return try {
            // A setting that is missing reads as 0 and counts as off. A failed lookup also gives
            // false.
            Settings.Secure.getInt(context.contentResolver, EncodedStrings.decode(""), 0) != 0
        } catch (t: Throwable) {
            false
        }
    }

    fun isDevelopmentSettingEnabled(context: Context): Boolean {
        return try {
            Settings.Secure.getInt(context.contentResolver, EncodedStrings.decode(""), 0) != 0
        } catch (t: Throwable) {
            false
        }
    }

    fun hasSuspiciousState(context: Context): Boolean {
        // A new checker is built on each call, and this probe does not catch what it throws.
        val envChecker = EnvironmentChecker(context)
        return envChecker.isSuspicious()
    }

    fun isSimReady(): Boolean {
        return try {
            PhoneUtils.isSimCardReady()
        } catch (t: Throwable) {
            // Unlike the other probes, a failure here reports true, meaning the SIM counts as
            // ready.
            true
        }
    }

    fun hasVirtualInterface(): Boolean {
        try {
            // Interface names must match one of the two decoded values exactly. The first match
            // returns true, and errors give false.
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (ni in interfaces) {
                if (ni.name == EncodedStrings.decode("") || ni.name == EncodedStrings.decode("")) {
                    return true
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return false
    }
}
