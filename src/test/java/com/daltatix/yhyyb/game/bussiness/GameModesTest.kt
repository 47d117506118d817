/*
 * Exercises game-container pieces directly rather than through the game screen: which bridge
 * OutsideGameBridge.createBridge picks, the red-packet balance view, a one-shot rewarded video,
 * GameEventQueue's handling of interaction-ad events, the offline-resource interceptor chain and
 * MemoryMonitor snapshots. Two tests change process-wide state held by AccountManager, the user
 * info cache and the config JSON, and put back a default value afterwards so later tests do not
 * inherit it. The no-op listener is shared by the createBridge calls.
 */
package com.daltatix.yhyyb.game.bussiness

import android.net.Uri
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.biz.base.model.AccountInfo
import com.biz.base.model.AccountManager
import com.biz.base.model.AdReport
import com.biz.base.model.ClickAction
import com.biz.base.model.GameBridgeHandler
import com.biz.base.model.GameInfo
import com.biz.base.model.GameSdkManager
import com.biz.base.model.MemorySnapshot
import com.biz.base.model.OfflineResourceInterceptor
import com.biz.base.model.RedBagReward
import com.biz.base.model.RequestInterceptorChain
import com.biz.base.model.RewardConfig
import com.biz.base.model.RewardInfo
import com.biz.base.model.TaskProgress
import com.biz.base.model.TaskValue
import com.biz.base.model.UserInfo2
import com.blankj.utilcode.util.Utils
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.container.bridge.OutsideGameBridge
import com.daltatix.yhyyb.game.bussiness.container.bridge.RedPacketOutsideBridge
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.event.ShowInteractionAdEvent
import com.daltatix.yhyyb.game.bussiness.utils.MemoryMonitor
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import com.daltatix.yhyyb.home.HomeTestSupport.waitFor

/** Red-packet mode, ads in games, offline packages, telemetry. */
@RunWith(RobolectricTestRunner::class)
class GameModesTest {
    /**
     * No-op callbacks: createBridge takes a listener, but these tests only check which bridge type
     * comes back.
     */
    private val listener = object : OutsideGameBridge.EventListener {
        override fun onSyncTaskBegin(accountInfo: AccountInfo) {}
        override fun onSyncTaskSuccess(rewardConfig: RewardConfig) {}
        override fun onSyncTaskEnd(taskValue: TaskValue) {}
        override fun onVideoAdGetReward(reward: RedBagReward) {}
    }

    @Test
    fun redPacketGameGetsItsBridgeAndShowsItsBalance() {
        // With gameType 1, createBridge returns a RedPacketOutsideBridge, as the next assertion
        // checks; redBagBalance 1.25 is the value the money text is checked against.
        val config = GameInfo.ReaderConfig(zoomLevel = 0.0, isKeepScreenOn = true,
            taskProgress = TaskProgress(gameType = 1, maxCheckpoint = 2, nextCheckpoint = 3, redBagBalance = 1.25))
        val info = GameInfo("g1", "Game", config)
        assertTrue(OutsideGameBridge.createBridge(info, "tag", listener) is RedPacketOutsideBridge)
        Utils.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val parent = FrameLayout(activity)
        val builder = RedPacketOutsideGameUIBuilder(activity, "tag", object : RedPacketOutsideGameUIBuilder.RedPacketListener {
            override fun onRewardClaimed(rewardText: String, ballNum: Int) {}
            override fun onRewardDismissed() {}
        })
        // attachView puts the builder's views into parent, and onUpdate fills them from info.
        builder.attachView(parent, info)
        builder.onUpdate(info)
        // Worked example: a balance of 1.25 is shown as 1.2, not 1.3, so a half in the second
        // decimal is not rounded up.
        assertEquals("1.2", parent.findViewById<TextView>(R.id.tvMoney)!!.text.toString())
    }

