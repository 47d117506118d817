/*
 * Base for one home-screen widget instance keyed by its app widget id: the public start, receive,
 * update and destroy calls forward to overridable hooks, and subclasses build RemoteViews with
 * createRemoteViews and publish them with pushUpdate.
 */
package com.biz.base.model

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

abstract class BaseAppWidget(val appWidgetId: Int) {

    // Cancelled in destroy()
    val scope = CoroutineScope(Dispatchers.Main)

    open fun onStart() {

    }
    open fun onDestroy() {

    }
    open fun onReceive(context: Context, intent: Intent) {

    }
    abstract fun onUpdate(context: Context, manager: AppWidgetManager, config: WidgetConfigEntity)

    fun start() {
        onStart()
    }

    fun destroy() {
        // Cancelling before onDestroy stops coroutines launched in scope; a cancelled scope runs
        // no new work, so calling start() after destroy() cannot relaunch it.
        scope.cancel()
        onDestroy()
    }

    fun pushUpdate(context: Context, views: RemoteViews) {
        val manager = AppWidgetManager.getInstance(context)
        manager.updateAppWidget(appWidgetId, views)
    }

    fun createRemoteViews(context: Context, layoutId: Int): RemoteViews {
        return RemoteViews(context.packageName, layoutId)
    }

    fun receive(context: Context, intent: Intent) {
        onReceive(context, intent)
    }

    fun update(context: Context, manager: AppWidgetManager, config: WidgetConfigEntity) {
        onUpdate(context, manager, config)
    }

    val widgetId: Int
        get() = appWidgetId
}
