/*
 * The plain game search, a race between two searches, and the outside and joint search screens are
 * each driven through the search action on their etSearch field. Each test queues answers on the
 * stub server only after the screen's start-up requests. It then reads results from the list
 * adapter or the view model's LiveData. Each screen keeps the word in a different AccountManager
 * history: browse, share or search.
 */
package com.daltatix.yhyyb.home.search

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.AccountManager
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.HomeTestSupport
import com.daltatix.yhyyb.home.joint_search.JointGameSearchActivity
import com.daltatix.yhyyb.home.joint_search.JointGameSearchViewModel
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameSearchActivity
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameSearchViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each search lists the server's results for a word and keeps the word in its history; an empty word does what its screen says. */
@RunWith(RobolectricTestRunner::class)
class GameSearchesTest {
    /**
     * With nothing queued, a request gets "{}", as the screens' start-up requests do in every test
     * here.
     */
    private val server = HomeTestSupport.startServer("{}")
    private val games = """{"productPage":{"current":1,"pages":1,"total":1,"records":[{"prdId":"g1","productName":"Car Race"}]}}"""
    private val apps = """{"config":{"current":1,"pages":1,"records":[{"prdId":"a1","productName":"Car Shop","periodId":4}]}}"""
    /**
     * Lazy, so only the two tests that start a screen from it build this host activity.
     */
    private val host by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    @After
    fun stop() = HomeTestSupport.stopServer(server)

    @Test
    fun gameSearchListsResultsKeepsHistoryAndIgnoresEmptyWord() {
        val activity = Robolectric.buildActivity(GameSearchActivity::class.java).setup().get()
        // Waits for the start-up request, so the request count checked below starts at one.
        HomeTestSupport.idleUntil { server.requests.size >= 1 }
        val input = activity.findViewById<EditText>(R.id.etSearch)!!
        // The search action with an empty field should send nothing: after a real-time wait, the
        // request count is still one.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The looper is not run here. The sleep only gives a request on another thread time to
        // reach the server before the count is read.
        Thread.sleep(300)
        assertEquals(1, server.requests.size)
        // Queued only after the empty-word check, so that check cannot use it up.
        server.enqueue(games)
        input.setText("Car")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = activity.supportFragmentManager.fragments[1].requireView().findViewById<RecyclerView>(R.id.rvGameList)!!
        HomeTestSupport.idleUntil { (results.adapter?.itemCount ?: 0) >= 1 }
        assertEquals(1, (results.adapter as GameSearchResultAdapter).data.size)
        assertTrue(AccountManager.getInstance().browseHistory.contains("Car"))
    }

    @Test
    fun aNewWordDropsTheResultsOfTheSearchStillWaiting() {
        val activity = Robolectric.buildActivity(GameSearchActivity::class.java).setup().get()
        HomeTestSupport.idleUntil { server.requests.size >= 1 }
        val shown = mutableListOf<GameSearchViewModel.SearchResult>()
        // Taken from the activity's provider, this is the same view model instance the screen
        // uses. observeForever counts every value it posts, not just the latest.
        ViewModelProvider(activity)[GameSearchViewModel::class.java].gameSearchResultLiveData.observeForever { shown += it }
        server.enqueue(games)
        server.enqueue(games)
        val input = activity.findViewById<EditText>(R.id.etSearch)!!
        input.setText("Car")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        input.setText("Bike")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Both searches have an answer queued, so a second result could arrive within the two
        // seconds. Seeing only one means the answer for "Car" was dropped once "Bike" was
        // searched.
        HomeTestSupport.idleUntil(2) { shown.size >= 2 }
        assertEquals(1, shown.size)
    }

    // Both screens below stop at start: their result lists' divider colour is a hidden string (Color.parseColor("")),
    // OutsideGameSearchResultFragment.kt:45 and JointGameSearchResultFragment.kt:87. Their search bar is set up before that:
    // an empty word searches the word the screen was opened with.
    @Test
    fun outsideGameSearch() {
        // start only asks the host to open the screen. Robolectric records the Intent, and
        // openStopped reads it back.
        OutsideGameSearchActivity.start(host, "Car", null)
        val activity = openStopped(OutsideGameSearchActivity::class.java)
        HomeTestSupport.idleUntil { server.requests.size >= 1 }
        server.enqueue(apps)
        // The field is left empty, so the search uses the word the screen was opened with; the
        // shareHistory check below confirms "Car".
        activity.findViewById<EditText>(R.id.etSearch)!!.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val vm = ViewModelProvider(activity)[OutsideGameSearchViewModel::class.java]
        HomeTestSupport.idleUntil { vm.gameSearchResultLiveData.value != null }
        assertEquals("Car Shop", vm.gameSearchResultLiveData.value!!.items.single().productName)
        assertTrue(AccountManager.getInstance().shareHistory.contains("Car"))
    }

    @Test
    fun jointGameSearch() {
        JointGameSearchActivity.start(host, "Car", null)
        val activity = openStopped(JointGameSearchActivity::class.java)
        // This screen makes two start-up requests, so the test waits for both before queueing the
        // two answers its search will take.
        HomeTestSupport.idleUntil { server.requests.size >= 2 }
        server.enqueue(games)
        server.enqueue(apps)
        activity.findViewById<EditText>(R.id.etSearch)!!.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val vm = ViewModelProvider(activity)[JointGameSearchViewModel::class.java]
        HomeTestSupport.idleUntil { vm.gameSearchResultLiveData.value != null }
        assertEquals(listOf(5, 6), vm.gameSearchResultLiveData.value!!.items.map { it.itemType })
        assertTrue(AccountManager.getInstance().searchHistory.contains("Car"))
    }

    /** Opens the screen the app asked for; its start stops at the hidden colour. */
    private fun <T : FragmentActivity> openStopped(type: Class<T>): T {
        // nextStartedActivity removes the recorded Intent as it returns it. Each Intent therefore
        // serves one openStopped call and passes its extras to the new screen.
        val controller = Robolectric.buildActivity(type, shadowOf(host).nextStartedActivity)
        // setup throws, but controller.get() still returns the activity made before the throw, and
        // its search bar is already set up.
        assertThrows(StringIndexOutOfBoundsException::class.java) { controller.setup() }
        return controller.get()
    }
}
