/*
 * Looks up device and app values and caches some of them in private fields once a lookup succeeds;
 * empty input or a failure falls back to a decoded constant or 0 without caching, so the next call
 * tries again. Rates are reread from the price table on each access, and three helpers AES-encrypt
 * the serial, package name or app version under a caller key.
 */
package com.biz.base.model

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils

/**
 * Caches values derived from the device and the app and builds encrypted
 * strings from them.
 */
object EcpmCache {

    // ---- Cached results ----
    private var cachedDeviceId: String = ""
    private var cachedChannel: String = ""
    private var cachedSerial: String = ""
    private var cachedDigitValue: Int = -1
    private var cachedAppVersion: String = ""
    private var cachedPackageName: String = ""

    // ---- Rates read from the price table ----
    val primaryRate: Double
        get() = AppContext.getPriceTable().getCachedList("", 3)
            .firstOrNull()?.rate ?: 0.0

    /**
     * Recomputed on each read: the rate of the first entry in the list fetched with 6, or 0.0 if
     * that list is empty.
     */
    val secondaryRate: Double
        get() = AppContext.getPriceTable().getCachedList("", 6)
            .firstOrNull()?.rate ?: 0.0

    /**
     * The result depends only on the serial's last character: lastChar is the final character of
     * the last two, so a one-character serial also works. An even or odd character code picks the
     * decoded value, which is then cached.
     */
    fun getDeviceId(context: Context): String {
        if (cachedDeviceId.isNotEmpty()) return cachedDeviceId
        try {
            val raw = AppContext.getDeviceSerial(context) ?: ""

            if (!TextUtils.isEmpty(raw)) {
                val sub = raw.substring((raw.length - 2).coerceAtLeast(0))
                val lastChar = sub.toCharArray()[sub.toCharArray().size - 1]
                // The value is chosen by the parity of the serial's last character
                cachedDeviceId = if (lastChar.code % 2 != 0) {
                    StringDecoder.decrypt("")
                } else {
                    StringDecoder.decrypt("")
                }
                return cachedDeviceId
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return StringDecoder.decrypt("")
    }

    /**
     * The first call fixes the result: the raw channel's part before the first match of the
     * decoded pattern, or else defaultChannel. That value is cached too, so later defaults are
     * ignored unless the stored value is empty.
     */
    fun getChannel(context: Context, defaultChannel: String): String {
        if (cachedChannel.isNotEmpty()) return cachedChannel
        val raw = AppContext.getRawChannel() ?: ""
        val result = if (raw.isNotEmpty()) {
            Regex(StringDecoder.decrypt("")).split(raw)[0]
        } else {
            defaultChannel
        }
        cachedChannel = result
        return result
    }

    // ---- Raw getters ----
    fun getSerial(context: Context): String = AppContext.getDeviceSerial(context) ?: ""

    /**
     * -1 marks the cache as empty, and charWeight yields only 0..7, so any computed value is kept.
     * Example: a serial ending in 'c' gives (2 + 10) % 8 = 4, while an empty serial returns 0 and
     * is not cached.
     */
    fun getDigitValue(context: Context): Int {
        if (cachedDigitValue != -1) return cachedDigitValue
        try {
            val serial = getSerial(context)
            if (!TextUtils.isEmpty(serial)) {
                val digit = serial[serial.length - 1]
                cachedDigitValue = charWeight(digit)
                return cachedDigitValue
            }
        } catch (e: Exception) {
            LogUtils.e(StringDecoder.decrypt(""))
        }
        return 0
    }

    private fun charWeight(c: Char): Int = when (c) {
        in '0'..'9' -> (c - '0') % 8
        in 'a'..'z' -> (c - 'a' + 10) % 8
        in 'A'..'Z' -> (c - 'A' + 10) % 8
        else -> 0
    }

    fun getAppVersion(context: Context): String = AppContext.getAppInfo().getVersion() ?: ""

    fun getOsVersion(): String = AppContext.getOsVersion() ?: ""

    // ---- Package name ----
    fun getPackageName(context: Context): String =
        AppInstallInfo.getPackageName(AppContext.getApplication()) ?: ""

    // ---- Encryption helpers ----
    fun encryptWithDeviceId(context: Context, aesKey: String): String =
        AesCipherHelper.getInstance().encrypt(
            getSerial(context),
            StringDecoder.decrypt(""),
            aesKey,
            aesKey
        )

    fun encryptWithPackage(context: Context, aesKey: String): String =
        AesCipherHelper.getInstance().encrypt(
            getPackageName(context),
            StringDecoder.decrypt(""),
            aesKey,
            aesKey
        )

    fun encryptWithSerial(context: Context, aesKey: String): String =
        AesCipherHelper.getInstance().encrypt(
            getAppVersion(context),
            StringDecoder.decrypt(""),
            aesKey,
            aesKey
        )
}
