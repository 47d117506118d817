package com.daltatix.yhyyb

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.biz.base.model.AccountManager
import com.biz.stub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The program's start (issue 10): the launcher activity against the server stand-in, following each screen it
 * starts and printing it ("SCREEN: ..."). The last screen is checked as started (HomeActivity itself stops at
 * Color.parseColor("") of hidden colours, HomeActivity.java:156-158). The widget/shortcut game route: InnerLaunchDispatchTest.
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

    /** Shows the activity [intent] names; returns the screen it starts next (null if none within [seconds]). */
    @Suppress("UNCHECKED_CAST")
    private fun show(intent: Intent, seconds: Int = 20): Intent? {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        Robolectric.buildActivity(type, intent).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            app.nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /** Walks from the launcher until a screen is started that starts nothing itself here ([last]). */
    private fun walk(last: String): List<String> {
        val shown = mutableListOf<String>()
        var next: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), "com.daltatix.yhyyb.launch_dispatch.LaunchDispatchActivity")
        while (next != null && shown.size < 5) {
            val name = next.component!!.className.substringAfterLast('.')
            println("SCREEN: $name")
            shown += name
            if (name == last) break
            next = show(next)
        }
        return shown
    }

    @Test
    fun launcherWalksSplashToHome() {
        server.setDefault("""{"userName":"Ann"}""")
        assertEquals(listOf("LaunchDispatchActivity", "NewSplashActivity", "HomeActivity"), walk("HomeActivity"))
        assertEquals("Ann", AccountManager.getInstance().currentUser.userName)
    }

    /**
     * The welfare-VIP route stops at hidden keys: the cached user (AccountManager.java:56) shares the key "" with the
     * values saved after it (AccountManager.java:162-165), so isWelfareVip() finds no user and the home opens.
     */
    @Test
    fun welfareVipStopsAtHiddenCacheKey() {
        server.setDefault("""{"welfareVip":true}""")
        assertEquals(listOf("LaunchDispatchActivity", "NewSplashActivity", "HomeActivity"), walk("HomeActivity"))
        assertTrue(AccountManager.getInstance().currentUser.welfareVip)
        assertFalse(AccountManager.getInstance().isWelfareVip)
    }

    @Test
    fun failedUserInfoGoesToOasasHome() {
        server.setDefault("not json")
        assertEquals(listOf("LaunchDispatchActivity", "NewSplashActivity", "OasasHomeActivity"), walk("OasasHomeActivity"))
    }
}
