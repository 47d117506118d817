package com.biz.base.model

import androidx.test.core.app.ApplicationProvider
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Counters count per key and the day mark, once saved, reads as today. */
@RunWith(RobolectricTestRunner::class)
class GameStorageTest {
    @Before
    fun setUp() {
        GameBusinessSdk.application = ApplicationProvider.getApplicationContext()
    }

    @Test
    fun countersCountPerKey() {
        GameStorage.incrementKey("g1")
        GameStorage.incrementKey("g1")
        GameStorage.incrementKey("g2")
        assertEquals(2, GameStorage.loadIntOfKey("g1"))
        assertEquals(1, GameStorage.loadIntOfKey("g2"))
        GameStorage.increment()
        GameStorage.increment()
        assertEquals(2, GameStorage.loadInt())
    }

    @Test
    fun savedDayIsToday() {
        GameStorage.saveTodayDate()
        assertFalse(GameStorage.isDailyDateChanged())
    }
}
