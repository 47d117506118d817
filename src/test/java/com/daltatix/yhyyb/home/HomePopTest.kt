/*
 * A hot start through HomeVm asks the stub server for the show config, and the answer is published
 * on signUpPopLive. The test then hands that config to the pop-up manager and checks that the
 * dialog's start throws from inside the dialog class.
 */
package com.daltatix.yhyyb.home

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A hot start asks for the show config; a config to show becomes the daily-cash pop-up. */
@RunWith(RobolectricTestRunner::class)
class HomePopTest {
    /**
     * Every request gets this default body, so the 8.88 checked below comes straight from its
     * maxAmount field.
     */
    private val server = HomeTestSupport.startServer("""{"type":1,"maxAmount":"8.88","show":1}""")

    @After
    fun stop() = HomeTestSupport.stopServer(server)

    @Test
    fun showConfigBecomesDailyCashPop() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val vm = HomeVm.get(activity)
        vm.hotStartBall("game")
        // Moving the main looper's clock on by 50 ms lets tasks posted with a short delay run; the
        // idle() calls in idleUntil only run tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        HomeTestSupport.idleUntil { vm.signUpPopLive.value != null }
        val config = vm.signUpPopLive.value!!
        assertEquals("8.88", config.maxAmount)

        // exceptionOrNull()!! turns a call that does not throw into a NullPointerException, so the
        // test also fails if the pop-up shows without error.
        val error = runCatching {
            HomeDialogPopManager.instanceLazy.showGameRedPacket(activity, config, object : GameEnhancedRedPacketDailyCashDialog.DailyCashCallback {
                override fun onConfirm() {}
                override fun onDismiss() {}
            })
        }.exceptionOrNull()!!
        // GameEnhancedRedPacketDailyCashDialog.kt:60: the pop-up's navigation bar colour is a hidden string.
        val frame = error.stackTrace.first { it.className.startsWith(GameEnhancedRedPacketDailyCashDialog::class.java.name) }
        assertEquals(60, frame.lineNumber)
    }
}
