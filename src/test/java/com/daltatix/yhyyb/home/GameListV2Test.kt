package com.daltatix.yhyyb.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.ClassificationAreaItem
import com.biz.base.model.GameListItem3
import com.biz.base.model.OutsideJumpItem
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.game_list_v2.GameListV2Adapter
import com.daltatix.yhyyb.home.game_list_v2.GameListV2Fragment
import com.daltatix.yhyyb.views.OffsetLinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * The game list tab shows each section the server sends and both pages of games; a tap on one starts its launch.
 * The try-apps area shows its games on any holder it is bound to; the speed-pass button stops pulsing once detached.
 * A category area's holder bound again keeps only its new area's exposure listener; the scroll offset counts each
 * row of two games once.
 */
@RunWith(RobolectricTestRunner::class)
class GameListV2Test {
    private val sections = """"records":[{"prdId":"r1"}],"categoryList":[{"id":1,"name":"puzzle","productList":[{"prdId":"c1"}]}],""" +
        """"list":[{"prdId":"f1"}],"productPage":{"current":1,"pages":2,"records":[{"prdId":"g1"},{"prdId":"g2"}]}"""
    private val server = HomeTestSupport.startServer("""{"productPage":{"current":2,"pages":2,"records":[{"prdId":"g3"},{"prdId":"g4"}]}}""")
    private val started = HomeTestSupport.StartedGames()

    @After
    fun stop() {
        EventBus.getDefault().unregister(started)
        HomeTestSupport.stopServer(server)
    }

    private fun firstLine(e: Throwable) = e.stackTrace.first { it.className.startsWith(GameListV2Fragment::class.java.name) }.lineNumber

    @Test
    fun tabShowsEachSectionAndBothPages() {
        repeat(8) { server.enqueue("{$sections}") } // the version check and the refresh's seven requests; then page 2
        val fragment = GameListV2Fragment.newInstance(false, "", null)
        HomeTestSupport.host(fragment)
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.gameRecyclerView)!!
        val adapter = rv.adapter as GameListV2Adapter
        val errors = HomeTestSupport.idleThrough { adapter.data.size == 5 }.toMutableList()
        // Page 1's sections fill the screen. The list asks for page 2 when it binds the end of page 1, as on a scroll
        // there; the laid-out list itself stops at the hidden toolbar colour (line 325) and scrolls no further.
        val end = adapter.itemCount - 1
        adapter.bindViewHolder(adapter.createViewHolder(rv, adapter.getItemViewType(end)), end)
        errors += HomeTestSupport.idleThrough { adapter.data.count { it is GameListItem3 } == 2 }
        // GameListV2Fragment.kt:325: a laid-out list scrolls the toolbar colour, a hidden string (Color.parseColor).
        assertEquals(325, firstLine(errors.first()))
        // recent play, page 1's card, a category area, the try-apps area, the fun-play area, then page 2 (loading ends)
        assertEquals(listOf(0, 2, 7, 8, 11, 9, 9), adapter.data.map { it.type })
        assertEquals(listOf("g3", "g4"), adapter.data.filterIsInstance<GameListItem3>().map { it.bean.prdId })
        assertEquals(LoadMoreStatus.End, adapter.loadMoreModule.loadMoreStatus)

        EventBus.getDefault().register(started)
        val holder = adapter.createViewHolder(rv, 9)
        adapter.bindViewHolder(holder, 6)
        holder.itemView.performClick()
        assertEquals("g4", started.games.single().gameAppId)

