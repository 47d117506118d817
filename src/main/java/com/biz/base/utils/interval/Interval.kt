/*
 * Ticks on the main thread through one Handler runnable. start posts the tick after initialDelay;
 * each tick calls subscribers with count, then either ends (state back to idle, finishers called)
 * or steps count and reposts itself after period. pause, resume and cancel remove or repost that
 * same runnable, and life cancels it when the owner is destroyed.
 */
package com.biz.base.utils.interval

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit

enum class IntervalStatus { STATE_ACTIVE, STATE_IDLE, STATE_PAUSE }

/**
 * Ticks on the main thread every [period] from [start] towards [end] (counting down when start > end,
 * without end when end == -1), calling the subscribers each tick and the finishers when end is reached.
 */
class Interval(
    private val end: Long,
    private val period: Long,
    private val unit: TimeUnit,
    private val start: Long = 0,
    private val initialDelay: Long = 0,
) {
    var count = start
        private set
    var state = IntervalStatus.STATE_IDLE
        private set

    private val subscribers = mutableListOf<(Interval, Long) -> Unit>()
    private val finishers = mutableListOf<(Interval, Long) -> Unit>()
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            // Stops a tick from doing anything once the state has left active.
            if (state != IntervalStatus.STATE_ACTIVE) return
            subscribers.forEach { it(this@Interval, count) }
            // Subscribers see the end value before finishers run. Example: start 3, end 0 gives
            // ticks 3, 2, 1, 0 and then finish.
            if (end != -1L && count == end) {
                state = IntervalStatus.STATE_IDLE
                finishers.forEach { it(this@Interval, count) }
                return
            }
            // With end -1 the count always rises, even when start is larger.
            count += if (end != -1L && start > end) -1 else 1
            handler.postDelayed(this, unit.toMillis(period))
        }
    }

    fun subscribe(block: (Interval, Long) -> Unit): Interval = apply { subscribers.add(block) }

    fun finish(block: (Interval, Long) -> Unit): Interval = apply { finishers.add(block) }

    /**
     * Cancels on ON_DESTROY, so the owner's destruction stops further ticks without an explicit
     * cancel.
     */
    fun life(owner: LifecycleOwner): Interval = apply {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) cancel()
        })
    }

    /**
     * Removing any pending tick first keeps a restart from running two chains at once; count goes
     * back to start.
     */
    fun start(): Interval = apply {
        handler.removeCallbacks(tick)
        count = start
        state = IntervalStatus.STATE_ACTIVE
        handler.postDelayed(tick, unit.toMillis(initialDelay))
    }

    fun pause() {
        if (state != IntervalStatus.STATE_ACTIVE) return
        handler.removeCallbacks(tick)
        state = IntervalStatus.STATE_PAUSE
    }

    fun resume() {
        // Resume waits a full period, not the rest of the interrupted one.
        if (state != IntervalStatus.STATE_PAUSE) return
        state = IntervalStatus.STATE_ACTIVE
        handler.postDelayed(tick, unit.toMillis(period))
    }

    fun cancel() {
        handler.removeCallbacks(tick)
        state = IntervalStatus.STATE_IDLE
    }
}
