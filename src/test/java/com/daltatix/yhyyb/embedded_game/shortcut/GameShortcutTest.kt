package com.daltatix.yhyyb.embedded_game.shortcut

import android.app.Application
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.test.core.app.ApplicationProvider
import com.biz.base.model.AccountManager
import com.biz.base.model.DynamicShortcutHelper
import com.biz.base.model.GameSwitchEvent
import com.biz.base.model.ShortcutHelper
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Launcher shortcuts open the trampoline with their game. */
@RunWith(RobolectricTestRunner::class)
class GameShortcutTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun event(intent: Intent): GameSwitchEvent {
        assertEquals(InnerLaunchDispatchActivity::class.java.name, intent.component!!.className)
        return KotlinxSerializationUtils.instance.decode(GameSwitchEvent.serializer(), intent.getStringExtra("")!!)
    }

    @Test
    fun pinRequestCarriesTheGame() {
        ShortcutHelper.requestPinShortcut(app, "g1", "Game One", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "home")
        val pinned = app.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.single()
        assertEquals("Game One", pinned.shortLabel)
        val event = event(pinned.intent!!)
        assertEquals("g1", event.gameAppId)
        assertEquals("Game One", event.gameName)
    }

    @Test
    fun dynamicShortcutShowsBalanceRoundedDown() {
        AccountManager.getInstance().saveBalance(12.349)
        DynamicShortcutHelper.addShortcut(app)
        val shortcut = ShortcutManagerCompat.getDynamicShortcuts(app).single()
        assertEquals("12.34", shortcut.shortLabel.toString())
        event(shortcut.intent)
    }
}
