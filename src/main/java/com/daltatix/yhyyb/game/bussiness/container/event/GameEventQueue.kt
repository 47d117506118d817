/*
 * Runs a per-game-container FIFO queue of ClickAction events one at a time, with the head being
 * the event currently running. Each event is executed with a callback to eventCompleted, which
 * polls it and starts the next one. Before appending, addEvent may drop queued matching events for
 * replaceable events and, when a remote switch is on, timed-out interaction ads; it then starts
 * the head if the queue was idle or the head changed. Queue changes are logged through a scoped
 * tracker, and getGameEventQueue fetches the instance from the Koin scope named by the tag.
 */
package com.daltatix.yhyyb.game.bussiness.container.event

import androidx.annotation.MainThread
import com.biz.base.model.ClickAction
import com.biz.base.model.GameLog
import com.biz.base.model.RedPacketTipsManager
import com.biz.base.model.ScopeLocator
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent
import java.util.LinkedList

class GameEventQueue(private val gameContainerTag: String) {

    /**
     * Looked up on every access for this tag; when it is null, logging is skipped.
     */
    private val tracker: RedPacketTipsManager?
        get() = ScopeLocator.findScopedService(gameContainerTag)

    private val eventQueue = LinkedList<ClickAction>()

    // Remote switch: when on, timed-out interaction ad events are dropped so later events can run.
    private val isInsertShowForceQueueB by lazy {
        GameBusinessSdk.getAdProvider()?.verifySignature(
            StringDecoder.decrypt(""),
            StringDecoder.decrypt("")
        ) ?: false
    }

    private fun processNextEvent() {
        // Peek rather than poll keeps the running event at the head until eventCompleted removes
        // it; an empty queue does nothing.
        val event = eventQueue.peek() ?: return
        tracker?.reportRewardLog(StringDecoder.decrypt("") + event.shortcut())
        // Later events move only when this callback invokes eventCompleted.
        event.execute {
            eventCompleted()
        }
    }

    /**
     * Scans the whole queue, head included, and returns true if at least one event matched.
     */
    private fun removeMatchingEvents(event: ClickAction): Boolean {
        var hasRemoved = false
        val iterator = eventQueue.iterator()
        while (iterator.hasNext()) {
            val queuedEvent = iterator.next()
            if (queuedEvent.isSameEvent(event)) {
                hasRemoved = true
                iterator.remove()
            }
        }
        return hasRemoved
    }

    @MainThread
    fun addEvent(event: ClickAction) {
        // Snapshot of the queue before changes, used only for the log.
        val queueBeforeAdd = eventQueue.joinToString(StringDecoder.decrypt("")) { it.shortcut() }
        // Kept by identity to tell whether removals replaced the head.
        val runningEvent = eventQueue.peek()
        val replaced = if (event.isReplaceable()) removeMatchingEvents(event) else false
        val destroyedInteractionAdCount = if (isInsertShowForceQueueB) removeTimedOutInteractionAds() else 0
        eventQueue.offer(event)
        tracker?.reportRewardLog(
            StringDecoder.decrypt("") + queueBeforeAdd +
                    StringDecoder.decrypt("") + "$replaced" +
                    StringDecoder.decrypt("") + "$destroyedInteractionAdCount" +
                    StringDecoder.decrypt("") + eventQueue.joinToString(StringDecoder.decrypt("")) { it.shortcut() }
        )
        // start the head only when it is not the event that is still running
        if (destroyedInteractionAdCount > 0 && eventQueue.peek() !== runningEvent) {
            tracker?.reportRewardLog(StringDecoder.decrypt(""))
            processNextEvent()
        } else if (eventQueue.size == 1) {
            processNextEvent()
        }
    }

    @MainThread
    fun checkShowInteractionTimeout() {
        val runningEvent = eventQueue.peek()
        // Example: the queue is [A, B] and A is a timed-out ad; removal leaves [B], the head
        // changed, and B starts.
        val destroyed = if (isInsertShowForceQueueB) removeTimedOutInteractionAds() else 0
        if (destroyed > 0) {
            tracker?.reportRewardLog(
                StringDecoder.decrypt("") + destroyed +
                        StringDecoder.decrypt("") + eventQueue.joinToString(StringDecoder.decrypt("")) { it.shortcut() }
            )
            if (eventQueue.peek() !== runningEvent) processNextEvent()
        }
    }

    fun clear() {
        // Empties the queue without calling any event's completion callback.
        eventQueue.clear()
    }

    fun clearAllShowInteractionAdEventInQueue() {
        val queueBefore = eventQueue.joinToString(StringDecoder.decrypt("")) { it.shortcut() }
        // Removes every interaction ad, the head included; no next event is started here.
        eventQueue.removeAll { it is ShowInteractionAdEvent }
        tracker?.reportRewardLog(
            StringDecoder.decrypt("") +
                    queueBefore +
                    StringDecoder.decrypt("") + eventQueue.joinToString(StringDecoder.decrypt("")) { it.shortcut() }
        )
    }

    fun eventCompleted() {
        val queueBeforeComplete = eventQueue.joinToString(StringDecoder.decrypt("")) { it.shortcut() }
        // Removes the head, which is the event whose callback called this method.
        val completedEvent = eventQueue.poll()
        tracker?.reportRewardLog(
            StringDecoder.decrypt("") + queueBeforeComplete +
                    StringDecoder.decrypt("") + completedEvent +
                    StringDecoder.decrypt("") + eventQueue.joinToString(StringDecoder.decrypt("")) { it.shortcut() }
        )
        if (!eventQueue.isEmpty()) {
            processNextEvent()
        }
    }

    // Drops interaction ad events that have timed out and returns how many were removed.
    private fun removeTimedOutInteractionAds(): Int {
        var destroyedCount = 0
        val iterator = eventQueue.iterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            if (event is ShowInteractionAdEvent && event.isTimedOut()) {
                destroyedCount++
                iterator.remove()
            }
        }
        return destroyedCount
    }
}

fun getGameEventQueue(gameContainerTag: String): GameEventQueue? {
    // Returns null when no scope exists for this tag.
    val scope = KoinJavaComponent.getKoin().getScopeOrNull(gameContainerTag)
    val eventQueue = scope?.get<GameEventQueue>(
        GameEventQueue::class,
        null
    ) {
        // The tag is passed to the definition as its constructor parameter.
        parametersOf(gameContainerTag)
    }
    if (eventQueue == null) {
        GameLog.instance.info(StringDecoder.decrypt(""))
    }
    return eventQueue
}
