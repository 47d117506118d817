/*
 * Base provider for the home-screen widgets, forwarding system widget events to
 * GameAppWidgetManager. Deleted ids are removed from its records. Updates restore the widgets for
 * the type that each subclass reports through getWidgetType. Enable, disable and restore events
 * are only logged, with restore also passed to the framework.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder

/**
 * 桌面入口小组件提供者，用于接收桌面小组件相关系统事件
 */
abstract class BaseAppWidgetProvider : AppWidgetProvider() {

  /**
   * Appending javaClass gives each subclass its own tag in the shared log output.
   */
  private val logTag = StringDecoder.decrypt("") + javaClass

  override fun onDeleted(context: Context, appWidgetIds: IntArray) {
    Logger.debug(logTag, StringDecoder.decrypt(""))
    Logger.debug(logTag, StringDecoder.decrypt("") + appWidgetIds.joinToString(StringDecoder.decrypt("")))
    // The framework calls this with the ids the user removed; the records for those ids are
    // dropped so they are not restored later.
    GameAppWidgetManager.removeWidgets(context, appWidgetIds)
  }

  override fun onDisabled(context: Context) {
    Logger.debug(logTag, StringDecoder.decrypt(""))
    Logger.debug(logTag, StringDecoder.decrypt(""))
  }

  override fun onEnabled(context: Context) {
    Logger.debug(logTag, StringDecoder.decrypt(""))
    Logger.debug(logTag, StringDecoder.decrypt(""))
  }

  override fun onReceive(context: Context?, intent: Intent?) {
    // The super call is what dispatches the intent to onUpdate, onDeleted and the other callbacks;
    // removing it would silence them all.
    super.onReceive(context, intent)
    context ?: return
  }

  override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
    Logger.debug(logTag, StringDecoder.decrypt(""))
    Logger.debug(logTag, StringBuilder().apply {
      append(StringDecoder.decrypt(""))
      append(oldWidgetIds?.joinToString(StringDecoder.decrypt(""))).append(StringDecoder.decrypt(""))
      append(newWidgetIds?.joinToString(StringDecoder.decrypt("")))
    }.toString())
    // Only logs the old and new ids; no remapping of stored records happens here.
    super.onRestored(context, oldWidgetIds, newWidgetIds)
  }

  override fun onUpdate(
    context: Context?, appWidgetManager: AppWidgetManager?,
    appWidgetIds: IntArray?,
  ) {
    Logger.debug(logTag, StringDecoder.decrypt(""))
    Logger.debug(logTag, StringDecoder.decrypt("") + appWidgetIds?.joinToString(StringDecoder.decrypt("")))
    super.onUpdate(context, appWidgetManager, appWidgetIds)
    // A null context stops the restore, but a null manager or ids array is still passed on to
    // restoreWidgets.
    context ?: return
    GameAppWidgetManager.restoreWidgets(
      context,
      appWidgetManager, appWidgetIds, getWidgetType()
    )
  }

  /**
   * Subclasses return their widget type, which is passed with each update so restoreWidgets can
   * handle that type's widgets.
   */
  abstract fun getWidgetType(): Int
}
