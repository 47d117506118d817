/*
 * Keeps the app's stored widget records aligned with the home-screen instances of three widget
 * providers, and drives how each instance is drawn. `initialize` reconciles once per process: it
 * deletes records whose ids are no longer on screen, starts an observer and draws each surviving
 * record, then inserts records for on-screen ids that have none. Each widget id gets at most one
 * coroutine in `jobs` that watches its database row and redraws on change. `adapters` caches one
 * started `BaseAppWidget` per id, which `removeWidgets` destroys. The remaining methods request
 * pinning, check for placed widgets, add or restore records, and rewrite shortcut titles off the
 * main thread.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.ArrayMap
import android.widget.Toast
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.biz.base.model.Analytics
import com.biz.base.model.BaseAppWidget
import com.biz.base.model.BitmapUtils
import com.biz.base.model.GameShortcut
import com.biz.base.model.Logger
import com.biz.base.model.WidgetConfigEntity
import com.biz.base.model.hex
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.db.AppDatabase
import com.daltatix.yhyyb.embedded_game.widget.shortcut.GameShortcutWidgetAdapter
import com.daltatix.yhyyb.embedded_game.widget.shortcut.GameShortcutWidgetProvider
import com.daltatix.yhyyb.embedded_game.widget.welfare.WelfareCenterWidgetAdapter
import com.daltatix.yhyyb.embedded_game.widget.welfare.WelfareCenterWidgetProvider
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

object GameAppWidgetManager {
    /**
     * Tag for the manager's own log lines; the observer and the title task log under separate
     * tags.
     */
    private val logTag = "".hex()
    /**
     * Set only at the very end of `initialize`, so if that method throws, a later call runs the
     * whole reconciliation again.
     */
    private var initialized = false
    /**
     * Hosts every row observer on the IO dispatcher; each observer is cancelled through its
     * `FlowJobHolder` rather than through the scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Background task on the ThreadUtils IO pool that writes `title` into
     * `nextTaskReward4Shortcut` of each shortcut record belonging to `gameId`.
     */
    private class UpdateShortcutTitleTask(
        val gameId: String,
        val title: String
    ) : ThreadUtils.Task<Boolean>() {
        override fun doInBackground(): Boolean {
            // The query takes `gameId` as its name argument, and the loop checks `gameId` again on
            // the parsed config; records that fail to parse (null) or belong to another game are
            // skipped.
            val queryByCodeAndGameId =
                AppDatabase.getInstance().desktopAppWidgetDao.getListByTypeAndName(
                    AddWidgetRequestCode.GAME_SHORT_CUT.code,
                    gameId
                )
            queryByCodeAndGameId.forEach {
                val parseConfig = it.parseConfig(GameShortcut::class.java)
                if (parseConfig != null && parseConfig.gameId == gameId) {
                    parseConfig.nextTaskReward4Shortcut = title
                    // The whole modified `GameShortcut` is re-serialized and written back for that
                    // row id, so the observer for that id, if one exists, can pick up the changed
                    // row and redraw.
                    val update = GsonUtils.toJson(parseConfig)
                    AppDatabase.getInstance().desktopAppWidgetDao.updateNameById(update, it.id)
                }
            }
            // Returns true whenever no exception escapes; any throw is routed to `onFail` instead.
            return true
        }

        override fun onSuccess(result: Boolean?) {
            Logger.log("".hex(), "".hex() + "$result")
        }

        override fun onCancel() {
        }

        // Logs the failure message together with `gameId` and `title`, and reports the same text
        // through `Analytics.trackScreen`.
        override fun onFail(t: Throwable?) {
            t?.printStackTrace()
            val str =
                "".hex() + "${t?.message ?: ""}，$gameId，$title"
            Logger.log(
                "".hex(), str
            )
            Analytics.trackScreen(str)
        }


    }

    /**
     * Pairs an observed row flow with the job collecting it, so the job can be cancelled when the
     * id is listened again or removed.
     */
    data class FlowJobHolder(
        val flow: Flow<WidgetConfigEntity?>,
        val job: Job
    ) {
        fun cancelJob() = job.cancel()
    }

    /**
     * Keyed by app widget id; `listenDesktopAppWidget` cancels the previous entry before adding a
     * new one, so each id has at most one live collector.
     */
    private val jobs = androidx.collection.ArrayMap<Int, FlowJobHolder>()
    /**
     * One adapter per app widget id, created and started lazily by `updateWidget`.
     */
    private val adapters = ArrayMap<Int, BaseAppWidget>()

    // Creates records for widgets on the home screen that have none in the database.
    private fun insertMissingWidgets(
        context: Context,
        appWidgetManager: AppWidgetManager,
        widgets: Map<Int, WidgetConfigEntity>,
        gameWidgetIds: IntArray,
        providerClass: Class<out BaseAppWidgetProvider>
    ) {
        val missingIds = mutableListOf<Int>()

        gameWidgetIds.forEach { id ->
            if (widgets[id] == null) {
                missingIds.add(id)
            }
        }

        missingIds.forEach { id ->
            val code = when (providerClass) {
                GameAppWidgetProvider::class.java -> AddWidgetRequestCode.GAME_ENTRY.code
                GameShortcutWidgetProvider::class.java -> AddWidgetRequestCode.GAME_SHORT_CUT.code
                WelfareCenterWidgetProvider::class.java -> AddWidgetRequestCode.WELFARE_CENTER.code
                else -> null
            } ?: return@forEach

            val newWidget = WidgetConfigEntity(id, code)
            AppDatabase.getInstance().desktopAppWidgetDao.insert(newWidget)

            listenDesktopAppWidget(context, appWidgetManager, newWidget.id)
            // Reads the just-inserted row back by id; if `getById` finds nothing, `updateWidget`
            // returns without drawing.
            updateWidget(context, appWidgetManager, newWidget.id)
        }

        if (missingIds.isNotEmpty()) {
            Logger.log(
                logTag,
                "".hex() + "$providerClass" + "".hex() +
                        missingIds.joinToString("".hex())
            )
        }
    }

    /**
     * Unknown codes fall back to `GameAppWidgetAdapter`, so every record gets some adapter.
     */
    private fun createAdapter(widget: WidgetConfigEntity): BaseAppWidget {
        return when (widget.code) {
            AddWidgetRequestCode.GAME_ENTRY.code -> GameAppWidgetAdapter(widget.id)
            AddWidgetRequestCode.WELFARE_CENTER.code -> WelfareCenterWidgetAdapter(widget.id)
            AddWidgetRequestCode.GAME_SHORT_CUT.code -> GameShortcutWidgetAdapter(widget.id)
            else -> GameAppWidgetAdapter(widget.id)
        }
    }

    private fun listenDesktopAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // Cancels and drops any existing holder so repeated calls from `initialize`,
        // `restoreWidgets` and `insertMissingWidgets` don't stack collectors on one id.
        var wrapper: FlowJobHolder? = jobs[appWidgetId]
        wrapper?.cancelJob()
        jobs.remove(appWidgetId)

        // `distinctUntilChanged` drops emissions equal to the previous one, so a redraw happens
        // only when the row's value actually changes.
        val flow = AppDatabase.getInstance().desktopAppWidgetDao.observeById(appWidgetId).distinctUntilChanged()
        val job = scope.launch {
            flow.collect {
                // A null emission means the row is gone; it is only logged, and the job and
                // adapter stay in place.
                if (it == null) {
                    Logger.log(
                        "".hex(),
                        ""
                                .hex()
                    )
                    Logger.log(
                        "".hex(),
                        "".hex() + "$appWidgetId" + "".hex() + "$wrapper"
                    )
                } else {
                    Logger.log(
                        "".hex(),
                        ""
                                .hex()
                    )
                    Logger.log(
                        "".hex(),
                        "".hex() + "${it.id}" + "".hex() + "$appWidgetId" +
                                "".hex() + "$wrapper"
                    )
                    if (it.id == appWidgetId) {
                        // Runs on the IO dispatcher and re-reads the row through `getById` instead
                        // of using the emitted value.
                        updateWidget(context, appWidgetManager, appWidgetId)
                    }
                }
            }
        }

        // The lambda captures `wrapper` as a variable, so its logs show the holder current at
        // emission time: the old, cancelled one before this assignment, the new one after.
        wrapper = FlowJobHolder(flow, job)
        Logger.log(logTag, ""
            .hex())
        Logger.log(
            logTag,
            "".hex() + "$appWidgetId" + "".hex() + "$wrapper"
        )
        jobs[appWidgetId] = wrapper
    }

    private fun updateWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // Without a stored row nothing is drawn; otherwise the cached adapter is reused, or a new
        // one is created and started once, then given the fresh row.
        val widget =
            AppDatabase.getInstance().desktopAppWidgetDao.getById(appWidgetId) ?: return
        var baseAppWidget = adapters[appWidgetId]
        if (baseAppWidget == null) {
            baseAppWidget = createAdapter(widget)
            baseAppWidget.start()
            adapters[appWidgetId] = baseAppWidget
        }
        Logger.log(
            logTag,
            "".hex() + baseAppWidget
        )
        baseAppWidget.update(context, appWidgetManager, widget)
    }

    fun requestPinWidget(context: Context, code: Int, extra: Bundle? = null) {
        // Below API 26 the method does nothing. Unknown codes, or a device where pinning isn't
        // supported, also return before any request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appWidgetManager: AppWidgetManager =
                context.getSystemService(AppWidgetManager::class.java)!!
            val defaultCode = AddWidgetRequestCode.GAME_ENTRY

            val myProvider = when (code) {
                defaultCode.code -> GameAppWidgetProvider::class.java
                AddWidgetRequestCode.GAME_SHORT_CUT.code -> GameShortcutWidgetProvider::class.java
                AddWidgetRequestCode.WELFARE_CENTER.code -> WelfareCenterWidgetProvider::class.java
                else -> return
            }
            val componentName = ComponentName(context, myProvider)
            if (!BitmapUtils.isPinWidgetSupported()) {
                return
            }
            // All widget kinds share one request code, so with `FLAG_UPDATE_CURRENT` the pending
            // broadcast carries the extras of the most recent request.
            val requestCode = defaultCode.code
            // The broadcast is limited to this package and carries the requested code and the
            // caller's `Bundle`, so the receiver can tell which kind was pinned.
            val successCallback = Intent().apply {
                `package` = context.packageName
                action = "".hex()
                putExtra("".hex(), code)
                putExtra("".hex(), extra)
            }
            // The same context, request code, intent and flags go to the tracking helper both
            // before and after the `PendingIntent` is created.
            PushAutoTrackHelper.hookIntentGetBroadcast(
                context,
                requestCode,
                successCallback,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            val successPendingIntent =
                PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    successCallback,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(
                successPendingIntent, context, requestCode, successCallback, PendingIntent.FLAG_UPDATE_CURRENT
            )

            // The result of `requestPinAppWidget` is not checked. The toasts below are shown right
            // after the request and don't wait for the success broadcast.
            appWidgetManager.requestPinAppWidget(
                componentName,
                null,
                successPendingIntent
            )
            // Only the game-entry and shortcut codes show a toast, and only game entry sends an
            // analytics event; welfare center shows nothing.
            if (code == defaultCode.code) {
                Toast.makeText(
                    context, "".hex(),
                    Toast.LENGTH_LONG
                ).show()

                Analytics.EventBuilder("".hex()).putString("".hex(), "".hex()).send()

            } else if (code == AddWidgetRequestCode.GAME_SHORT_CUT.code) {
                Toast.makeText(
                    context, "".hex(),
                    Toast.LENGTH_LONG
                ).show()
            }

            return
        }
    }

    /**
     * Counts only `GameAppWidgetProvider` instances; shortcut widgets are not included.
     */
    fun hasGameWidget(act: Activity): Boolean {
        val appWidgetManager = AppWidgetManager.getInstance(act)
        val widgetIds =
            appWidgetManager.getAppWidgetIds(ComponentName(act, GameAppWidgetProvider::class.java))
        return widgetIds.isNotEmpty()
    }

    fun hasWelfareWidget(act: Activity): Boolean {
        val appWidgetManager = AppWidgetManager.getInstance(act)
        val widgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(
                act,
                WelfareCenterWidgetProvider::class.java
            )
        )
        return widgetIds.isNotEmpty()
    }

    // Syncs the stored widget records with the widgets currently on the home screen.
    @Throws(IOException::class)
    fun initialize(context: Context) {
        if (initialized) {
            return
        }

        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Snapshot of every record taken before deletion; it is used only to work out which ids to
        // delete.
        val widgetConfigs = AppDatabase.getInstance().desktopAppWidgetDao.getAll()
        Logger.log(logTag, "".hex())
        Logger.log(
            logTag,
            "".hex() + widgetConfigs.asSequence().map { it.id }.joinToString("".hex())
        )

        val systemWidgetIds = mutableListOf<Int>()

        val gameWidgetIdList =
            appWidgetManager.getAppWidgetIds(ComponentName(context, GameAppWidgetProvider::class.java))
        val shortcutWidgetIdList =
            appWidgetManager.getAppWidgetIds(ComponentName(context, GameShortcutWidgetProvider::class.java))
        val welfareCenterWidgetIdList =
            appWidgetManager.getAppWidgetIds(
                ComponentName(
                    context,
                    WelfareCenterWidgetProvider::class.java
                )
            )

        val providerWidgetMap = mapOf(
            GameAppWidgetProvider::class.java to gameWidgetIdList,
            GameShortcutWidgetProvider::class.java to shortcutWidgetIdList,
            WelfareCenterWidgetProvider::class.java to welfareCenterWidgetIdList
        )

        providerWidgetMap.forEach { (_, widgetIds) ->
            systemWidgetIds.addAll(widgetIds.toList())
        }

        Logger.log(logTag, "".hex())
        Logger.log(
            logTag,
            "".hex() + systemWidgetIds.joinToString("".hex())
        )

        // Record ids not shown by any of the three providers. Example: records {1,2,3} and screen
        // ids {2,3,4} delete 1, observe and draw 2 and 3, and leave 4 for `insertMissingWidgets`.
        val willDeleteIds =
            widgetConfigs.map { it.id }.toSet() - systemWidgetIds.toSet()

        willDeleteIds.forEach {
            AppDatabase.getInstance().desktopAppWidgetDao.delete(
                WidgetConfigEntity(it)
            )
        }

        Logger.log(
            logTag,
            "".hex() + willDeleteIds.joinToString("".hex())
        )

        // Re-read after the deletions so that only surviving rows get observers and adapters.
        val newWidgetConfigs = AppDatabase.getInstance().desktopAppWidgetDao.getAll()

        newWidgetConfigs.forEach {
            listenDesktopAppWidget(context, appWidgetManager, it.id)
            updateWidget(context, appWidgetManager, it.id)
        }

        // Lookup of the surviving rows, which `insertMissingWidgets` uses to find on-screen ids
        // that still have no record.
        val configMap = HashMap<Int, WidgetConfigEntity>()
        newWidgetConfigs.forEach { config ->
            configMap[config.id] = config
        }

        // Each provider's ids are passed with its class, so inserted records get the matching type
        // code.
        providerWidgetMap.forEach {
            val providerClass = it.key
            val widgetIds = it.value
            insertMissingWidgets(context, appWidgetManager, configMap, widgetIds, providerClass)
        }

        initialized = true
    }

    /**
     * Only inserts the record; this method starts no observer and draws nothing.
     */
    fun addWidgetRecord(
        wid: Int,
        code: Int,
        config: String = "".hex(),
        extra: String = ""
    ) {
        val widget = WidgetConfigEntity(
            wid,
            code,
            config,
            extra
        )
        AppDatabase.getInstance().desktopAppWidgetDao.insert(widget)
    }

    fun removeWidgets(context: Context, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            // Ids with no stored record are skipped entirely, so any job or adapter held for them
            // is left untouched.
            val widget =
                AppDatabase.getInstance().desktopAppWidgetDao.getById(appWidgetId) ?: continue
            AppDatabase.getInstance().desktopAppWidgetDao.delete(widget)

            // Cancels the observer before destroying the adapter, so a row emission already in
            // flight doesn't reach an adapter removed from the cache.
            jobs[appWidgetId]?.cancelJob()
            jobs.remove(appWidgetId)

            adapters.remove(appWidgetId)?.destroy()
        }
    }

    fun restoreWidgets(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?,
        code: Int
    ) {
        // With a null context or manager nothing happens. Otherwise existing records keep their
        // code, and only missing ones are inserted with `code`.
        if (context == null) {
            return
        }
        if (appWidgetManager == null) {
            return
        }
        appWidgetIds?.forEach {
            val find = AppDatabase.getInstance().desktopAppWidgetDao.getById(it)
            if (find == null) {
                AppDatabase.getInstance().desktopAppWidgetDao.insert(
                    WidgetConfigEntity(
                        it,
                        code
                    )
                )
            }
            // No direct `updateWidget` call here; drawing comes from the observer when it receives
            // the row.
            listenDesktopAppWidget(context, appWidgetManager, it)
        }
    }

    fun updateShortcutTitle(gameId: String, title: String) {
        // Returns at once; the database rewrite runs on the ThreadUtils IO pool, and its result is
        // only logged.
        ThreadUtils.executeByIo(UpdateShortcutTitleTask(gameId, title))
    }
}
