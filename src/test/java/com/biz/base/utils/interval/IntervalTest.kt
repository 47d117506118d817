/*
 * Checks that Interval counts down from 3 to 0, stops ticking while paused and picks up where it
 * left off after resume.
 */
package com.biz.base.utils.interval

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

/** A countdown ticks from start to end once per period, then finishes; a paused one does not tick. */
@RunWith(RobolectricTestRunner::class)
class IntervalTest {
    @Test
    fun countsDownThenFinishes() {
        val ticks = mutableListOf<Long>()
        var finished = -1L
        // In the first 1500 ms the tick at time 0 gives 3 and the tick at 1 s gives 2.
        val interval = Interval(0, 1, TimeUnit.SECONDS, 3).subscribe { _, c -> ticks.add(c) }
            .finish { _, c -> finished = c }.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(listOf(3L, 2L), ticks)
        interval.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(IntervalStatus.STATE_PAUSE, interval.state)
        // 5 s while paused add no ticks, and the count stays at 2.
        assertEquals(listOf(3L, 2L), ticks)
        interval.resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf(3L, 2L, 1L, 0L), ticks)
        assertEquals(0L, finished)
        // After resume, 1 and 0 follow. finish receives 0 and the state returns to idle.
        assertEquals(IntervalStatus.STATE_IDLE, interval.state)
    }
}
