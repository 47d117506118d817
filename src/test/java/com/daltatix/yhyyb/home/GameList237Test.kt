package com.daltatix.yhyyb.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.ClassificationAreaItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.game_list_v2.GameListV2Adapter
import com.daltatix.yhyyb.home.game_list_v2.list237.GameList237Fragment
import com.daltatix.yhyyb.home.game_list_v2.list237.TabLayoutMediator
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The "237" list shows the server's category areas and starts the cold-start pop-ups; making their tabs stops at
 * a hidden colour; a tap starts a game. An update the version check asks for opens the update dialog instead.
 */
@RunWith(RobolectricTestRunner::class)
class GameList237Test {
    private val server = HomeTestSupport.startServer(
        """{"categoryList":[{"id":1,"name":"puzzle","productList":[{"prdId":"p1","productName":"P1"},{"prdId":"p2","productName":"P2"}]}]}"""
    )
    private val started = HomeTestSupport.StartedGames()

    @After
    fun stop() {
        EventBus.getDefault().unregister(started)
        HomeTestSupport.stopServer(server)
    }

    @Test
    fun areasShowAndTapStartsGame() {
        val fragment = GameList237Fragment.newInstance(false, "", null)
        val activity = HomeTestSupport.host(fragment).first
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rvGameList)!!
        val adapter = rv.adapter as GameListV2Adapter
        val cplReward = HomeVm.get(activity).showCPLReward2MineLive // HomeVm.coldStartBallV2 asks it first
        val errors = HomeTestSupport.idleThrough { adapter.data.isNotEmpty() && cplReward.value != null }
        val area = adapter.data.single() as ClassificationAreaItem
        assertEquals(listOf("p1", "p2"), area.categoryBean.productList.map { it.prdId })
        // TabLayoutMediator.kt:169: the tab text colour is a hidden string.
        val frame = errors.single().stackTrace.first { it.className.startsWith(TabLayoutMediator::class.java.name) }
        assertEquals(169, frame.lineNumber)
        assertNotNull(cplReward.value)

        EventBus.getDefault().register(started)
        val holder = adapter.createViewHolder(rv, area.type)
        adapter.bindViewHolder(holder, 0)
        val games = holder.itemView.findViewById<RecyclerView>(R.id.rvGameList)!!.adapter as BaseQuickAdapter<*, *>
        games.getOnItemClickListener()!!.onItemClick(games, View(rv.context), 1)
        assertEquals("p2", started.games.single().gameAppId)
    }

    @Test
    fun updateTypeOpensUpdateDialog() {
        server.setDefault("""{"type":2,"upgradeInfo":{"versionCodeStr":"2.0"}}""")
        val uncaught = mutableListOf<Throwable>() // the version check's answer comes through a coroutine
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught += e }
        HomeTestSupport.host(GameList237Fragment.newInstance(false, "", null))
        HomeTestSupport.idleUntil { uncaught.isNotEmpty() }
        // AppUpdateDialog.kt:54: the dialog's status bar colour is a hidden string.
        val trace = uncaught.single().stackTrace
        assertEquals(54, trace.first { it.className.startsWith(AppUpdateDialog::class.java.name) }.lineNumber)
        assertTrue(trace.any { it.className.startsWith(GameList237Fragment::class.java.name) })
    }
}
