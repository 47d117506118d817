/*
 * Gives the device identity and last known position for game requests. Each read of primaryRate or
 * secondaryRate calls lastLocation again, so latitude and longitude may come from different fixes.
 */
package com.biz.base.model

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.blankj.utilcode.util.DeviceUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

/** Device identity and last known position (latitude, longitude) sent with the game requests. */
object DeviceIdProvider {
    @SuppressLint("MissingPermission")
    private fun lastLocation(): Location? = try {
        val lm = GameBusinessSdk.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Uses the first enabled provider that has a cached fix. No fix, or any exception such as
        // a missing permission, gives null, and the rates then read 0.0.
        lm.getProviders(true).firstNotNullOfOrNull { lm.getLastKnownLocation(it) }
    } catch (e: Exception) {
        null
    }

    val primaryRate: Double get() = lastLocation()?.latitude ?: 0.0

    /**
     * The JvmName keeps this getter from clashing with getSecondaryRate on the JVM.
     */
    @get:JvmName("secondaryRateValue")
    val secondaryRate: Double get() = getSecondaryRate()

    fun getSecondaryRate(): Double = lastLocation()?.longitude ?: 0.0

    fun getSerial(context: Context): String = DeviceUtils.getAndroidID()
}
