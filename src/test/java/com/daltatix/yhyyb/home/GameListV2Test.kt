package com.daltatix.yhyyb.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.EventDispatcher
import com.biz.base.model.GameV2CenterItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.game_list_v2.GameListV2Adapter
import com.daltatix.yhyyb.home.game_list_v2.GameListV2Fragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J6: the game list tab shows the games the server gives; a tap on one starts its launch. */
@RunWith(RobolectricTestRunner::class)
class GameListV2Test {
    private val server = HomeTestSupport.startServer(
        """{"productPage":{"current":1,"pages":1,"records":[{"prdId":"g1","productName":"Game One"},{"prdId":"g2","productName":"Game Two"}]}}"""
    )
    private val started = HomeTestSupport.StartedGames()

    @After
    fun stop() {
        EventDispatcher.getDefault().unregister(started)
        HomeTestSupport.stopServer(server)
    }

    @Test
    fun listShowsServerGamesAndTapStartsGame() {
        val fragment = GameListV2Fragment.newInstance(false, "", null)
        HomeTestSupport.host(fragment)
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.gameRecyclerView)!!
        val adapter = rv.adapter as GameListV2Adapter
        val errors = HomeTestSupport.idleThrough { adapter.data.any { it is GameV2CenterItem } }
        // GameListV2Fragment.kt:325: a laid-out list scrolls the toolbar colour, a hidden string (Color.parseColor).
        assertEquals(325, errors.first().stackTrace.first { it.className.startsWith(GameListV2Fragment::class.java.name) }.lineNumber)
        val index = adapter.data.indexOfFirst { it is GameV2CenterItem }
        val card = adapter.data[index] as GameV2CenterItem
        assertEquals(listOf("g1", "g2"), card.bean.productPage.records.map { it.prdId })

        EventDispatcher.getDefault().register(started)
        val holder = adapter.createViewHolder(rv, card.type)
        adapter.bindViewHolder(holder, index)
        val games = holder.itemView.findViewById<RecyclerView>(R.id.rvGameList)!!.adapter as BaseQuickAdapter<*, *>
        games.getOnItemClickListener()!!.onItemClick(games, View(rv.context), 1)
        assertEquals("g2", started.games.single().gameAppId)
    }
}
