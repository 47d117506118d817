// Ad SDK stand-in (the real ad SDK is not served): ads report loaded, shown and closed so the code after an ad runs.
package com.daltatix.yhyyb.game.bussiness.container

/** Tells its listener when an ad starts and ends showing, unless paused. */
class AdStateManager {
    interface Listener {
        fun onAdStarted(adType: Int)
        fun onAdEnded(adType: Int)
    }

    private var listener: Listener? = null
    private var paused = false

    fun setListener(listener: Listener) {
        this.listener = listener
        managers.add(this)
    }

    fun pause() { paused = true }

    fun resume() { paused = false }

    fun release() {
        listener = null
        managers.remove(this)
    }

    companion object {
        private val managers = mutableSetOf<AdStateManager>()

        @JvmStatic
        fun notifyAd(started: Boolean, adType: Int) {
            managers.toList().forEach { m ->
                if (!m.paused) m.listener?.let { if (started) it.onAdStarted(adType) else it.onAdEnded(adType) }
            }
        }
    }
}
