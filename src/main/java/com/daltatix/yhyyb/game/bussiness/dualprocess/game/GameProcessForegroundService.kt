/*
 * Keeps the game process running as a foreground service with a persistent notification. Callers
 * start and stop it through the companion Launcher. Both onCreate and each onStartCommand call
 * showNotification, which on Android O and later first registers a channel whose id is the class's
 * simple name, then calls startForeground. onDestroy drops the foreground state and its
 * notification, and binding returns null.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.AppUtils
import com.biz.base.model.GameEventLogger
import com.biz.base.model.StringDecoder
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

/*
游戏进程前台服务, 显示通知栏
 */
class GameProcessForegroundService : Service() {

    // region 外部调用
    companion object Launcher {

        // region 停止服务
        fun stopService(context: Context) {
            val intent = Intent(context, GameProcessForegroundService::class.java)
            context.stopService(intent)
        }
        // endregion

        // region 开始服务
        fun startService(context: Context) {
            val intent = Intent(context, GameProcessForegroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later a service started this way must call startForeground shortly
                // afterwards, which onCreate does through showNotification.
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        // endregion
    }
    // endregion

    // region property
    private val tag = GameProcessForegroundService::class.java.simpleName

    /**
     * The same id is passed to every startForeground call, so repeated calls replace one
     * notification instead of stacking new ones.
     */
    private val notificationId = 11004
    // endregion

    override fun onCreate() {
        super.onCreate()
        GameEventLogger.log(StringDecoder.decrypt(""))
        // 显示通知栏
        showNotification()
    }

    // 移除前台服务
    override fun onDestroy() {
        // Passing true also removes the notification shown by startForeground.
        super.stopForeground(true)
        super.onDestroy()
        GameEventLogger.log(StringDecoder.decrypt(""))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        showNotification()
        // START_STICKY lets the system recreate the service after it is killed, possibly with a
        // null intent, which the nullable parameter allows.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    // region 通知栏
    private fun showNotification() {
        // The channel id is tag, matching the channel created below on O and later.
        val notificationBuilder = NotificationCompat.Builder(this, tag)
        notificationBuilder.setSmallIcon(AppUtils.getAppIconId())
        notificationBuilder.setContentTitle(AppUtils.getAppName())
        notificationBuilder.setContentText(StringDecoder.decrypt(""))
        val notification = notificationBuilder.build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(StringDecoder.decrypt("")) as NotificationManager
            val notificationChannel = NotificationChannel(
                tag,
                StringDecoder.decrypt(""),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Creating a channel with an existing id does not add a duplicate, so this can run on
            // every call.
            manager.createNotificationChannel(notificationChannel)
        }
        startForeground(notificationId, notification)
    }
    // endregion

}
