/*
 * Checks three ways the launcher reaches the app: a pinned game shortcut, the launcher-listed
 * ShortcutsNullIconActivity and a dynamic shortcut labelled with the saved balance. The pinned and
 * the dynamic shortcut both carry an intent to InnerLaunchDispatchActivity, whose string extra
 * event() decodes into a GameSwitchEvent. The pin test registers a PinResults subscriber on the
 * default EventBus and drains the main looper, so the launcher's callback broadcast is delivered
 * and posted as a ShortcutResultEvent.
 */
package com.daltatix.yhyyb.embedded_game.shortcut

import android.app.Application
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.os.Looper
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.test.core.app.ApplicationProvider
import com.biz.base.model.AccountManager
import com.biz.base.model.DynamicShortcutHelper
import com.biz.base.model.GameSwitchEvent
import com.biz.base.model.ShortcutHelper
import com.biz.base.model.ShortcutResultEvent
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity
import com.daltatix.yhyyb.splash.NewSplashActivity
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Launcher shortcuts open the trampoline with their game. */
@RunWith(RobolectricTestRunner::class)
class GameShortcutTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Shared by both shortcut tests; it fails if the intent targets another activity or if the
     * extra is absent.
     */
    private fun event(intent: Intent): GameSwitchEvent {
        assertEquals(InnerLaunchDispatchActivity::class.java.name, intent.component!!.className)
        return KotlinxSerializationUtils.instance.decode(GameSwitchEvent.serializer(), intent.getStringExtra("")!!)
    }

    @Test
    fun pinRequestCarriesTheGameAndTheLauncherCallbackArrives() {
        // Registered before the pin request so the event posted from the callback is caught.
        val results = PinResults().also { EventBus.getDefault().register(it) }
        ShortcutHelper.requestPinShortcut(app, "g1", "Game One", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "home")
        // single() fails if the request pinned no shortcut or more than one.
        val pinned = app.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.single()
        assertEquals("Game One", pinned.shortLabel)
        val event = event(pinned.intent!!)
        assertEquals("g1", event.gameAppId)
        assertEquals("Game One", event.gameName)
        // the launcher sends the pin callback as a broadcast to PinGameShortcutReceiver; its extras go in under one
        // hidden key (ShortcutHelper.java:87-89), so the receiver reads the origin name for the game as well
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ShortcutResultEvent(true, "home", "home", "home"), results.events.single())
    }

    @Test
    fun shortcutActivityIsALauncherEntryThatStartsTheApp() {
        // Restricting the query to the app's own package with MAIN and LAUNCHER proves the
        // manifest lists ShortcutsNullIconActivity as a launcher entry.
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        assertTrue(app.packageManager.queryIntentActivities(main, 0).any { it.activityInfo.name == ShortcutsNullIconActivity::class.java.name })
        Robolectric.buildActivity(ShortcutsNullIconActivity::class.java).setup()
        assertEquals(NewSplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun dynamicShortcutShowsBalanceRoundedDown() {
        // Worked example: 12.349 must be labelled 12.34, not 12.35, so the label cuts to two
        // decimals instead of rounding up.
        AccountManager.getInstance().saveBalance(12.349)
        DynamicShortcutHelper.addShortcut(app)
        val shortcut = ShortcutManagerCompat.getDynamicShortcuts(app).single()
        assertEquals("12.34", shortcut.shortLabel.toString())
        // Called only for its checks: the dynamic shortcut's intent must also target the
        // trampoline and carry a decodable event.
        event(shortcut.intent)
    }
}

/**
 * Records each ShortcutResultEvent in arrival order; with the default thread mode, EventBus
 * delivers on the posting thread.
 */
class PinResults {
    val events = mutableListOf<ShortcutResultEvent>()

    @Subscribe
    fun on(e: ShortcutResultEvent) {
        events += e
    }
}