        // Pulled to refresh with the two banners too: the game banner's colour goes to the toolbar, line 325 again.
        val uncaught = mutableListOf<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught += e }
        server.setDefault("""{$sections,"rotatingAreaList":[{"prdId":"b1","rotatingColor":"#FF8800"}],"bannerList":[{"id":1}]}""")
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout)!!.autoRefresh()
        HomeTestSupport.idleThrough { uncaught.isNotEmpty() }
        assertEquals(listOf(0, 1, 12, 2, 7, 8, 11), adapter.data.map { it.type })
        assertEquals(325, firstLine(uncaught.single()))
    }

    @Test
    fun tryAppsAreaShowsItsGamesOnEachHolder() {
        repeat(8) { server.enqueue("{$sections}") }
        val fragment = GameListV2Fragment.newInstance(false, "", null)
        HomeTestSupport.host(fragment)
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.gameRecyclerView)!!
        val adapter = rv.adapter as GameListV2Adapter
        HomeTestSupport.idleThrough { adapter.data.size == 5 }
        val index = adapter.data.indexOfFirst { it is OutsideJumpItem }
        val item = adapter.data[index] as OutsideJumpItem
        // bound to one holder, then to another (as after a recycle): the second gets the area's cached list too
        val holders = List(2) { adapter.createViewHolder(rv, 8).also { holder -> adapter.bindViewHolder(holder, index) } }
        val inner = holders[1].itemView.findViewById<RecyclerView>(R.id.rvGameList)!!.adapter
        assertSame(item.gameListAdapter, inner)
        assertEquals(listOf("g1", "g2"), item.gameListAdapter!!.data.map { it.prdId })
    }

    @Test
    fun speedPassPulseStopsWhenDetached() {
        val fragment = GameListV2Fragment.newInstance(false, "", null)
        val (activity, _) = HomeTestSupport.host(fragment)
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.gameRecyclerView)!!.adapter as GameListV2Adapter
        HomeTestSupport.idleThrough { adapter.data.isNotEmpty() } // the list's own loading (it stops at line 325, above)
        ShadowChoreographer.setPaused(true) // frames only as the clock moves on
        HomeVm.get(activity).showSpeedPassEnter()
        val enter = fragment.requireView().findViewById<View>(R.id.speedPassEnterView)!!
        val pulse = enter.findViewById<View>(R.id.ivOpen)!!
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(300))
        assertNotEquals(1f, pulse.scaleX) // it pulses while shown
        // taken off the window: the pulse stops (Robolectric plays an endless animator for 1 s, so it would still run)
        (enter.parent as ViewGroup).removeView(enter)
        val detached = pulse.scaleX
        repeat(2) { looper.idleFor(Duration.ofMillis(300)) }
        assertEquals(detached, pulse.scaleX, 0f)
    }

    @Test
    fun categoryAreaBoundAgainListensForItsOwnExposuresOnly() {
        val two = sections.replace("}]}],", "}]},{\"id\":2,\"name\":\"race\",\"productList\":[{\"prdId\":\"c2\"}]}],")
        repeat(8) { server.enqueue("{$two}") }
        val fragment = GameListV2Fragment.newInstance(false, "", null)
        HomeTestSupport.host(fragment)
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.gameRecyclerView)!!
        val adapter = rv.adapter as GameListV2Adapter
        HomeTestSupport.idleThrough { adapter.data.count { it is ClassificationAreaItem } == 2 }
        val (first, second) = adapter.data.filterIsInstance<ClassificationAreaItem>()
        // one holder bound to the first area, then recycled for the second
        val holder = adapter.createViewHolder(rv, 7)
        listOf(first, second).forEach { adapter.bindViewHolder(holder, adapter.data.indexOf(it)) }
        val inner = holder.itemView.findViewById<RecyclerView>(R.id.rvGameList)!!
        val listeners = RecyclerView::class.java.getDeclaredField("mScrollListeners").apply { isAccessible = true }.get(inner)
        assertEquals(listOf(second.exposureListener), listeners)
    }

    @Test
    fun scrollOffsetCountsEachRowOfTwoGamesOnce() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val rv = RecyclerView(activity).apply {
            layoutManager = OffsetLinearLayoutManager(activity, 2)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 20
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(activity).apply { layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, 100) }) {}
            }
        }
        activity.setContentView(rv, ViewGroup.LayoutParams(MATCH_PARENT, 300))
        shadowOf(Looper.getMainLooper()).idle()
        rv.scrollBy(0, 250)
        assertEquals(250, rv.computeVerticalScrollOffset())
    }
}
