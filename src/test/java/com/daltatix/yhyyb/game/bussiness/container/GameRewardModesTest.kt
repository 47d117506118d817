/*
 * Builds the business game screen with a fragment, loads a GameInfo through the fragment's bridge
 * proxy, and checks what each reader config leads to. An offline config yields the enhanced red
 * packet builder and an ad-enabled one the speed pass builder; the props scene manager, the exit
 * dialog and the feed ad container are checked too. Every screen test goes through openGame, then
 * reaches the chosen builder through fragment.uiBuilder. A stub server made with each test
 * instance answers the page's requests. Dialogs appear only after the main looper is idled and are
 * driven by clicking views in the latest dialog.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.biz.base.model.AppProduct
import com.biz.base.model.CacheEntry
import com.biz.base.model.GameInfo
import com.biz.base.model.GameStorage
import com.biz.base.model.JsCallback
import com.biz.base.model.RewardConfig
import com.biz.base.model.RewardData
import com.biz.base.model.RewardData2
import com.biz.base.model.SceneConfig
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.container.builder.EnhancedRedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.SpeedPassOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.props.PropsSceneManager
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.fragment.GameBusinessFragment
import com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket.EnhancedRedPacketSidebarEnter
import com.daltatix.yhyyb.home.HomeTestSupport.startServer
import com.daltatix.yhyyb.home.HomeTestSupport.stopServer
import com.daltatix.yhyyb.home.HomeTestSupport.waitFor
import com.lxj.xpopup.core.BasePopupView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Loading a game picks each reward mode's bridge and UI builder from the game's config; the builder's first dialog then runs. */
@RunWith(RobolectricTestRunner::class)
class GameRewardModesTest {
    /**
     * This is a getter, not a stored value, so it resolves to the application of whichever test is
     * running.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * A base config with no start or end task. Tests copy it and change one field, such as
     * maxAmount or rankOffset, to steer which close-event dialog opens.
     */
    private val closed = RewardConfig(true, RewardConfig.TaskInfo(0, "", ""), startTask = null, endTask = null)
    /**
     * Set only by openGame; tests that read it (the props manager key, the intent, isFinishing)
     * must call openGame first.
     */
    private lateinit var activity: GameBusinessActivity
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, stopped
     * in tearDown. Its default answer is an empty object unless a test replaces it.
     */
    private val server = startServer("{}")

    @After
    fun tearDown() = stopServer(server)

    /** The game screen with its fragment under a run type that requests no game (launch extras share one hidden key),
     *  loading the game with its config handed in (a served config is read under hidden keys). */
    private fun openGame(config: GameInfo.ReaderConfig): Pair<GameContainerFragment, GameInfo> {
        // Whatever the launch extra makes the activity do, the game under test is the g2 info
        // loaded below.
        activity = Robolectric.buildActivity(GameBusinessActivity::class.java,
            Intent(app, GameBusinessActivity::class.java).putExtra("", "g0")).setup().get()
        val fragment = GameBusinessFragment().apply { arguments = bundleOf("" to "g0") }
        // commitNow attaches the fragment and builds its view at once, so the proxy and the view
        // lookups work straight after.
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitNow()
        val info = GameInfo("g2", "Game", config)
        // gameInfo is assigned before loadGame runs. The same object is returned so tests can hand
        // it to onCloseEvent or change its settings.
        fragment.bridgeInterfaceProxy.gameInfo = info
        fragment.bridgeInterfaceProxy.loadGame(info, config)
        return fragment to info
    }

