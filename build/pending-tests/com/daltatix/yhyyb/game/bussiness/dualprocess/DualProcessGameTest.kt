package com.daltatix.yhyyb.game.bussiness.dualprocess

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.biz.base.model.GameSdkConfig
import com.biz.base.model.HostBridgeImpl
import com.biz.base.model.ProgressCallback
import com.biz.base.model.RemoteGameService
import com.blankj.utilcode.util.Utils
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessActivity
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeService
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J21: with the dual-process switch on, a game starts in the game-process activity, which opens the main-process
 * overlay; a bridge call crosses RemoteGameService to GameBridgeService, reaches the overlay's proxy and comes back.
 */
@RunWith(RobolectricTestRunner::class)
class DualProcessGameTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        stopKoin()
        Utils.init(app)
        GameBusinessSdk.preInit(app)
        GameBusinessSdk.init(app, GameSdkConfig.Builder().setDebug(true).setHostBridge(HostBridgeImpl()).build())
    }

    @Test
    fun dualProcessGameStartsAndItsBridgeCallCrossesToTheMainProcess() {
        val launcher = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        GameContainerController.instance.setProcessType(2)
        assertTrue(GameContainerController.instance.isUseDualProcess())

        GameContainerController.instance.startGame("g1", "Game")
        val gameIntent = shadowOf(launcher).nextStartedActivity
        assertEquals(GameProcessActivity::class.java.name, gameIntent.component?.className)

        val gameProcess = Robolectric.buildActivity(GameProcessActivity::class.java, gameIntent).setup().get()
        val overlayIntent = shadowOf(gameProcess).nextStartedActivity
        assertEquals(GameBusinessActivity::class.java.name, overlayIntent.component?.className)
        val overlay = Robolectric.buildActivity(GameBusinessActivity::class.java, overlayIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val service = Robolectric.setupService(GameBridgeService::class.java)
        val remote = RemoteGameService.RemoteGameServiceStub.asInterface(service.onBind(Intent(app, GameBridgeService::class.java)))
        val key = overlay.toString()
        assertTrue(remote.isReady(key))
        var answer: String? = null
        remote.call(key, "checkAntiAddictionPage", "{}", object : ProgressCallback.Stub() {
            override fun complete(path: String?) { answer = path }
            override fun setProgressData(data: String?) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, JSONObject(answer!!).optInt(""))
    }
}
