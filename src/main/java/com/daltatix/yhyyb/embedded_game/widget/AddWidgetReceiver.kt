/*
 * Receives the broadcast sent after a widget is added to the home screen and branches on the
 * request code to show a toast, record the widget and send analytics. A game-entry add records the
 * widget and posts an OperationResult carrying the widget id on EventBus. A shortcut add builds a
 * JSON GameShortcut from the bundle and records it with the app name. A welfare-center add only
 * shows a toast.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.biz.base.model.Analytics
import com.biz.base.model.GameShortcut
import com.biz.base.model.Logger
import com.biz.base.model.OperationResult
import com.biz.base.model.StringDecoder
import org.greenrobot.eventbus.EventBus

/**
 * 用于接收桌面添加小部件后广播
 */
class AddWidgetReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context?, intent: Intent?) {
    if (context == null) return
    if (intent == null) return
    // Other actions are ignored, so only intents carrying ACTION_ADD_WIDGET reach the branches.
    if (intent.action != ACTION_ADD_WIDGET) return
    // A missing request code becomes 0 and a missing widget type becomes -1; a code equal to none
    // of the three falls through with no effect.
    val requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0)
    val widgetType =
      intent.getIntExtra(StringDecoder.decrypt(""), -1)
    Logger.info(
      StringDecoder.decrypt(""),
      StringDecoder.decrypt("") + requestCode + StringDecoder.decrypt("") + widgetType
    )
    val code = AddWidgetRequestCode.GAME_ENTRY
    var eventName: String
    if (requestCode == code.code) {
      eventName = StringDecoder.decrypt("")
      ToastUtils.showShort(eventName)
      // The game-entry record is written even when the bundle is absent; only the EventBus post
      // needs it.
      GameAppWidgetManager.addWidgetRecord(widgetType, code.code)
      val bundle = intent.getBundleExtra(EXTRA_BUNDLE)
      if (bundle != null) {
        // A missing widget id becomes an empty string, so subscribers still get a success result,
        // but with an empty id.
        val widgetId = bundle.getString(StringDecoder.decrypt("")) ?: ""
        val result = OperationResult(true, widgetId)
        EventBus.getDefault().post(result)
      }
      val builder = Analytics.EventBuilder(StringDecoder.decrypt(""))
        .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
      builder.send()
    } else if (requestCode == AddWidgetRequestCode.GAME_SHORT_CUT.code) {
      eventName = StringDecoder.decrypt("")
      ToastUtils.showShort(eventName)
      // Without a bundle, the shortcut branch shows its toast but records nothing and sends no
      // analytics.
      val bundle = intent.getBundleExtra(EXTRA_BUNDLE)
      if (bundle != null) {
        val packageName = bundle.getString(StringDecoder.decrypt("")) ?: ""
        val appName = bundle.getString(StringDecoder.decrypt("")) ?: ""
        val cpGameId = bundle.getString(StringDecoder.decrypt("")) ?: ""
        val dwAppId = bundle.getString(StringDecoder.decrypt("")) ?: ""

        // Missing bundle strings become empty, so the serialized GameShortcut always has all four
        // fields.
        val extendValue = GsonUtils.toJson(GameShortcut(packageName, cpGameId, appName, dwAppId))
        GameAppWidgetManager.addWidgetRecord(
          widgetType,
          AddWidgetRequestCode.GAME_SHORT_CUT.code,
          extendValue, appName
        )
        Analytics.newEvent(StringDecoder.decrypt(""))
          .putString(StringDecoder.decrypt(""), appName)
          .putString(StringDecoder.decrypt(""), cpGameId)
          .putString(StringDecoder.decrypt(""), appName)
          .putString(StringDecoder.decrypt(""), cpGameId)
          .putString(StringDecoder.decrypt(""), StringDecoder.decrypt("")).send()

        val analyticsBuilder = Analytics.EventBuilder(StringDecoder.decrypt(""))
          .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
          .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        analyticsBuilder.send()
      }
    } else if (requestCode == AddWidgetRequestCode.WELFARE_CENTER.code) {
      eventName = StringDecoder.decrypt("")
      // Welfare-center adds are neither recorded nor tracked here.
      ToastUtils.showShort(eventName)
    }
  }

  companion object {
    /**
     * JvmField exposes these keys as plain static fields so Java senders can use the same extra
     * and action names.
     */
    @JvmField
    val EXTRA_REQUEST_CODE = StringDecoder.decrypt("")
    @JvmField
    val EXTRA_BUNDLE = StringDecoder.decrypt("")

    /**
     * 添加小组件成功
     */
    @JvmField
    val ACTION_ADD_WIDGET = StringDecoder.decrypt("")
  }
}