    @Test
    fun usersUnderReviewGetTheBridgeThatFreesEveryAd() {
        GameSdkManager.getInstance().initSdk(RuntimeEnvironment.getApplication())
        // The audit flag is set only around createBridge and reset to a default UserInfo2 before
        // the assertion, so the bridge type checked is the one chosen at creation.
        AccountManager.getInstance().saveUserInfoCache(UserInfo2(appStoreAuditSwitch = true))
        val bridge = OutsideGameBridge.createBridge(GameInfo("g1", "Game", GameInfo.ReaderConfig(zoomLevel = 0.0, isKeepScreenOn = true)), "tag", listener)
        AccountManager.getInstance().saveUserInfoCache(UserInfo2())
        assertTrue(bridge is GameBridgeHandler)
    }

    @Test
    fun rewardedVideoInGameReportsItsReward() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var rewarded = false
        // The ad chains itself: loadAd leads to onVideoAdLoaded, which shows the ad in the same
        // activity, and only onAdSuccess sets rewarded. The failure and close callbacks do
        // nothing, so a failed load leaves waitFor to time out.
        object : OnceVideoAdSupport() {
            override fun onAdClosed(adInfo: AdReport?, isCompleted: Boolean) {}
            override fun onVideoAdLoaded() { showInActivity(activity, "unit") }
            override fun onVideoAdFailed(msg: String?) {}
            override fun onAdSuccess(info: RewardInfo) { rewarded = true }
        }.loadAd(activity, "unit", "task", "1")
        assertTrue(waitFor { rewarded })
    }

    @Test
    fun droppingATimedOutInteractionAdDoesNotRunTheRunningEventAgain() {
        // the switch that drops timed-out interaction ads; its keys are hidden ("")
        AccountManager.getInstance().saveConfigJson(JSONObject().put("", JSONObject().put("", true)))
        try {
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            var runs = 0
            // Never calls done, so the queue is never told that it finished; runs counts how often
            // the queue executes it.
            val running = object : ClickAction() {
                override fun shortcut() = "running"
                override fun execute(done: () -> Unit) { runs++ }
                override fun isSameEvent(other: ClickAction) = false
                override fun isReplaceable() = false
            }
            val queue = GameEventQueue("tag")
            queue.addEvent(running)
            // ad1 is queued behind the running event.
            queue.addEvent(ShowInteractionAdEvent(activity, "ad1") { _, _, _ -> })
            waitFor(11_000) { false } // past the interaction ad's time in the queue
            // Adding ad2 after the wait makes the queue handle the timed-out ad1; the assertion
            // checks that this drop does not execute the running event a second time.
            queue.addEvent(ShowInteractionAdEvent(activity, "ad2") { _, _, _ -> })
            assertEquals(1, runs)
        } finally {
            // Runs even when the test fails, so the switch does not stay on for later tests.
            AccountManager.getInstance().saveConfigJson(JSONObject())
        }
    }

    @Test
    fun offlinePackageAnswersFromTheUnpackedFolderAndPassesOthersOn() {
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "pkg").apply { mkdirs() }
        File(dir, "main.js").writeText("game()")
        // The interceptor maps the URL prefix to the folder, so a request for main.js under that
        // prefix resolves to dir/main.js.
        val chain = RequestInterceptorChain(listOf(OfflineResourceInterceptor("http://games.test/g1/", dir.path + "/")))
        fun request(url: String) = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        val hit = chain.call(request("http://games.test/g1/main.js"))
        assertEquals("game()", hit!!.data.bufferedReader().readText())
        // A URL outside the prefix gets null from the chain, meaning no interceptor answered.
        assertNull(chain.call(request("http://other.test/x.js")))
    }

    @Test
    fun memoryMonitorHandsOutSnapshots() {
        var snapshot: MemorySnapshot? = null
        // The listener keeps the snapshot and ignores its second argument.
        val monitor = MemoryMonitor(CoroutineScope(Dispatchers.Main)).apply { listener = { s, _ -> snapshot = s } }
        monitor.start(10)
        assertTrue(waitFor { snapshot != null })
        // Stopped once a snapshot arrives, so the monitor does not keep running after the test.
        monitor.stop()
    }
}
