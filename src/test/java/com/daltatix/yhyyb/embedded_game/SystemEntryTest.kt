/*
 * Drives the home-screen widget and the game foreground service under Robolectric and checks how
 * far each system entry gets. The update test sends an APPWIDGET_UPDATE broadcast to
 * GameAppWidgetProvider and expects draining the main looper to throw. The adapter test saves two
 * game records through AccountManager, renders widget 5 directly with GameAppWidgetAdapter and
 * taps its three game slots, each decoded by tapEvent. The service test starts the game service
 * through NotificationHelper, then builds the recorded service itself to reach its create step.
 */
package com.daltatix.yhyyb.embedded_game

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.biz.base.model.AccountManager
import com.biz.base.model.GameSwitchEvent
import com.biz.base.model.NotificationHelper
import com.biz.base.model.WidgetConfigEntity
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameWidgetBean
import com.daltatix.yhyyb.embedded_game.notification.GameForegroundService
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetAdapter
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetProvider
import com.daltatix.yhyyb.home.HomeTestSupport
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Home-screen widget and game-entry notification service. */
@RunWith(RobolectricTestRunner::class)
class SystemEntryTest {
    /**
     * The shadow of this context queues every activity and service started through it; tapEvent
     * and the service test read those queues back in order.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Clicks the view with [id] in the rendered widget, takes the next started activity, requires
     * it to be InnerLaunchDispatchActivity and decodes its string extra into a GameSwitchEvent.
     * Each call consumes one queue entry, so taps must be checked one at a time.
     */
    private fun tapEvent(view: View, id: Int): GameSwitchEvent {
        view.findViewById<View>(id)!!.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(InnerLaunchDispatchActivity::class.java.name, started.component!!.className)
        return KotlinxSerializationUtils.instance.decode(GameSwitchEvent.serializer(), started.getStringExtra("")!!)
    }

    @Test
    fun widgetUpdateStopsAtHiddenDatabaseName() {
        val update = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(7))
            .setComponent(ComponentName(app, GameAppWidgetProvider::class.java))
        // sendBroadcast only queues delivery; the receiver runs when the looper is idled, which is
        // why runCatching wraps idle() and not the send.
        app.sendBroadcast(update)
        // AppDatabase.kt:29: the database name is hidden (""), so Room refuses to build AppDatabase
        val error = runCatching { shadowOf(Looper.getMainLooper()).idle() }.exceptionOrNull()
        assertTrue(error is IllegalArgumentException && error.message!!.contains("empty name"))
    }

    @Test
    fun widgetAdapterRendersGivenGamesAndTapsOpenTrampoline() {
        // Two records for three slots, so the third tap is expected to carry an empty gameAppId.
        AccountManager.getInstance().saveGameWidgets(listOf(
            GameWidgetBean(prdId = "g1", productName = "Game One", describeContent = "<b>win</b>"),
            GameWidgetBean(prdId = "g2", productName = "Game Two")))
        val manager = AppWidgetManager.getInstance(app)
        // Binding id 5 to the provider lets the shadow manager keep the views the adapter pushes
        // for that id, so getViewFor can return them.
        shadowOf(manager).bindAppWidgetId(5, ComponentName(app, GameAppWidgetProvider::class.java))
        GameAppWidgetAdapter(5).update(app, manager, WidgetConfigEntity(5, AddWidgetRequestCode.GAME_ENTRY.code))
        // The view for id 5 may appear only after queued work runs, so the test idles until it
        // exists instead of reading it at once.
        HomeTestSupport.idleUntil { shadowOf(manager).getViewFor(5) != null }
        val view = shadowOf(manager).getViewFor(5)
        assertNotNull(view.findViewById<android.widget.ImageView>(R.id.ivGame)!!.drawable)
        assertEquals("g1", tapEvent(view, R.id.vGame1).gameAppId)
        assertEquals("Game Two", tapEvent(view, R.id.vGame2).gameName)
        assertEquals("", tapEvent(view, R.id.vGame3).gameAppId)
    }

    @Test
    fun serviceStartsButStopsAtHiddenServiceName() {
        // startGameService only records the start; Robolectric does not create the service, so the
        // test builds it from the recorded intent to run its create step.
        NotificationHelper.startGameService(app)
        val started = shadowOf(app).nextStartedService
        assertEquals(GameForegroundService::class.java.name, started.component!!.className)
        // GameForegroundService.kt:100: getSystemService("") (hidden name) gives null; the cast to NotificationManager throws
        val error = runCatching { Robolectric.buildService(GameForegroundService::class.java, started).create() }.exceptionOrNull()
        assertTrue(error is NullPointerException)
        // The stack-frame check ties the NullPointerException to the getSystemService cast in
        // GameForegroundService, so an exception from anywhere else fails the test.
        assertTrue(error!!.stackTrace.any { it.fileName == "GameForegroundService.kt" && it.lineNumber == 100 })
    }
}
