package com.daltatix.yhyyb.launch_dispatch

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.biz.base.model.GameSwitchEvent
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The trampoline that widgets, the notification and shortcuts open. */
@RunWith(RobolectricTestRunner::class)
class InnerLaunchDispatchTest {
    @Test
    fun gameIntentCarriesEventButStopsAtHiddenModeAndFinishes() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val event = GameSwitchEvent(gameAppId = "g1", gameName = "Game One", from = "widget")
        val intent = InnerLaunchDispatchActivity.createIntent(app, "t", "f", event)
        assertEquals(event, KotlinxSerializationUtils.instance.decode(GameSwitchEvent.serializer(), intent.getStringExtra("")!!))
        // InnerLaunchDispatcher.kt:62 and InnerLaunchDispatchActivity.kt:74: extra keys and dispatch modes are hidden (""),
        // so the mode read is the event JSON, which matches no mode: every intent is skipped.
        assertEquals(InnerLaunchDispatcher.LaunchTarget.SkipTarget, InnerLaunchDispatcher.getInstanceLazy().dispatch(intent))
        val activity = Robolectric.buildActivity(InnerLaunchDispatchActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
