/*
 * Drives AdController, RewardAd, AdViewManager and AdLoadManager, idling the main looper after
 * calls because their reports arrive through it. The shared listener records each callback's name
 * in events, so assertions check both which reports came and their order. AdStateManager trackers
 * built in a test record true on each ad start and false on each end.
 */
package com.biz.base.model

import android.app.Activity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.daltatix.yhyyb.game.bussiness.container.AdStateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The ad stand-in reports loaded, then shown and closed, and tells the ad-state trackers; AdLoadManager and AdViewManager follow its reports. */
@RunWith(RobolectricTestRunner::class)
class AdControllerTest {
    private val events = mutableListOf<String>()
    private val listener = object : AdListener {
        override fun onAdLoaded() { events += "loaded" }
        override fun onAdShown() { events += "shown" }
        override fun onAdClosed() { events += "closed" }
    }

    /**
     * Runs every main-looper task due now. Without it, posted callbacks would not have run when
     * the assertions read events.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun loadThenShowReportsInOrder() {
        val states = mutableListOf<Boolean>()
        val tracker = AdStateManager().apply {
            setListener(object : AdStateManager.Listener {
                override fun onAdStarted(adType: Int) { states += true }
                override fun onAdEnded(adType: Int) { states += false }
            })
        }
        val ad = AdController(ApplicationProvider.getApplicationContext(), AdRequest("p1"), AdContainer(), listener)
        ad.show()
        idle()
        // show before any load produces no callbacks at all.
        assertTrue(events.isEmpty())
        ad.load()
        idle()
        assertTrue(ad.isReady)
        ad.show()
        idle()
        // One show after a finished load gives loaded, shown and closed in that order.
        assertEquals(listOf("loaded", "shown", "closed"), events)
        assertTrue(ad.adInfo.isRewarded)
        // Showing uses up the loaded ad, so isReady is false again until the next load.
        assertFalse(ad.isReady)
        // The tracker saw exactly one start and then one end.
        assertEquals(listOf(true, false), states)
        tracker.release()
    }

    @Test
    fun containerShowingOnLoadShowsByItselfAndDestroyedAdStaysSilent() {
        // With isShowOnLoad set, load alone leads on to shown and closed.
        val container = AdContainer().apply { isShowOnLoad = true }
        AdController(ApplicationProvider.getApplicationContext(), AdRequest("p2"), container, listener).load()
        idle()
        assertEquals(listOf("loaded", "shown", "closed"), events)
        // Clearing the events lets the second half see only what the destroyed RewardAd reports.
        events.clear()
        val gone = RewardAd(null, AdRequest("p3"), AdContainer(), listener)
        gone.load()
        // destroy runs before the looper is idled, so results queued by load must never reach the
        // listener.
        gone.destroy()
        idle()
        assertTrue(events.isEmpty())
    }

    @Test
    fun adViewManagerDestroyedBeforeItsAdLoadedShowsNothing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val states = mutableListOf<Boolean>()
        val tracker = AdStateManager().apply {
            setListener(object : AdStateManager.Listener {
                override fun onAdStarted(adType: Int) { states += true }
                override fun onAdEnded(adType: Int) { states += false }
            })
        }
        val messages = mutableListOf<String>()
        val manager = AdViewManager(activity)
        manager.showAd(activity, "u", "p5", object : AdViewManager.AdCallback {
            override fun onMessage(msg: String) { messages += msg }
        })
        // The manager is destroyed before the looper runs, so neither a message nor a tracker
        // state may appear.
        manager.destroy()
        idle()
        assertTrue(messages.isEmpty())
        assertTrue(states.isEmpty())
        tracker.release()
    }

    @Test
    fun unavailableAdAnswersThePendingLoadAndLetsTheNextLoadRun() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = AdLoadManager()
        val answers = mutableListOf<Int?>()
        manager.load("p4", activity, "u", "t") { answers += it }
        val first = manager.getAd("p4")!!
        // Reporting the ad unavailable answers the pending load with null right away, before any
        // idling.
        first.adCallback.onAdUnavailable()
        assertEquals(listOf<Int?>(null), answers)
        manager.load("p4", activity, "u", "t") { answers += it }
        // A second load for the same id creates a new ad object instead of reusing the unavailable
        // one.
        assertTrue(manager.getAd("p4") !== first)
        idle()
        // After idling, the second load has given its answer too, so there are 2 answers.
        assertEquals(2, answers.size)
    }
}
