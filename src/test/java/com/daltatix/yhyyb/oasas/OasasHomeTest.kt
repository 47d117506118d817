/*
 * Each test builds OasasHomeActivity against a server whose body lists two games. The grid test
 * waits for the second row to be bound and checks the adapter's order. It registers the
 * StartedGames subscriber on EventBus only just before the tap, so the one event it records comes
 * from that tap. The sign-in test clears the stored WeChat login, gives SceneSdk an account, and
 * logs in while the server refuses. It expects exactly one false result and nothing stored. The
 * @After hook undoes the shared EventBus and SceneSdk state for later tests.
 */
package com.daltatix.yhyyb.oasas

import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.AccountManager
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.HomeTestSupport
import com.daltatix.yhyyb.utils.WanUtil
import com.yao.guang.SceneSdk
import com.yao.guang.base.beans.wx.WxLoginResult
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The Oasas home shows the server's games in its grid; a tap on one starts it.
 * Its WeChat sign-in (from the settings drawer) reports the server's login, not only WeChat's answer.
 */
@RunWith(RobolectricTestRunner::class)
class OasasHomeTest {
    private val server = HomeTestSupport.startServer(
        """{"gameList":[{"prdId":"o1","productName":"One","rotatingColor":"#3366CC"},{"prdId":"o2","productName":"Two","rotatingColor":"#CC6633"}]}"""
    )
    private val started = HomeTestSupport.StartedGames()

    @After
    fun stop() {
        EventBus.getDefault().unregister(started)
        // wxAccount is shared static state; clearing it keeps the fake WeChat account from
        // reaching later tests.
        SceneSdk.wxAccount = null
        HomeTestSupport.stopServer(server)
    }

    @Test
    fun gridShowsServerGamesAndTapStartsGame() {
        val activity = Robolectric.buildActivity(OasasHomeActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvGameList)!!
        val adapter = rv.adapter as OasasHomeListAdapter
        // A view holder at position 1 exists only once the server's list has arrived and both rows
        // are laid out, so this waits for the load.
        HomeTestSupport.idleUntil { rv.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("o1", "o2"), adapter.data.map { it.prdId })

        // Registered after the load, so single() below fails if the tap posts anything but exactly
        // one start event.
        EventBus.getDefault().register(started)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("o2", started.games.single().gameAppId)
    }

    @Test
    fun wxSignInReportsFailedServerLogin() {
        val activity = Robolectric.buildActivity(OasasHomeActivity::class.java).setup().get()
        // With no stored login beforehand, a null result at the end can only mean this attempt
        // stored nothing.
        AccountManager.getInstance().removeWxLogin()
        SceneSdk.wxAccount = WxLoginResult(true, "", "open-1", "union-1", null)
        HomeTestSupport.withRefusedServer { // WeChat answers an open id, but the server's login request is refused
            val results = mutableListOf<Boolean>()
            WanUtil.loginWithWeChatResult(activity) { ok, _, _, _ -> results += ok }
            HomeTestSupport.idleUntil { results.isNotEmpty() }
            assertEquals(listOf(false), results)
            // The WeChat side returned an open id, yet the refused server login must leave no
            // stored WeChat login.
            assertNull(AccountManager.getInstance().wxLoginResult)
        }
    }
}
