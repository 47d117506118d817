/*
 * Keeps a device identifier. getDeviceId returns AccountManager's lastUserId, or, when that is
 * null or empty, builds a fingerprint from Build fields, reports it through Analytics and saves it
 * back. importDeviceIdFromFile reads an ID from a JSON file under the internal app files directory
 * and reports it if it is non-empty. importInBackground runs that import on a new thread.
 */
package com.biz.base.model

import android.os.Build
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import org.json.JSONObject

object DeviceInfoManager {
    /** 在后台线程导入文件中的设备ID */
    fun importInBackground() {
        // Each call starts a fresh thread, so repeated calls can run the import at the same time.
        Thread { runImport() }.start()
    }

    private fun runImport() {
        importDeviceIdFromFile()
    }

    /**
     * Each Build field adds one digit, its string length mod 10, after a decoded prefix. For
     * example, a MODEL of "Pixel 7" (length 7) adds 7, and a 12-character BOARD adds 2. Since only
     * lengths count, different devices can produce the same fingerprint.
     */
    fun buildDeviceFingerprint(): String {
        val sb = StringBuilder()
        sb.append(StringDecoder.decrypt(""))
        sb.append(Build.BOARD.length % 10)
        // SUPPORTED_ABIS exists only from API 21, so older releases use the single deprecated
        // CPU_ABI instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sb.append(Build.SUPPORTED_ABIS.contentToString().length % 10)
        } else {
            @Suppress("DEPRECATION")
            sb.append(Build.CPU_ABI.length % 10)
        }
        sb.append(Build.DEVICE.length % 10)
        sb.append(Build.DISPLAY.length % 10)
        sb.append(Build.HOST.length % 10)
        sb.append(Build.ID.length % 10)
        sb.append(Build.MANUFACTURER.length % 10)
        sb.append(Build.BRAND.length % 10)
        sb.append(Build.MODEL.length % 10)
        sb.append(Build.PRODUCT.length % 10)
        sb.append(Build.BOOTLOADER.length % 10)
        sb.append(Build.HARDWARE.length % 10)
        sb.append(Build.TAGS.length % 10)
        sb.append(Build.TYPE.length % 10)
        sb.append(Build.USER.length % 10)
        return sb.toString()
    }

    fun getDeviceId(): String {
        var deviceId = AccountManager.getInstance().lastUserId
        if (StringOps.isNullOrEmpty(deviceId)) {
            deviceId = buildDeviceFingerprint()
            Analytics.newEvent(StringDecoder.decrypt(""))
                .dispatch(StringDecoder.decrypt(""), deviceId)
                .send()
            // The fingerprint is stored so a later call can return it instead of rebuilding and
            // reporting it again.
            AccountManager.getInstance().saveUserId(deviceId)
        }
        return deviceId
    }

    fun importDeviceIdFromFile() {
        try {
            val fileDir = PathUtils.join(PathUtils.getInternalAppFilesPath(), StringDecoder.decrypt(""))
            val filePath = PathUtils.join(fileDir, StringDecoder.decrypt(""))
            // A missing file ends the import quietly, and any exception from reading or parsing is
            // caught below.
            if (!FileUtils.isFileExists(filePath)) return
            val json = FileIOUtils.readFile2String(filePath)
            val obj = JSONObject(json)
            val deviceId = obj.optString(StringDecoder.decrypt(""), "")
            if (deviceId.isNotEmpty()) {
                Analytics.newEvent(StringDecoder.decrypt(""))
                    .dispatch(StringDecoder.decrypt(""), deviceId)
                    .send()
            }
        } catch (e: Exception) {
        }
    }
}
