package com.biz.base.model

import com.daltatix.yhyyb.home.HomeTestSupport
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The X5 engine the app starts with its game SDK finishes its init and reports ready. */
@RunWith(RobolectricTestRunner::class)
class X5CoreManagerTest {
    @Test
    fun engineStartedWithTheAppReportsReady() {
        HomeTestSupport.idleUntil(20) { GameSdkManager.getInstance().isOnline() }
        assertTrue(GameSdkManager.getInstance().isOnline())
    }
}
