package com.daltatix.yhyyb.home.outside_jump

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.StyleInfo
import com.biz.stub.StubServer
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J11: a try-apps classification lists the apps the server gives and a tap opens the app's detail page. */
@RunWith(RobolectricTestRunner::class)
class OutsideJumpGameListTest {
    private val server = StubServer()

    @After
    fun stop() {
        server.stop()
        System.clearProperty("app.server")
    }

    @Test
    fun listsGivenAppsAndOpensDetail() {
        System.setProperty("app.server", server.start())
        server.enqueue("""{"current":1,"pages":1,"records":[{"productName":"AppA","periodId":11,"backgroundUrl":"bg"},{"productName":"AppB","periodId":12,"backgroundUrl":"bg"}]}""")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = OutsideJumpGameListFragment().apply { classificationBean = StyleInfo(5, "Hot") }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvGame)
        awaitMain { (list.adapter?.itemCount ?: 0) >= 2 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("AppA", list.getChildAt(0).findViewById<TextView>(R.id.tvGameName).text.toString())
        list.getChildAt(0).performClick()
        assertNotNull(shadowOf(activity).nextStartedActivity)
    }
}
