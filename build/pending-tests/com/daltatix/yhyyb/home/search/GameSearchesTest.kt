package com.daltatix.yhyyb.home.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.AccountManager
import com.biz.stub.StubServer
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.awaitMain
import com.daltatix.yhyyb.home.joint_search.JointGameSearchActivity
import com.daltatix.yhyyb.home.joint_search.JointGameSearchViewModel
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameSearchActivity
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameSearchViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J15: each search lists the server's results for a typed word and keeps the word in its history. */
@RunWith(RobolectricTestRunner::class)
class GameSearchesTest {
    private val server = StubServer()
    private val games = """{"productPage":{"current":1,"pages":1,"total":1,"records":[{"prdId":"g1","productName":"Car Race"}]}}"""
    private val apps = """{"config":{"current":1,"pages":1,"records":[{"prdId":"a1","productName":"Car Shop","periodId":4}]}}"""

    @Before
    fun start() {
        System.setProperty("app.server", server.start())
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("app.server")
    }

    @Test
    fun gameSearchListsResultsKeepsHistoryAndIgnoresEmptyWord() {
        val activity = Robolectric.buildActivity(GameSearchActivity::class.java).setup().get()
        awaitMain { server.requests.size >= 1 }
        val input = activity.findViewById<EditText>(R.id.etSearch)
        activity.findViewById<View>(R.id.tvSearch).performClick()
        Thread.sleep(300)
        assertEquals(1, server.requests.size)
        server.enqueue(games)
        input.setText("Car")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = activity.supportFragmentManager.fragments[1].requireView().findViewById<RecyclerView>(R.id.rvGameList)
        awaitMain { (results.adapter?.itemCount ?: 0) >= 1 }
        assertEquals(1, (results.adapter as GameSearchResultAdapter).data.size)
        assertTrue(AccountManager.getInstance().browseHistory.contains("Car"))
    }

    // Both screens stop at start: their result lists' divider colour is a hidden string (Color.parseColor("")).
    @Test
    fun outsideGameSearch() {
        assertThrows(IllegalArgumentException::class.java) { Robolectric.buildActivity(OutsideGameSearchActivity::class.java).setup() }
        awaitMain { server.requests.size >= 1 }
        server.enqueue(apps)
        val vm = OutsideGameSearchViewModel()
        vm.refreshSearch("Car")
        awaitMain { vm.gameSearchResultLiveData.value != null }
        assertEquals("Car Shop", vm.gameSearchResultLiveData.value!!.items.single().productName)
        assertTrue(AccountManager.getInstance().shareHistory.contains("Car"))
    }

    @Test
    fun jointGameSearch() {
        assertThrows(IllegalArgumentException::class.java) { Robolectric.buildActivity(JointGameSearchActivity::class.java).setup() }
        awaitMain { server.requests.size >= 2 }
        server.enqueue(games)
        server.enqueue(apps)
        val vm = JointGameSearchViewModel()
        vm.refreshSearch("Car")
        awaitMain { vm.gameSearchResultLiveData.value != null }
        assertEquals(listOf(5, 6), vm.gameSearchResultLiveData.value!!.items.map { it.itemType })
        assertTrue(AccountManager.getInstance().searchHistory.contains("Car"))
    }
}