    @Test
    fun enhancedRedPacketModeOpensItsDailyCashAndExitDialogs() {
        val (fragment, info) = openGame(GameInfo.ReaderConfig(zoomLevel = 0.5, isOffline = true))
        val builder = fragment.uiBuilder as EnhancedRedPacketOutsideGameUIBuilder
        // GameEnhancedRedPacketDailyCashDialog.kt:153: the dialog's mask colour is hidden, Color.parseColor("") throws
        assertThrows(StringIndexOutOfBoundsException::class.java) {
            // The assertion passes only if onCloseEvent reaches that dialog synchronously, on the
            // test thread.
            builder.onCloseEvent(info, closed.copy(maxAmount = RewardConfig.MaxAmount("1.5")))
        }
        // its exit dialog, answered "exit", leaves the game
        fragment.requireView().findViewById<View>(R.id.customModelContainer)!!.findViewById<View>(R.id.ivMore)!!.performClick()
        // Idling runs whatever the click posted, so the exit dialog is showing before ShadowDialog
        // is asked for the latest one.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvExit)!!.performClick()
        // isFinishing becomes true once finish() is called, so choosing exit must finish the
        // activity within the click.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun enhancedRedPacketPageSyncsWithTheServerAndAsksThePropsScenes() {
        // Unlike the other tests, this config sets lastReadTime, and the video check below depends
        // on it.
        val (fragment, _) = openGame(GameInfo.ReaderConfig(zoomLevel = 0.5, isOffline = true, lastReadTime = -1))
        val builder = fragment.uiBuilder as EnhancedRedPacketOutsideGameUIBuilder
        val answers = mutableListOf<JSONObject>()
        // the server's answer goes back to the page and on to the piggy bank
        fragment.bridgeInterfaceProxy.syncTask(JSONObject()) { answers += it }
        // Once this wait ends, the page's callback has also run, because answers is read straight
        // after without waiting again.
        assertTrue(waitFor { builder.currentProgress != null })
        // single() also checks that the page got exactly one answer.
        assertEquals(1, answers.single().optInt(""))
        // past its ad-free time a video asks the props scenes, which hold no props yet
        fragment.bridgeInterfaceProxy.canFreeVideoAd(JSONObject()) { answers += it }
        // This answer is read without waiting, so canFreeVideoAd must answer synchronously. The
        // default of true means a missing field fails; only an explicit false passes.
        assertFalse(answers[1].optBoolean("", true))
    }

    @Test
    fun speedPassPlayAgainOfferConfirmedRestartsTheGame() {
        val (fragment, info) = openGame(GameInfo.ReaderConfig(zoomLevel = 0.5, isAdEnabled = true))
        val builder = fragment.uiBuilder as SpeedPassOutsideGameUIBuilder
        // settings must be non-null after loadGame, and the ad switch is forced on there as well
        // as in the reader config.
        info.settings!!.adConfig.isEnabled = true
        // rankOffset 1 on the closed config is what brings up the play-again offer.
        builder.onCloseEvent(info, closed.copy(rankOffset = 1))
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming restarts the game through the activity's intent, which is read back: its
        // extra must then hold the game's name.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Game", activity.intent.getStringExtra(""))
    }

