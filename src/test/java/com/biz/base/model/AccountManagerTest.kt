/*
 * Checks AccountManager's shared instance: how search history orders, removes and clears entries,
 * the sound flag, and the VIP answers taken from a cached user. All tests use the same instance.
 */
package com.biz.base.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Search history keeps the newest first, no doubles, at most 10; flags and the cached user's switches. */
@RunWith(RobolectricTestRunner::class)
class AccountManagerTest {
    private val am = AccountManager.getInstance()

    @Test
    fun searchHistoryNewestFirstWithoutDoublesAndCapped() {
        // Clearing first keeps entries left from earlier runs out of the expected lists.
        am.clearSearchHistory()
        am.addSearchHistory("a")
        am.addSearchHistory("b")
        // Adding "a" again moves it to the front instead of storing it twice, so the list is a, b.
        am.addSearchHistory("a")
        assertEquals(listOf("a", "b"), am.searchHistory)
        (1..12).forEach { am.addSearchHistory("k$it") }
        // a, b and k1 to k12 make 14 distinct entries. The cap keeps the newest 10, k12 down to
        // k3.
        assertEquals(10, am.searchHistory.size)
        assertEquals("k12", am.searchHistory.first())
        am.removeSearchHistory("k12")
        // Removing the front entry k12 leaves k11 as the newest.
        assertEquals("k11", am.searchHistory.first())
        am.clearSearchHistory()
        assertTrue(am.searchHistory.isEmpty())
    }

    @Test
    fun soundFlagDefaultsOnAndCanBeTurnedOff() {
        assertTrue(am.isSoundOn)
        am.disableSoundOn()
        assertFalse(am.isSoundOn)
    }

    @Test
    fun cachedUserGivesWelfareVip() {
        val user = AppDetailInfo().apply { welfareVip = true; nickname = "n" }
        am.cacheUserInfo(user)
        assertTrue(am.isWelfareVip)
        assertTrue(am.isVipOrSpecial)
    }
}
