package com.daltatix.yhyyb.game.bussiness.container.props

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.biz.base.model.GameInfo
import com.biz.base.model.GameSdkConfig
import com.biz.base.model.HostBridgeImpl
import com.biz.base.model.RewardData2
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J26: props won in a scene are kept for the game, shown on the mode's sidebar entry; without scene settings the page's request is refused. */
@RunWith(RobolectricTestRunner::class)
class PropsSceneTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        stopKoin()
        GameBusinessSdk.preInit(app)
        GameBusinessSdk.init(app, GameSdkConfig.Builder().setHostBridge(HostBridgeImpl()).build())
    }

    @Test
    fun wonPropsAreKeptAndShownButNotHandedOutWithoutScenes() {
        val intent = Intent(app, GameBusinessActivity::class.java).putExtra("", "")
        val activity = Robolectric.buildActivity(GameBusinessActivity::class.java, intent).setup().get()
        val fragment = activity.getGameFragment()!!
        fragment.onRequestGameSuccess(GameInfo("g3", "Game", GameInfo.ReaderConfig(zoomLevel = 0.5, isOffline = true)))
        val manager = getPropsSceneManager(activity.toString())!!

        manager.addRandomProps(4, RewardData2.PropsInfo(propsExpireTime = 3600, propsName = "hammer", propsNum = 2))
        assertEquals(2, manager.loadProps().size)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.redPoint).visibility)

        var answer: JSONObject? = null
        manager.requestProps { answer = it }
        assertFalse(answer!!.optBoolean("", true))
        assertEquals(2, manager.loadProps().size)
    }
}