    @Test
    fun wonPropsAreKeptAndShownButNotHandedOutWithoutScenes() {
        openGame(GameInfo.ReaderConfig(zoomLevel = 0.5, isOffline = true))
        // The manager is registered under the activity's toString, so it is found only while that
        // activity's game is loaded.
        val manager = getPropsSceneManager(activity.toString())!!
        // propsNum 2 gives two stored entries, as loadProps shows, and makes the red point
        // visible.
        manager.addRandomProps(4, RewardData2.PropsInfo(propsExpireTime = 3600, propsName = "hammer", propsNum = 2))
        assertEquals(2, manager.loadProps().size)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.redPoint)!!.visibility)

        var answer: JSONObject? = null
        // With no scenes loaded, requestProps answers false synchronously and leaves both props in
        // store.
        manager.requestProps { answer = it }
        assertFalse(answer!!.optBoolean("", true))
        assertEquals(2, manager.loadProps().size)
    }

    @Test
    fun propTakenAfterTheLastOneExpiredStillAnswersThePage() {
        // the served history holds a scene of type 1 (its keys are hidden, "")
        server.setDefault("""{"": [{"": 1}]}""")
        // Made directly with its own key, not through getPropsSceneManager, so no game screen is
        // needed.
        val manager = PropsSceneManager("props")
        var scenesLoaded = false
        manager.setListener(object : PropsSceneManager.SceneListener {
            override fun onSceneType2Detected(index: Int, gameInfo: GameInfo, scene: SceneConfig, data: RewardData?) {}
            override fun onSceneType3Detected(index: Int, gameInfo: GameInfo, scene: SceneConfig, data: RewardData?) {}
            override fun onSceneType4Detected(index: Int, gameInfo: GameInfo, scene: SceneConfig, data: RewardData?) {}
            // onPropsChanged is the signal that the scenes have loaded, and waitFor watches for
            // it.
            override fun onPropsChanged(changed: Boolean, propsList: List<CacheEntry>) { scenesLoaded = true }
            override fun onRequestProps(index: Int, gameInfo: GameInfo, propsList: List<CacheEntry>, callback: JsCallback) {
                // Overwriting the stored props with an empty list inside the callback makes the
                // last prop disappear between the request and the page's answer.
                GameStorage.saveString("[]") // the last prop expires before the page answers
                callback.callback(JSONObject().put("", true))
            }
        })
        manager.start(GameInfo("g2", "Game", GameInfo.ReaderConfig(zoomLevel = 0.5, isOffline = true)))
        assertTrue(waitFor { scenesLoaded })
        manager.addRandomProps(1, RewardData2.PropsInfo(propsExpireTime = 3600, propsName = "hammer", propsNum = 1))
        val answers = mutableListOf<JSONObject>()
        manager.requestProps { answers += it }
        // The page's true answer must still come back exactly once, even though the prop list is
        // empty by then.
        assertTrue(answers.single().optBoolean(""))
    }

    @Test
    fun exitDialogShortcutAsksForItsRewardInsteadOfLeaving() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val calls = mutableListOf<String>()
        // The callback writes both exit and rewards into one list, so the check covers the reward
        // string and the absence of exit together.
        GameExitMoreDialog.show(host, GameInfo("g2", "Game", GameInfo.ReaderConfig(zoomLevel = 0.5)), "0.3", 1,
            object : GameExitMoreDialog.ExitCallback {
                override fun onExit() { calls += "exit" }
                override fun onGameClick(game: AppProduct) {}
                override fun onShortcutReward(reward: String) { calls += reward }
            })
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvShortcut)!!.performClick()
        assertEquals(listOf("0.3"), calls)
    }

    @Test
    fun feedAdFrameSpansTheAdLayerWhateverThePagesPosition() {
        val (fragment, _) = openGame(GameInfo.ReaderConfig(zoomLevel = 0.5, isOffline = true))
        // the page's position (hidden key "") must not become the frame's width
        fragment.bridgeInterfaceProxy.loadAdView(JSONObject().put("", 300)) {}
        // The frame is added on the main looper, so it is idled before the container's first child
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val frame = fragment.requireView().findViewById<ViewGroup>(R.id.feedAdContainer)!!.getChildAt(0)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.layoutParams.width)
    }

    @Test
    fun feedAdStillQueuedWhenThePlayerLeavesIsNotShown() {
        val (fragment, _) = openGame(GameInfo.ReaderConfig(zoomLevel = 0.5, isOffline = true))
        // Idling here first clears the work left by openGame, so the tasks stepped below belong to
        // the ad load.
        val looper = shadowOf(Looper.getMainLooper()).apply { idle() }
        var answers = 0
        fragment.bridgeInterfaceProxy.loadAdView(JSONObject()) { answers++ }
        // the ad answers "loaded" and queues its showing; the game is left before that runs
        repeat(10) { if (answers == 0) looper.runOneTask() }
        // commitNow removes the fragment before idle gets to the queued show.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        looper.idle()
        // no second answer ("shown") reaches the page
        assertEquals(1, answers)
    }

    @Test
    fun enhancedRedPacketSidebarOfANewGameLoadsAgain() {
        val (fragment, _) = openGame(GameInfo.ReaderConfig(zoomLevel = 0.5, isOffline = true))
        val builder = fragment.uiBuilder as EnhancedRedPacketOutsideGameUIBuilder
        val enter = fragment.requireView().findViewById<EnhancedRedPacketSidebarEnter>(R.id.sidebarEnter)!!
        // The sidebar's handler is called directly, not through performClick.
        enter.onClick!!.onClick(enter)
        // The predicate never holds, so waitFor only lets time pass while the popup loads and
        // shows.
        waitFor(2000) { false }
        val shown = ShadowDialog.getLatestDialog()
        (shown.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as BasePopupView).dismiss()
        // The popup must be closed before the builder enters again.
        assertTrue(waitFor { !shown.isShowing })
        builder.onEnter()
        // Counting requests before the second tap makes the check require a new request, not the
        // one from the first opening.
        val asked = server.requests.size
        enter.onClick!!.onClick(enter)
        assertTrue(waitFor { server.requests.size > asked })
    }
}
