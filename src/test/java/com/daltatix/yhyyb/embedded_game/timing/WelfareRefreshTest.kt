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
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

/** The timed refresh fetches the widget games, keeps them and signals the notification and widgets. */
@RunWith(RobolectricTestRunner::class)
class WelfareRefreshTest {
    private fun refresh(): Boolean {
        var done = false
        CoroutineScope(Dispatchers.Main).launch(start = CoroutineStart.UNDISPATCHED) {
            NotificationWidgetsTimingManager.requestEventsFlow.first(); done = true
        }
        NotificationWidgetsTimingManager.requestAppWidgetNotification()
        HomeTestSupport.idleUntil { done }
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
        // A bound socket that never listens: a connect to its port is refused, and no server in the other test fork can take it.
        Socket().use { held ->
            held.bind(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0))
            System.setProperty("app.server", "http://127.0.0.1:${held.localPort}/")
            try {
                assertTrue(refresh())
                assertEquals("old", AccountManager.getInstance().getGameWidgets().single().prdId)
            } finally {
                System.clearProperty("app.server")
            }
        }
    }
}
