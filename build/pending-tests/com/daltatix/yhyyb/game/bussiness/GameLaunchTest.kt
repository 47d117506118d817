package com.daltatix.yhyyb.game.bussiness

import android.os.Looper
import android.webkit.WebView
import androidx.activity.ComponentActivity
import com.biz.base.model.GameInfo
import com.biz.base.model.GameSdkManager
import com.biz.base.model.WebCallback
import com.biz.stub.StubServer
import com.blankj.utilcode.util.Utils
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp
import com.daltatix.yhyyb.game.bussiness.fragment.GameBusinessFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J19, J20, J22: a game opened through GameSdkManager.startGame, its screen, page and JS bridge. */
@RunWith(RobolectricTestRunner::class)
class GameLaunchTest {
    private val server = StubServer()
    private lateinit var base: String

    @Before
    fun setUp() {
        base = server.start()
        System.setProperty("app.server", base)
        val app = RuntimeEnvironment.getApplication()
        Utils.init(app)
        if (GlobalContext.getOrNull() == null) GameSdkManager.getInstance().attach(app)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("app.server")
        stopKoin()
    }

    private fun waitFor(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Starts the game the way the app does (hidden extra keys: the game name is handed in empty). */
    private fun openGame(): GameBusinessFragment {
        Robolectric.buildActivity(ComponentActivity::class.java).setup()
        GameSdkManager.getInstance().startGame("", "")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started = app.nextStartedActivity
        assertTrue(waitFor { started = started ?: app.nextStartedActivity; started != null })
        assertEquals(GameBusinessActivity::class.java.name, started!!.component!!.className)
        val activity = Robolectric.buildActivity(GameBusinessActivity::class.java, started).setup().get()
        return activity.getGameFragment() as GameBusinessFragment
    }

    @Test
    fun startGameOpensTheGameScreenWithItsWebView() {
        val fragment = openGame()
        assertNotNull(fragment.mWebView)
        assertTrue(fragment.bridgeInterface is WebBridgeInterfaceImp)
    }

    @Test
    fun requestedGameLoadsThePageTheServerNames() {
        val fragment = openGame()
        val page = base + "game.html"
        server.enqueue(JSONObject().put("", page).toString())
        // The launch extras are read under hidden keys, so the app asks for the game with an empty id and
        // stops (GameBusinessFragment.onViewCreated); the test goes on from there with an id.
        fragment.bridgeInterfaceProxy.dispatchGameState("", GameInfo.factory.create("g1", "Game"))
        val web = fragment.mWebView!!.view as WebView
        assertTrue(waitFor { shadowOf(web).lastLoadedUrl == page })
        assertEquals("g1", fragment.bridgeInterfaceProxy.gameInfo!!.rawName)
    }

    @Test
    fun bridgeCallFromThePageObjectComesBackThroughItsCallback() {
        val fragment = openGame()
        var answer: String? = null
        (fragment.bridgeInterface as WebBridgeInterfaceImp).checkAntiAddictionPage(JSONObject(), WebCallback { answer = it })
        assertEquals(0, JSONObject(answer!!).getInt(""))
    }
}
