package com.biz.base.model

import androidx.test.core.app.ApplicationProvider
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Counters count per store; the daily check never sees a new day (its date pattern and key are hidden). */
@RunWith(RobolectricTestRunner::class)
class GameStorageTest {
    @Test
    fun countersCountPerStoreAndDayNeverChanges() {
        GameBusinessSdk.application = ApplicationProvider.getApplicationContext()
        val g1 = GameStorage.loadIntOfKey("g1")
        val g2 = GameStorage.loadIntOfKey("g2")
        GameStorage.incrementKey("g1")
        GameStorage.incrementKey("g1")
        GameStorage.incrementKey("g2")
        assertEquals(g1 + 2, GameStorage.loadIntOfKey("g1"))
        assertEquals(g2 + 1, GameStorage.loadIntOfKey("g2"))
        // GameStorage.kt:125-126: the date pattern and key are hidden (""); a saved day is today's
        GameStorage.saveTodayDate()
        assertFalse(GameStorage.isDailyDateChanged())
    }
}
