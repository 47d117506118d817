package com.daltatix.yhyyb.home

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.GameListItem
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.home.classification.GameClassificationListAdapter
import com.daltatix.yhyyb.home.classification.GameClassificationListFragment
import com.daltatix.yhyyb.home.classification.GameClassificationListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A classification list shows the first page of its category, then the next page when loading more; restored by the system, it keeps its category. */
@RunWith(RobolectricTestRunner::class)
class GameClassificationListTest {
    private val server = HomeTestSupport.startServer("{}")

    @After
    fun stop() = HomeTestSupport.stopServer(server)

    private fun page(current: Int, pages: Int, vararg ids: String) =
        """{"productPage":{"current":$current,"pages":$pages,"records":[${ids.joinToString { """{"prdId":"$it","productName":"$it"}""" }}]}}"""

    @Test
    fun pagesThroughCategoryGames() {
        server.enqueue(page(1, 2, "a", "b"))
        server.enqueue(page(2, 2, "c"))
        val fragment = GameClassificationListFragment(false).apply { classificationBean = GameV2ClassificationBean(3, "puzzle") }
        HomeTestSupport.host(fragment)
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.rvGameList)!!.adapter as GameClassificationListAdapter
        // the next page is asked for below; the list's own load-more on a short list would race it
        adapter.loadMoreModule.isAutoLoadMore = false
        fun ids() = adapter.data.filterIsInstance<GameListItem>().map { it.bean.prdId }
        HomeTestSupport.idleUntil { ids().size == 2 }
        assertEquals(listOf("a", "b"), ids())

        GameClassificationListViewModel.create(fragment).queryProductInfoByCategory(3, false)
        HomeTestSupport.idleUntil { ids().size == 3 }
        assertEquals(listOf("a", "b", "c"), ids())
    }

    @Test
    fun pageRestoredBySystemKeepsItsCategory() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = GameClassificationListFragment(false).apply { classificationBean = GameV2ClassificationBean(3, "puzzle") }
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // the system makes the page again with its no-argument constructor and its saved state
        controller.recreate()
        val restored = controller.get().supportFragmentManager.fragments.filterIsInstance<GameClassificationListFragment>().single()
        assertEquals(GameV2ClassificationBean(3, "puzzle"), restored.classificationBean)
    }
}
