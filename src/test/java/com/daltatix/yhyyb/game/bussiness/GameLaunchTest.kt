package com.daltatix.yhyyb.game.bussiness

import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.core.os.bundleOf
import com.biz.base.model.GameInfo
import com.biz.base.model.GameSdkManager
import com.biz.base.model.OfflineResourceInterceptor
import com.biz.base.model.RequestInterceptorChain
import com.biz.base.model.TaskProgress
import com.biz.stub.StubServer
import com.blankj.utilcode.util.Utils
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp
import com.daltatix.yhyyb.game.bussiness.db.GameBusinessDatabase
import com.daltatix.yhyyb.game.bussiness.fragment.GameBusinessFragment
import com.daltatix.yhyyb.game.bussiness.widget.RedPacketProcessProgressView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import java.io.File
import com.daltatix.yhyyb.home.HomeTestSupport.waitFor

/** Launch, game screen, JS bridge, red-packet mode, in-game ads, offline packages. */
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

    /** Starts the game the way the app does (the launch extras share one hidden key, so id and name go in empty). */
    private fun startGame(): Intent {
        Robolectric.buildActivity(ComponentActivity::class.java).setup()
        GameSdkManager.getInstance().startGame("", "")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started = app.nextStartedActivity
        assertTrue(waitFor { started = started ?: app.nextStartedActivity; started != null })
        return started!!
    }

    /** The game screen as the app builds it, with its fragment's arguments given under a run type that asks for no game. */
    private fun openGame(): GameBusinessFragment {
        val intent = startGame().putExtra("", "test")
        val activity = Robolectric.buildActivity(GameBusinessActivity::class.java, intent).setup().get()
        val fragment = GameBusinessFragment().apply { arguments = bundleOf("" to "test") }
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitNow()
        return fragment
    }

    private fun web(fragment: GameBusinessFragment) = fragment.mWebView!!.view as WebView

    /** Calls [method] the way the page's script does (window._dsbridge.call) and returns the script run in answer. */
    private fun callFromPage(fragment: GameBusinessFragment, method: String, data: JSONObject, cb: String = "cb", done: (String) -> Boolean = { true }): String {
        val web = web(fragment)
        val js = shadowOf(web).getJavascriptInterface("_dsbridge")
        js.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(js, method, JSONObject().put("data", data).put("_dscbstub", cb).toString())
        waitFor { shadowOf(web).lastEvaluatedJavascript?.let(done) == true }
        return shadowOf(web).lastEvaluatedJavascript ?: ""
    }

    /** The script that hands [answer] to the page's callback [cb]. */
    private fun reply(answer: Any, cb: String = "cb") = "window.$cb(" + JSONObject.quote(JSONObject().put("", answer).toString()) + ")"

    /** The game modes are read from the server's config under hidden keys (GameInfo.kt:155-222): tests hand the config in. */
    private fun loadGame(fragment: GameBusinessFragment, config: GameInfo.ReaderConfig): GameInfo {
        val info = GameInfo("g1", "Game", config)
        fragment.bridgeInterfaceProxy.gameInfo = info
        fragment.bridgeInterfaceProxy.loadGame(info, config)
        assertTrue(waitFor { shadowOf(web(fragment)).lastLoadedUrl == config.layoutTemplate })
        return info
    }

    /** A red-packet game, launched: its progress view shows. */
    private fun openRedPacketGame() = openGame().also { fragment ->
        loadGame(fragment, GameInfo.ReaderConfig(zoomLevel = 0.0, layoutTemplate = base + "rp.html", isKeepScreenOn = true,
            taskProgress = TaskProgress(gameType = 1, nextCheckpoint = 2)))
        callFromPage(fragment, "finishGameLaunch", JSONObject())
    }

    @Test
    fun startGameOpensTheGameScreenWhichStopsAtTheHiddenTipsColour() {
        val intent = startGame()
        assertEquals(GameBusinessActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(GameBusinessActivity::class.java, intent)
        val error = runCatching { controller.setup() }.exceptionOrNull()
        // The game id is read under a hidden key (GameBusinessActivity.kt:28), so the fragment asks for an empty
        // game and its error dialog stops at Color.parseColor("") (GameAbnormalTipsDialog.kt:40).
        assertTrue(error is StringIndexOutOfBoundsException)
        assertEquals("GameAbnormalTipsDialog.kt", error!!.stackTrace.first { it.className.contains("GameAbnormal") }.fileName)
        val fragment = controller.get().getGameFragment() as GameBusinessFragment
        assertTrue(fragment.bridgeInterface is WebBridgeInterfaceImp)
        assertTrue(shadowOf(web(fragment)).getJavascriptInterface("_dsbridge") != null)
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun requestedGameLoadsThePageTheServerNames() {
        val fragment = openGame()
        val page = base + "game.html"
        server.enqueue(JSONObject().put("", page).toString())
        fragment.bridgeInterfaceProxy.dispatchGameState("", GameInfo.factory.create("g1", "Game"))
        assertTrue(waitFor { shadowOf(web(fragment)).lastLoadedUrl == page })
        assertEquals("g1", fragment.bridgeInterfaceProxy.gameInfo!!.rawName)
    }

    @Test
    fun bridgeCallFromThePageComesBackThroughItsCallback() {
        val fragment = openGame()
        assertTrue(callFromPage(fragment, "checkAntiAddictionPage", JSONObject()).contains(reply(0)))
    }

    @Test
    fun redPacketGameShowsItsProgressAndSyncsTasksWithTheServer() {
        val fragment = openRedPacketGame()
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.vRedPacketFloat)!!.visibility)
        assertTrue(callFromPage(fragment, "syncTask", JSONObject()) { it.contains("cb(") }.contains(reply(1)))
        assertTrue(server.requests.isNotEmpty())
    }

    @Test
    fun systemConfigFromTheServerReachesThePage() {
        val fragment = openRedPacketGame()
        server.setDefault(JSONObject().put("theme", "dark").toString())
        assertTrue(callFromPage(fragment, "getSystemConfig", JSONObject(), "cfg") { it.contains("cfg(") }.contains("dark"))
    }

    @Test
    fun alertFromTheGamePageIsConfirmedSoItsScriptGoesOn() {
        val fragment = openGame()
        var confirmed = false
        val result = JsResult(object : JsResult.ResultReceiver {
            override fun onJsResultComplete(result: JsResult) { confirmed = result.result }
        })
        assertTrue(shadowOf(web(fragment)).webChromeClient!!.onJsAlert(web(fragment), base, "hi", result))
        assertTrue(confirmed)
    }

    @Test
    fun redPacketProgressTappedIsAClickAndSlowlyDraggedIsNot() {
        val fragment = openRedPacketGame()
        val view = fragment.requireView().findViewById<RedPacketProcessProgressView>(R.id.vRedPacketFloat)!!
        var clicks = 0
        view.onClick = View.OnClickListener { clicks++ }
        fun touch(action: Int, y: Float) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 100f)
        touch(MotionEvent.ACTION_UP, 100f)
        assertEquals(1, clicks)
        // each step is below the touch slop, the whole drag well past it
        touch(MotionEvent.ACTION_DOWN, 100f)
        for (y in 102..160 step 2) touch(MotionEvent.ACTION_MOVE, y.toFloat())
        touch(MotionEvent.ACTION_UP, 160f)
        assertEquals(1, clicks)
    }

    @Test
    fun videoAdFromAnOasasGameReportsBackUntilClosed() {
        val fragment = openGame()
        loadGame(fragment, GameInfo.ReaderConfig(zoomLevel = 0.0, layoutTemplate = base + "oasas.html", columnCount = 1))
        assertTrue(callFromPage(fragment, "displayVideoAd", JSONObject()) { it.contains(":6}") }.contains(reply(6)))
    }

    /** Ads of a plain game (the ad paths red-packet games share): every step answers under the one hidden key. */
    @Test
    fun adsInAPlainGameComeBackFromTheAdStandIn() {
        val fragment = openGame()
        loadGame(fragment, GameInfo.ReaderConfig(zoomLevel = 0.0, layoutTemplate = base + "plain.html"))
        fun comesBack(method: String, answer: Any) =
            reply(answer, method).let { r -> callFromPage(fragment, method, JSONObject(), method) { it.contains(r) }.contains(r) }
        assertTrue(comesBack("canFreeVideoAd", false))
        // loaded (1), shown (4), rewarded, closed: the last answer is the closing one's "rewarded"
        assertTrue(comesBack("displayVideoAd", true))
        assertTrue(comesBack("loadAdView", 4))
        assertTrue(comesBack("loadBannerAd", 4))
    }

    @Test
    fun setAppInfoOpensTheOtherGameInTheRunningScreen() {
        val fragment = openGame()
        fragment.bridgeInterfaceProxy.gameInfo = GameInfo("g1", "Game")
        val activity = fragment.requireActivity() as GameBusinessActivity
        GameSdkManager.getInstance().setAppInfo("", "")
        // The screen puts the other game's id and name under the launch extras' one hidden key, so it opens it as
        // startGame does: a new fragment that asks for an empty game and stops at the tips colour.
        val error = runCatching { waitFor { activity.getGameFragment() != null } }.exceptionOrNull()
        assertEquals("GameAbnormalTipsDialog.kt", error!!.stackTrace.first { it.className.contains("GameAbnormal") }.fileName)
    }

    @Test
    fun offlinePackageStopsAtTheHiddenDatabaseName() {
        val fragment = openGame()
        val config = GameInfo.ReaderConfig(zoomLevel = 0.0, layoutTemplate = base + "pkg.html", isNightMode = true)
        fragment.bridgeInterfaceProxy.gameInfo = GameInfo("g1", "Game", config)
        fragment.bridgeInterfaceProxy.loadGame(fragment.bridgeInterfaceProxy.gameInfo!!, config)
        // The package's record is looked up in a database whose name is hidden (GameBusinessDatabase.kt:26): Room
        // refuses the empty name, so the package step ends there (after making the game's folder) and no page loads.
        val loaded = runCatching { waitFor(2000) { shadowOf(web(fragment)).lastLoadedUrl != null } }
        assertTrue(loaded.exceptionOrNull().let { it == null || it is IllegalArgumentException })
        assertFalse(loaded.getOrDefault(false))
        assertTrue(File(RuntimeEnvironment.getApplication().filesDir, "g1").isDirectory)
        assertTrue(runCatching { GameBusinessDatabase.getInstance() }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun offlineInterceptorServesThePackagesFilesAndPassesOthersOn() {
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "pkg").apply { mkdirs(); File(this, "a.js").writeText("go()"); File(parentFile, "b.js").writeText("no()") }
        val chain = RequestInterceptorChain(listOf(OfflineResourceInterceptor(base + "g1/", dir.path + "/")))
        fun request(url: String) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertEquals("go()", chain.call(request(base + "g1/a.js"))!!.data.reader().readText())
        assertNull(chain.call(request(base + "g1/b.js")))
        assertNull(chain.call(request(base + "g1/../b.js")))
    }
}
