package com.daltatix.yhyyb.game.bussiness.dualprocess

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.biz.base.model.AccountManager
import com.biz.base.model.IVerifyService
import com.biz.base.model.ProgressCallback
import com.biz.base.model.RemoteGameService
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessActivity
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessFragment
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessService
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.WebBridgeInterfaceImp
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeService
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * With the server's dual-process switch on, a game starts in the game-process activity, which opens the main-process
 * overlay; a bridge call crosses RemoteGameService to GameBridgeService, reaches the overlay's proxy and comes back.
 */
@RunWith(RobolectricTestRunner::class)
class DualProcessGameTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Starts a game with the switch on; returns its game-process activity and the main-process overlay it opened. */
    private fun startDualProcessGame(): Pair<GameProcessActivity, GameBusinessActivity> {
        val launcher = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // the switch's keys are hidden (""), so the config the splash saves holds it under ""
        AccountManager.getInstance().saveConfigJson(JSONObject().put("", JSONObject().put("", true)))
        assertTrue(GameContainerController.instance.isUseDualProcess())

        GameContainerController.instance.startGame("g1", "Game")
        val gameIntent = shadowOf(launcher).nextStartedActivity
        assertEquals(GameProcessActivity::class.java.name, gameIntent.component?.className)

        val gameProcess = Robolectric.buildActivity(GameProcessActivity::class.java, gameIntent).setup().get()
        val overlayIntent = shadowOf(gameProcess).nextStartedActivity
        assertEquals(GameBusinessActivity::class.java.name, overlayIntent.component?.className)
        val overlay = Robolectric.buildActivity(GameBusinessActivity::class.java, overlayIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return gameProcess to overlay
    }

    @Test
    fun dualProcessGameStartsAndItsBridgeCallCrossesToTheMainProcess() {
        val (gameProcess, overlay) = startDualProcessGame()
        // BroadcastSender.kt:16-17 (action and data hidden): the game process never hears the overlay, so makes no page
        assertTrue(gameProcess.supportFragmentManager.fragments.isEmpty())

        val service = Robolectric.setupService(GameBridgeService::class.java)
        val remote = RemoteGameService.RemoteGameServiceStub.asInterface(service.onBind(Intent(app, GameBridgeService::class.java)))
        val key = overlay.toString()
        assertTrue(remote.isReady(key))
        val answers = mutableListOf<String?>()
        val callback = object : ProgressCallback.Stub() {
            override fun complete(path: String?) { answers += path }
            override fun setProgressData(data: String?) {}
        }
        // dualprocess/game/WebBridgeInterfaceImp.kt:196 sends the method name "" (hidden): GameBridgeService.kt:82 finds no such method
        remote.call(key, "", "{}", callback)
        remote.call(key, "checkAntiAddictionPage", "{}", callback)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, answers.size)
        assertEquals(0, JSONObject(answers[0]!!).optInt(""))
    }

    @Test
    fun overlayReceiverIsNotExported() {
        val (_, overlay) = startDualProcessGame()
        // the game-process events the overlay listens for are for this app only
        val receiver = shadowOf(app).registeredReceivers.single { it.intentFilter.hasCategory(overlay.toString()) }
        assertTrue(receiver.flags and Context.RECEIVER_NOT_EXPORTED != 0)
    }

    @Test
    fun gameBridgeTakesTheNewBinderWhenTheServiceProcessRestarts() {
        val (_, overlay) = startDualProcessGame()
        // an unattached page has no activity to bind with: bindGameService only takes the key
        val bridge = WebBridgeInterfaceImp(app, GameProcessFragment()).apply { bindGameService(overlay.toString()) }
        val name = ComponentName(app, GameBridgeService::class.java)
        val intent = Intent(app, GameBridgeService::class.java)
        bridge.onServiceConnected(name, Robolectric.setupService(GameBridgeService::class.java).onBind(intent))
        // the service process dies and the system binds again with a new binder
        bridge.onServiceDisconnected(name)
        bridge.onServiceConnected(name, Robolectric.setupService(GameBridgeService::class.java).onBind(intent))
        assertNotNull(bridge.callRemoteSync("gameDetailInfo", "{}"))
    }

    @Test
    fun overlayAsksTheGameProcessAgainWhenItsServiceReconnects() {
        val (_, overlay) = startDualProcessGame()
        val fragment = overlay.supportFragmentManager.fragments.filterIsInstance<GameBusinessFragment>().single()
        val asked = mutableListOf<String?>()
        val gameProcess = object : IVerifyService.VerifyServiceStub() {
            override fun isAllowed(packageName: String?) = false.also { asked += packageName }
        }
        val name = ComponentName(app, GameProcessService::class.java)
        // the game process dies and the system binds again, twice
        repeat(2) {
            fragment.onServiceDisconnected(name)
            fragment.onServiceConnected(name, gameProcess)
        }
        assertEquals(2, asked.size)
    }
}
