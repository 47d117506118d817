/*
 * Checks notification permission through NotificationUtils, opens a settings screen for this app,
 * and starts GameForegroundService. The settings intent is chosen by API level, and any exception
 * is turned into false so callers can fall back.
 */
package com.biz.base.model

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.blankj.utilcode.util.NotificationUtils
import com.daltatix.yhyyb.embedded_game.notification.GameForegroundService

/**
 * 通知辅助类
 * 用于检查通知权限、打开设置页面、启动前台服务
 */
object NotificationHelper {

    /**
     * 检查通知权限是否已开启
     */
    fun isNotificationEnabled(): Boolean = NotificationUtils.areNotificationsEnabled()
    
    /**
     * 打开设置页面，启动失败时返回 false
     */
    fun openNotificationSettings(context: Context): Boolean {
        return try {
            // On API 26 and up, the package name and uid go as extras under decoded keys.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 8.0 及以上
                val intent = Intent().apply {
                    action = StringDecoder.decrypt("")
                    putExtra(StringDecoder.decrypt(""), context.packageName)
                    putExtra(StringDecoder.decrypt(""), context.applicationInfo.uid)
                }
                context.startActivity(intent)
                true
            } else {
                // 8.0 以下
                val intent = Intent().apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    action = StringDecoder.decrypt("")
                    // Below API 26, the app is named by a URI with a decoded scheme and the
                    // package name as its scheme-specific part.
                    data = Uri.fromParts(StringDecoder.decrypt(""), context.packageName, null)
                }
                context.startActivity(intent)
                true
            }
        } catch (e: Exception) {
            // Any failure, such as no activity handling the intent, is printed and reported as
            // false rather than thrown.
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 启动前台服务
     */
    fun startGameService(application: Application) {
        GameForegroundService.start(application)
    }
}
