package com.daltatix.yhyyb.home

import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.GameItem
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreFragment
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreListAdapter
import com.daltatix.yhyyb.home.game_list_v2.more.GameMoreListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The "more games" list pages through the games of a category; after the last page it goes on to the random list.
 * A page reaches the list once, also after the fragment's view was made again.
 */
@RunWith(RobolectricTestRunner::class)
class GameMoreListTest {
    private val server = HomeTestSupport.startServer("{}")

    @After
    fun stop() = HomeTestSupport.stopServer(server)

    @Test
    fun pagesThroughMoreGames() {
        server.enqueue("""{"productPage":{"current":1,"pages":1,"records":[{"prdId":"m1"},{"prdId":"m2"}]}}""")
        server.enqueue("""{"productPage":{"current":1,"pages":1,"records":[{"prdId":"r1"}]},"randomSeed":"s"}""")
        val vm = GameMoreListViewModel()
        val states = mutableListOf<GameMoreListViewModel.GameListState>()
        vm.gameListLiveData.observeForever { states += it }
        val category = GameV2CategoryBean("casual", 4, "")

        vm.requestGameList(category, true)
        HomeTestSupport.idleUntil { states.size == 1 }
        assertTrue(states[0].normalFirst)
        assertEquals(listOf("m1", "m2"), states[0].items.filterIsInstance<GameItem>().map { it.bean.prdId })

        vm.requestGameList(category, false)
        HomeTestSupport.idleUntil { states.size == 2 }
        assertFalse(states[1].normalFirst)
        assertEquals(listOf("r1"), states[1].items.filterIsInstance<GameItem>().map { it.bean.prdId })
        assertTrue(states[1].items.first() !is GameItem)
    }

    @Test
    fun recreatedViewAddsLoadMorePageOnce() {
        val fragment = GameListMoreFragment().apply { categoryBean = GameV2CategoryBean("casual", 4, "") }
        val (activity, _) = HomeTestSupport.host(fragment)
        val vm = GameMoreListViewModel.getInstance(fragment)
        var states = 0
        vm.gameListLiveData.observeForever { states++ }
        HomeTestSupport.idleUntil { states == 1 } // the first view's (empty) page 1
        // detached and attached again: a new view, which asks for page 1 again
        val fm = activity.supportFragmentManager
        fm.beginTransaction().detach(fragment).commitNow()
        fm.beginTransaction().attach(fragment).commitNow()
        HomeTestSupport.idleUntil { states == 2 }
        // a load-more page reaches the list once
        vm.gameListLiveData.value = GameMoreListViewModel.GameListState(listOf(GameItem(GameV2Bean(prdId = "m3"))), false, false)
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.rvGameList)!!.adapter as GameListMoreListAdapter
        assertEquals(listOf("m3"), adapter.data.filterIsInstance<GameItem>().map { it.bean.prdId })
    }
}
