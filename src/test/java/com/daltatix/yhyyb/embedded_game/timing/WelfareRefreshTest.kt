/*
 * Runs NotificationWidgetsTimingManager's refresh against a stub server and checks the game list
 * AccountManager keeps afterwards. refresh() subscribes to requestEventsFlow before triggering the
 * request, so each test proves the signal fires; one test serves a list, the other refuses the
 * connection and expects the earlier list to survive.
 */
package com.daltatix.yhyyb.embedded_game.timing

import com.biz.base.model.AccountManager
import com.daltatix.yhyyb.bean.GameWidgetBean
import com.daltatix.yhyyb.home.HomeTestSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The timed refresh fetches the widget games, keeps them and signals the notification and widgets. */
@RunWith(RobolectricTestRunner::class)
class WelfareRefreshTest {
    private fun refresh(): Boolean {
        var done = false
        // UNDISPATCHED runs the coroutine at once up to its first suspension, so the collector is
        // already waiting before the request starts and cannot miss an emission.
        CoroutineScope(Dispatchers.Main).launch(start = CoroutineStart.UNDISPATCHED) {
            NotificationWidgetsTimingManager.requestEventsFlow.first(); done = true
        }
        NotificationWidgetsTimingManager.requestAppWidgetNotification()
        HomeTestSupport.idleUntil { done }
        // Stays false if no emission arrives while idleUntil runs.
        return done
    }

    @Test
    fun servedGamesAreKeptAndRefreshSignalled() {
        val server = HomeTestSupport.startServer("""{"voList":[{"prdId":"g1","productName":"Game One","income":"0.5"}]}""")
        try {
            assertTrue(refresh())
            assertEquals("Game One", AccountManager.getInstance().getGameWidgets().single().productName)
        } finally {
            HomeTestSupport.stopServer(server)
        }
    }

    @Test
    fun failedRequestKeepsPreviousGamesAndStillSignals() {
        AccountManager.getInstance().saveGameWidgets(listOf(GameWidgetBean(prdId = "old")))
        HomeTestSupport.withRefusedServer {
            assertTrue(refresh())
            assertEquals("old", AccountManager.getInstance().getGameWidgets().single().prdId)
        }
    }
}
