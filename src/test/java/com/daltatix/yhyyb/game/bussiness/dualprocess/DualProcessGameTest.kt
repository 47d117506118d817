package com.daltatix.yhyyb.game.bussiness.dualprocess

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.biz.base.model.AccountManager
import com.biz.base.model.ProgressCallback
import com.biz.base.model.RemoteGameService
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessActivity
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeService
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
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

    @Test
    fun dualProcessGameStartsAndItsBridgeCallCrossesToTheMainProcess() {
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
}
