package com.daltatix.yhyyb.home.tiktok

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.HomeTestSupport
import com.litao.slider.NiftySlider
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The short-video tab lists the videos the server gives; a like on one goes out to the server.
 * While the user drags a video's slider, playback progress leaves the thumb where the finger put it.
 */
@RunWith(RobolectricTestRunner::class)
class TiktokFragmentTest {
    private val server = HomeTestSupport.startServer("{}")

    @After
    fun stop() = HomeTestSupport.stopServer(server)

    @Test
    fun listsGivenVideosAndSendsLike() {
        server.enqueue("""{"videoList":[{"id":1,"url":"http://127.0.0.1:1/a.mp4","showLikeCount":3},{"id":2,"url":"http://127.0.0.1:1/b.mp4"}]}""")
        val fragment = TiktokFragment()
        HomeTestSupport.host(fragment)
        val videos = fragment.tiktokViewModel.tiktokListLiveData
        HomeTestSupport.idleUntil { videos.value != null }
        val list = fragment.requireView().findViewById<ViewPager2>(R.id.vpTiktok)!!.getChildAt(0) as RecyclerView
        assertEquals(listOf(1, 2), (list.adapter as TiktokListAdapter).data.map { it.id })
        // TiktokCoverVideoPlayer.kt:230: the like animation's asset name is a hidden string; showing a video stops there
        val stop = assertThrows(IllegalStateException::class.java) { list.measure(0, 0); list.layout(0, 0, 1080, 1920) }
        assertTrue(stop.stackTrace.any { it.methodName == "bindLikeState" })
        // the like the video's button hands on goes out
        CoverActionHandler(fragment).onLikeClick(videos.value!![0], 0)
        repeat(200) { if (server.requests.size < 2) Thread.sleep(50) }
        assertEquals(2, server.requests.size)
        assertEquals(1, JSONObject(server.requests[1].body).getInt("")) // the video's id, under a hidden key
    }

    @Test
    fun playbackKeepsOffSliderWhileDragged() {
        val fragment = TiktokFragment()
        HomeTestSupport.host(fragment)
        val list = fragment.requireView().findViewById<ViewPager2>(R.id.vpTiktok)!!.getChildAt(0) as RecyclerView
        // the player the list makes for a video (binding one stops at the hidden like animation, above)
        val player = list.adapter!!.createViewHolder(list, 0).itemView.findViewById<TiktokCoverVideoPlayer>(R.id.videoPlayer)!!
        val slider = player.findViewById<NiftySlider>(R.id.nifty_slider)!!
        val progress = TiktokCoverVideoPlayer::class.java.getDeclaredMethod("setProgressAndTime",
            Int::class.java, Int::class.java, Int::class.java, Int::class.java, Boolean::class.java).apply { isAccessible = true }
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        val held = slider.value
        progress.invoke(player, 40, 0, 4000, 10000, false)
        assertEquals(held, slider.value)
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        progress.invoke(player, 40, 0, 4000, 10000, false)
        assertEquals(40f, slider.value)
    }
}
