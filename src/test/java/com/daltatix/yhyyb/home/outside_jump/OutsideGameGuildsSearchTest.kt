/*
 * The guild search screen makes one request when it starts, which takes the first queued body (the
 * recommendations). Typing a word and sending the search action makes a second request, and that
 * request's guild list fills the results fragment's list. The test lays that list out by hand to
 * read its first row. It then checks that the word is now in AccountManager's click history.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.AccountManager
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.HomeTestSupport
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsRecommendView
import com.daltatix.yhyyb.home.outside_jump.guilds.search.OutsideGameGuildsSearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The guild search finds the guild the server gives for a typed word and keeps the word in its history. */
@RunWith(RobolectricTestRunner::class)
class OutsideGameGuildsSearchTest {
    private val server = HomeTestSupport.startServer("{}")

    @After
    fun stop() = HomeTestSupport.stopServer(server)

    @Test
    fun findsGivenGuild() {
        server.enqueue("""{"info":{"current":1,"pages":1,"records":[{"id":2,"name":"Recommended"}]}}""")
        server.enqueue("""{"guildList":[{"id":3,"name":"StarGuild","guildNo":"A1"}]}""")
        val activity = Robolectric.buildActivity(OutsideGameGuildsSearchActivity::class.java).setup().get()
        // Waits until the start-up request has taken the first queued body, so the guild list body
        // is left for the search.
        HomeTestSupport.idleUntil { server.requests.size >= 1 }
        val input = activity.findViewById<EditText>(R.id.etSearch)!!
        input.setText("Star")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The results list lives in the second fragment of the activity's fragment manager, so
        // index 1 depends on the order in which the screen adds its fragments.
        val results = activity.supportFragmentManager.fragments[1].requireView().findViewById<RecyclerView>(R.id.rvGameList)!!
        HomeTestSupport.idleUntil { (results.adapter?.itemCount ?: 0) > 0 }
        // Without a measure and layout pass, getChildAt(0) has no row to return. This pass makes
        // the RecyclerView attach the adapter's rows as children.
        results.measure(0, 0); results.layout(0, 0, 1080, 1920)
        assertEquals("StarGuild", results.getChildAt(0).findViewById<TextView>(R.id.tvGuildsName)!!.text.toString())
        assertTrue(AccountManager.getInstance().clickHistory.contains("Star"))
        // GuildsRecommendView.kt:88: the tab's guild recommendations stop at their divider colour, a hidden string
        assertThrows(StringIndexOutOfBoundsException::class.java) { GuildsRecommendView(activity).show(FrameLayout(activity), mutableListOf()) }
    }
}
