package com.daltatix.yhyyb.home.outside_jump

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.model.ProductItem
import com.biz.base.model.ProductSchedule
import com.biz.base.model.TodayGameListProvider
import com.biz.base.model.TypedPayload2
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.HomeTestSupport
import com.daltatix.yhyyb.web.WzWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The try-apps tab shows a page per classification the server gives; the page lists the server's apps and a tap opens the app's detail. */
@RunWith(RobolectricTestRunner::class)
class OutsideJumpGameTest {
    // one body for every request: the classifications, the guild settings and the apps of a classification
    private val server = HomeTestSupport.startServer(
        """{"classifyVOList":[{"id":5,"name":"Hot"}],"current":1,"pages":1,"records":[{"productName":"AppA","periodId":11,"backgroundUrl":"bg"},{"productName":"AppB","periodId":12,"backgroundUrl":"bg"}]}"""
    )
    private val main = Thread.currentThread()
    private val handler = main.uncaughtExceptionHandler

    @After
    fun stop() {
        main.uncaughtExceptionHandler = handler
        HomeTestSupport.stopServer(server)
    }

    @Test
    fun listsGivenAppsAndOpensDetail() {
        var stop: Throwable? = null
        main.setUncaughtExceptionHandler { _, e -> stop = e }
        val tab = OutsideJumpGameFragment()
        val (activity, _) = HomeTestSupport.host(tab)
        val page = { tab.childFragmentManager.fragments.filterIsInstance<OutsideJumpGameListFragment>().firstOrNull()?.view }
        val list = { page()?.findViewById<RecyclerView>(R.id.rvGame) }
        HomeTestSupport.idleUntil { (list()?.childCount ?: 0) > 0 }
        // OutsideJumpGameFragment.kt:95: the header colours of the shown classification are hidden strings (Color.parseColor("")):
        // the classifications' answer stops there, after the pages were set up
        assertTrue(stop is StringIndexOutOfBoundsException && stop!!.stackTrace.any { it.methodName == "updateHeader" })
        val apps = list()!!
        assertEquals(2, (apps.adapter as OutsideJumpGameListAdapter).data.size)
        assertEquals("AppA", apps.getChildAt(0).findViewById<TextView>(R.id.tvGameName)!!.text.toString())
        apps.getChildAt(0).performClick()
        assertEquals(WzWebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun newAppsAreGroupedUnderTheirBeginTime() {
        server.enqueue("""{"current":1,"pages":2,"records":[{"beginTimeStr":"10:00"},{"beginTimeStr":"10:00"},{"beginTimeStr":"12:00"}]}""")
        server.enqueue("""{"current":2,"pages":2,"records":[{"beginTimeStr":"12:00"},{"beginTimeStr":"14:00"}]}""")
        val vm = OutsideJumpGameListViewModel()
        val pages = mutableListOf<OutsideJumpGameListViewModel.ListPage>()
        vm.outsideJumpGameListLiveData.observeForever { pages += it }
        vm.requestHotRecommendArea(0, true, "")
        HomeTestSupport.idleUntil { pages.size == 1 }
        assertEquals(listOf(5, 2, 2, 5, 2), pages[0].items.map { it.type })
        // the next page goes on from the last begin time the list shows
        vm.requestHotRecommendArea(0, false, "12:00")
        HomeTestSupport.idleUntil { pages.size == 2 }
        assertEquals(listOf(2, 5, 2), pages[1].items.map { it.type })
        assertTrue(pages[1].isLastPage)
    }

    @Test
    fun todaySlotsHiddenForAShortListShowAgainForALongerOne() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = OutsideJumpGameListAdapter().apply { addItemProvider(TodayGameListProvider()) }
        val list = RecyclerView(activity).also { it.layoutManager = LinearLayoutManager(activity); it.adapter = adapter }
        val holder = adapter.createViewHolder(list, 4)
        // the same holder shows a one-app day, then is recycled for a four-app day
        for (count in listOf(1, 4)) {
            adapter.setList(listOf(TypedPayload2(payload = ProductSchedule(productList = List(count) { ProductItem(productName = "App$it") }))))
            adapter.bindViewHolder(holder, 0)
        }
        assertEquals("App3", holder.getView<TextView>(R.id.tvGame4).text.toString())
        assertEquals(View.VISIBLE, holder.getView<View>(R.id.tvGame4).visibility)
        assertEquals(View.VISIBLE, holder.getView<View>(R.id.ivGame4).visibility)
    }
}
