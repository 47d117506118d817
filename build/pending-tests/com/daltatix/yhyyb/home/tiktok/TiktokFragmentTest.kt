package com.daltatix.yhyyb.home.tiktok

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.biz.stub.StubServer
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J13: the short-video tab lists the videos the server gives; a like on one goes out to the server. */
@RunWith(RobolectricTestRunner::class)
class TiktokFragmentTest {
    private val server = StubServer()

    @After
    fun stop() {
        server.stop()
        System.clearProperty("app.server")
    }

    @Test
    fun listsGivenVideosAndSendsLike() {
        System.setProperty("app.server", server.start())
        server.enqueue("""{"videoList":[{"id":1,"url":"http://127.0.0.1:1/a.mp4","showLikeCount":3},{"id":2,"url":"http://127.0.0.1:1/b.mp4"}]}""")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = TiktokFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val pager = fragment.requireView().findViewById<ViewPager2>(R.id.vpTiktok)
        awaitMain { (pager.adapter?.itemCount ?: 0) >= 2 }
        assertEquals(2, fragment.tiktokViewModel.tiktokListLiveData.value!!.size)
        val list = pager.getChildAt(0) as RecyclerView
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).findViewById<android.view.View>(R.id.ivLike).performClick()
        awaitMain { server.requests.size >= 2 }
        assertEquals(2, server.requests.size)
        assertEquals(1, fragment.tiktokViewModel.tiktokListLiveData.value!![0].like)
    }
}
