package com.daltatix.yhyyb

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.biz.stub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The program's start (issue 10): the launcher activity under Robolectric against the server stand-in,
 * following each screen it starts and printing it ("SCREEN: ..."). Classes are looked up by name so that
 * this file compiles while the chain's own files are still on the source list.
 */
@RunWith(RobolectricTestRunner::class)
class StartChainTest {
    private val server = StubServer()

    @Before
    fun startServer() {
        System.setProperty("app.server", server.start())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("app.server")
    }

    /** Shows the activity the intent names and returns the screen it starts next (null if none within [seconds]). */
    @Suppress("UNCHECKED_CAST")
    private fun show(intent: Intent, seconds: Int = 20): Intent? {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        println("SCREEN: ${activity.javaClass.simpleName}")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            app.nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /** Walks from the launcher until [last] is shown; returns the simple names of the screens shown. */
    private fun walk(last: String): List<String> {
        val shown = mutableListOf<String>()
        var next: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), "com.daltatix.yhyyb.launch_dispatch.LaunchDispatchActivity")
        while (next != null && shown.size < 5) {
            val name = next.component!!.className.substringAfterLast('.')
            shown += name
            next = show(next, if (name == last) 1 else 20)
            if (name == last) break
        }
        return shown
    }

    @Test
    fun launcherWalksSplashToHome() {
        server.setDefault("{}")
        assertEquals(listOf("LaunchDispatchActivity", "NewSplashActivity", "HomeActivity"), walk("HomeActivity"))
    }

    @Test
    fun failedUserInfoGoesToOasasHome() {
        server.setDefault("not json")
        assertEquals(listOf("LaunchDispatchActivity", "NewSplashActivity", "OasasHomeActivity"), walk("OasasHomeActivity"))
    }

    /**
     * A widget/shortcut tap opens InnerLaunchDispatchActivity with the game in its extras. The extra keys and the
     * dispatch modes are hidden strings (all ""), so the extras overwrite each other and the mode matches no route:
     * the trampoline finishes without starting the game (InnerLaunchDispatcher.dispatch, SkipTarget).
     */
    @Test
    fun gameRouteStopsAtHiddenDispatchMode() {
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), "com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity")
            .putExtra("", """{"gameAppId":"g1","gameName":"Game"}""")
        assertEquals(null, show(intent, 2))
    }
}
