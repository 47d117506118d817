package com.daltatix.yhyyb

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.biz.stub.StubServer
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.home.HomeTestSupport.waitFor
import com.daltatix.yhyyb.oasas.OasasHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * The screens within three touches of the start on a 360 x 740 dp phone, walked by touch: each control that the code
 * uses has a size, lies on the screen and takes the touch at its centre. The home of a signed-in user stops at its
 * hidden tab colours (HomeActivityTest), so the walk takes the route of a failed user-info call to the Oasas home.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class ScreenWalkTest {
    private val server = StubServer()
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("app.server")
    }

    /** Fails unless [view] is shown with a size, wholly inside its window's [root]. */
    private fun assertUsable(root: View, view: View, name: String) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        assertTrue("$name is not shown", view.isShown)
        assertTrue("$name is 0 px (${view.width}x${view.height})", view.width > 0 && view.height > 0)
        assertTrue("$name is off the screen (${at[0]},${at[1]})",
            at[0] >= 0 && at[1] >= 0 && at[0] + view.width <= root.width && at[1] + view.height <= root.height)
    }

    /** Touches the centre of [view] through its window, as a finger would; a view that covers it takes the touch. */
    private fun tap(root: View, view: View, name: String) {
        assertUsable(root, view, name)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> show(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    @Test
    fun screensFromTheStartAreUsableByTouch() {
        System.setProperty("app.server", server.start())
        server.enqueue("not json") // the user-info call fails: the Oasas home opens
        server.setDefault("""{"gameList":[{"prdId":"o1","productName":"One","simpleDesc":"Puzzle","rotatingColor":"#3366CC"},""" +
            """{"prdId":"o2","productName":"Two","simpleDesc":"Cards","rotatingColor":"#CC6633"}]}""")
        var next: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), "com.daltatix.yhyyb.launch_dispatch.LaunchDispatchActivity")
        while (next!!.component!!.className != OasasHomeActivity::class.java.name) {
            show<Activity>(next)
            assertTrue(waitFor(20_000) { app.peekNextStartedActivity() != null })
            next = app.nextStartedActivity
        }
        val home = show<OasasHomeActivity>(next)
        val root = home.window.decorView
        val list = home.findViewById<RecyclerView>(R.id.rvGameList)!!
        assertTrue(waitFor { list.findViewHolderForAdapterPosition(1) != null })
        for (position in 0..1) {
            val item = list.findViewHolderForAdapterPosition(position)!!.itemView
            for (id in listOf(R.id.vGameBg, R.id.ivGameIcon, R.id.tvGameName, R.id.tvGameDesc)) {
                assertUsable(root, item.findViewById<View>(id)!!, "game $position ${home.resources.getResourceEntryName(id)}")
            }
        }

        // The settings drawer: the avatar signs in (the sign-in stand-in refuses), each row opens its page.
        tap(root, home.findViewById<View>(R.id.ivSetting)!!, "ivSetting")
        val drawer = ShadowDialog.getLatestDialog()!!
        assertTrue(drawer.isShowing)
        val drawerRoot = drawer.window!!.decorView
        tap(drawerRoot, drawer.findViewById<View>(R.id.ivUserIcon)!!, "ivUserIcon")
        val rows = listOf(R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5)
        rows.forEachIndexed { i, id -> tap(drawerRoot, drawer.findViewById<View>(id)!!, "rl${i + 1}") }
        assertEquals((1..5).map { "page not available: setting$it" },
            ShadowLog.getLogsForTag("SceneSdk").map { it.msg }.filter { it.contains("setting") })
        drawer.dismiss()
        shadowOf(Looper.getMainLooper()).idle()

        // A touch on a game opens its game.
        tap(root, list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tvGameName)!!, "game 1")
        assertTrue(waitFor(5_000) { app.peekNextStartedActivity() != null })
        assertEquals(GameBusinessActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }
}
