package com.daltatix.yhyyb.game.bussiness.container.builder

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.biz.base.model.GameInfo
import com.biz.base.model.GameSdkConfig
import com.biz.base.model.HostBridgeImpl
import com.biz.base.model.RewardConfig
import com.biz.base.model.TaskInfo
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameContainerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J24: an offline (enhanced red-packet) game gets its builder from GameContainerFragment; its daily-cash dialog opens the sidebar. */
@RunWith(RobolectricTestRunner::class)
class EnhancedRedPacketModeTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        stopKoin()
        GameBusinessSdk.preInit(app)
        GameBusinessSdk.init(app, GameSdkConfig.Builder().setHostBridge(HostBridgeImpl()).build())
    }

    private fun startFragment(): GameContainerFragment {
        val intent = Intent(app, GameBusinessActivity::class.java).putExtra("", "")
        return Robolectric.buildActivity(GameBusinessActivity::class.java, intent).setup().get().getGameFragment()!!
    }

    @Test
    fun dailyCashDialogOfTheEnhancedModeOpensTheSidebar() {
        val fragment = startFragment()
        val info = GameInfo("g1", "Game", GameInfo.ReaderConfig(zoomLevel = 0.5, isOffline = true))
        fragment.onRequestGameSuccess(info)
        val builder = fragment.uiBuilder as EnhancedRedPacketOutsideGameUIBuilder

        builder.onCloseEvent(info, RewardConfig(true, TaskInfo(null, null, 0, "", null), startTask = null, endTask = null,
            maxAmount = RewardConfig.MaxAmount("1.5")))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("1.5", dialog.findViewById<TextView>(R.id.tvCash).text.toString())

        dialog.findViewById<View>(R.id.ivGo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.rvSideBar))
        assertTrue(builder.clickEvents.value != null)
    }
}
