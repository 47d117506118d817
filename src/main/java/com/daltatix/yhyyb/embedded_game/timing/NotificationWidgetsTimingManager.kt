/*
 * Fetches game widget data from the server and stores it in the account, and can schedule exact
 * alarms that wake the device and deliver NotificationWidgetsBroadcast.
 * requestAppWidgetNotification runs on the main dispatcher and turns the callback-based
 * GameApiClient call into a suspended result. It then saves a non-empty list and emits true on
 * both shared flows. The requesting flag keeps concurrent calls from overlapping. Each operation
 * type gets its own PendingIntent through its request code, so alarms for different types are set
 * and cancelled independently.
 */
package com.daltatix.yhyyb.embedded_game.timing

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import com.biz.base.model.AccountManager
import com.biz.base.model.Analytics
import com.biz.base.model.AppContext
import com.biz.base.model.GameApiClient
import com.biz.base.model.Logger
import com.biz.base.model.ResultCallback
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.bean.GameWidgetBean
import com.daltatix.yhyyb.bean.GameWidgetResBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 使用AlarmManager定时触发需要周期性执行的任务
 */
object NotificationWidgetsTimingManager {

  /**
   * Main dispatcher keeps every read and write of requesting on one thread, so the check-then-set
   * in requestAppWidgetNotification cannot interleave.
   */
  private val scope = CoroutineScope(Dispatchers.Main)

  /**
   * No replay or buffer: emit suspends until current collectors take the value, and a value
   * emitted with no collector is lost.
   */
  private val requestEvents: MutableSharedFlow<Boolean> = MutableSharedFlow()

  val requestEventsFlow: SharedFlow<Boolean> = requestEvents.asSharedFlow()

  private val completionEvents: MutableSharedFlow<Boolean> = MutableSharedFlow()

  val completionEventsFlow: SharedFlow<Boolean> = completionEvents.asSharedFlow()

  /**
   * Cancelling works because createPendingIntent rebuilds an intent with the same action, class
   * and request code, which the system treats as the same PendingIntent.
   */
  private fun cancelAlarm(type: OperationType) {
    val alarmManager =
      AppContext.application.getSystemService(StringDecoder.decrypt("")) as AlarmManager
    alarmManager.cancel(createPendingIntent(type))
  }

  private var requesting = false

  /**
   * FLAG_UPDATE_CURRENT reuses an existing PendingIntent for this request code and replaces its
   * extras, so the type id always reflects the latest call.
   */
  private fun createPendingIntent(type: OperationType): PendingIntent {
    val context = AppContext.application
    val intent = Intent().apply {
      action = context.packageName + StringDecoder.decrypt("")
      putExtra(StringDecoder.decrypt(""), type.id)
      setClass(context, NotificationWidgetsBroadcast::class.java)
    }
    return PendingIntent.getBroadcast(
      context, type.requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
    )
  }

  private fun scheduleAlarm(type: OperationType, triggerAtMillis: Long) {
    // Clears any earlier alarm for this type first, leaving at most one pending per type.
    cancelAlarm(type)
    val alarmManager =
      AppContext.application.getSystemService(StringDecoder.decrypt("")) as AlarmManager
    val pendingIntent = createPendingIntent(type)
    // On API 23+ the alarm also fires during Doze; older versions fall back to a plain RTC_WAKEUP
    // alarm.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      alarmManager.setExactAndAllowWhileIdle(
        AlarmManager.RTC_WAKEUP,
        triggerAtMillis, pendingIntent
      )
    } else {
      alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
    }
  }

  fun requestIfAllowed() {
    // VIP or special accounts skip the fetch entirely; nothing is emitted on either flow.
    if (AccountManager.getInstance().isVipOrSpecial()) {
      return
    }
    requestAppWidgetNotification()
  }

  fun requestAppWidgetNotification() {
    scope.launch {
      // A call made while a fetch is in flight only logs and returns; it does not queue a second
      // request.
      if (requesting) {
        Logger.info(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        return@launch
      }
      requesting = true
      val list = suspendCoroutine<List<GameWidgetBean>> {
        val callback = object : ResultCallback<GameWidgetResBean> {
          override fun onResult(
            success: Boolean,
            bean: GameWidgetResBean?,
            errorCode: String?,
            errorMsg: String?,
          ) {
            if (!success) {
              Analytics.trackScreen(StringDecoder.decrypt("") + errorMsg.orEmpty())
              // A failed request is reported to analytics with its error message and resolves to
              // an empty list, so stored widgets are left unchanged.
              it.resume(listOf())
              return
            }
            // A successful response with a null bean or null voList also becomes an empty list.
            it.resume(bean?.voList.orEmpty())
          }
        }
        GameApiClient.getGameWidget(callback)
      }
      if (list.isNotEmpty()) {
        AccountManager.getInstance().saveGameWidgets(list)
      }
      // Both flows receive true whether or not the fetch succeeded, so collectors learn only that
      // the attempt finished.
      requestEvents.emit(true)
      completionEvents.emit(true)
      // Cleared only after both emits return, so a slow collector keeps new requests blocked.
      requesting = false
    }
  }
}
