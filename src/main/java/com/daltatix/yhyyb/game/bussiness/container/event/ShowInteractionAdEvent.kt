// Ad SDK stand-in (the real ad SDK is not served): ads report loaded, shown and closed so the code after an ad runs.
package com.daltatix.yhyyb.game.bussiness.container.event

import android.app.Activity
import com.biz.base.model.ClickAction

/** Queued showing of an interaction ad; it times out when it waited too long in the queue. */
class ShowInteractionAdEvent(
    private val activity: Activity,
    private val adId: String,
    private val show: (Activity, String, () -> Unit) -> Unit
) : ClickAction() {
    private val createdAt = System.currentTimeMillis()

    fun isTimedOut(): Boolean = System.currentTimeMillis() - createdAt > TIMEOUT_MS

    override fun shortcut(): String = adId

    override fun execute(done: () -> Unit) = show(activity, adId, done)

    override fun isSameEvent(other: ClickAction): Boolean = other is ShowInteractionAdEvent && other.adId == adId

    override fun isReplaceable(): Boolean = false

    companion object {
        private const val TIMEOUT_MS = 10_000L
    }
}
