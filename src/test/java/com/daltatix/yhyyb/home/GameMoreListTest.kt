package com.daltatix.yhyyb.home

import com.biz.base.model.GameItem
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.home.game_list_v2.more.GameMoreListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The "more games" list pages through the games of a category; after the last page it goes on to the random list. */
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
}
