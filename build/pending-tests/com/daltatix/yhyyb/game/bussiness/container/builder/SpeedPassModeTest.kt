package com.daltatix.yhyyb.game.bussiness.container.builder

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.biz.base.model.GameInfo
import com.biz.base.model.GameSdkConfig
import com.biz.base.model.HostBridgeImpl
import com.biz.base.model.RewardConfig
import com.biz.base.model.TaskInfo
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J25: a speed-pass game gets its builder from GameContainerFragment; after a ranked run its offer to play again, confirmed, restarts the game. */
@RunWith(RobolectricTestRunner::class)
class SpeedPassModeTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        stopKoin()
        GameBusinessSdk.preInit(app)
        GameBusinessSdk.init(app, GameSdkConfig.Builder().setHostBridge(HostBridgeImpl()).build())
    }

    @Test
    fun playAgainOfferConfirmedRestartsTheGame() {
        val intent = Intent(app, GameBusinessActivity::class.java).putExtra("", "")
        val activity = Robolectric.buildActivity(GameBusinessActivity::class.java, intent).setup().get()
        val fragment = activity.getGameFragment()!!
        val info = GameInfo("g2", "Game", GameInfo.ReaderConfig(zoomLevel = 0.5, isAdEnabled = true))
        fragment.onRequestGameSuccess(info)
        val builder = fragment.uiBuilder as SpeedPassOutsideGameUIBuilder
        info.settings!!.adConfig.isEnabled = true

        builder.onCloseEvent(info, RewardConfig(true, TaskInfo(null, null, 0, "", null), startTask = null, endTask = null, rankOffset = 1))
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Game", activity.intent.getStringExtra(""))
    }
}
