package com.daltatix.yhyyb.home.outside_jump

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.AccountManager
import com.biz.stub.StubServer
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.awaitMain
import com.daltatix.yhyyb.home.outside_jump.guilds.search.OutsideGameGuildsSearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J12: the guild search finds the guild the server gives for a typed word and keeps the word in its history. */
@RunWith(RobolectricTestRunner::class)
class OutsideGameGuildsSearchTest {
    private val server = StubServer()

    @After
    fun stop() {
        server.stop()
        System.clearProperty("app.server")
    }

    @Test
    fun findsGivenGuild() {
        System.setProperty("app.server", server.start())
        server.enqueue("""{"info":{"current":1,"pages":1,"records":[{"id":2,"name":"Recommended"}]}}""")
        server.enqueue("""{"guildList":[{"id":3,"name":"StarGuild","guildNo":"A1"}]}""")
        val activity = Robolectric.buildActivity(OutsideGameGuildsSearchActivity::class.java).setup().get()
        awaitMain { server.requests.size >= 1 }
        activity.findViewById<EditText>(R.id.etSearch).setText("Star")
        activity.findViewById<View>(R.id.tvSearch).performClick()
        val results = activity.supportFragmentManager.fragments[1].requireView().findViewById<RecyclerView>(R.id.rvGameList)
        awaitMain { (results.adapter?.itemCount ?: 0) > 0 }
        results.measure(0, 0); results.layout(0, 0, 1080, 1920)
        assertEquals("StarGuild", results.getChildAt(0).findViewById<TextView>(R.id.tvGuildsName).text.toString())
        assertTrue(AccountManager.getInstance().clickHistory.contains("Star"))
    }
}
