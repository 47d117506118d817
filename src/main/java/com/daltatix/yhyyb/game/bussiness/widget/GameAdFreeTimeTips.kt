/*
 * Shows a countdown of remaining ad-free time as text. show() clears any running timer, stores the
 * milliseconds, renders them, and starts an Interval that subtracts one second on each tick. The
 * view hides itself when the Interval finishes, so it is visible only while a positive countdown
 * runs.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.biz.base.utils.interval.Interval
import com.biz.base.model.StringDecoder
import java.util.concurrent.TimeUnit

class GameAdFreeTimeTips @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    companion object {
        private const val INTERVAL_PERIOD = 1000L
    }

    private var interval: Interval? = null
    /**
     * Stays at zero or above, because intervalUpdateTime clamps each one-second decrement at zero.
     */
    private var remainSkipAdMillis: Long = 0

    init {
        visibility = GONE
    }

    private fun cancelInterval() {
        remainSkipAdMillis = 0
        interval?.cancel()
        interval = null
        visibility = GONE
    }

    /**
     * Example: 3,725,000 ms gives hour 1, minute 2, second 5. The hour-bearing format is used only
     * when hour is above zero.
     */
    private fun formatDuration(): String {
        val second = remainSkipAdMillis / 1000 % 60
        val minute = remainSkipAdMillis / 60000 % 60
        val hour = remainSkipAdMillis / 3600000
        return if (hour > 0) {
            String.format(StringDecoder.decode(""), hour, minute, second)
        } else {
            String.format(StringDecoder.decode(""), minute, second)
        }
    }

    private fun intervalFinishTime() {
        remainSkipAdMillis = 0
        interval = null
        visibility = GONE
    }

    private fun intervalUpdateTime() {
        remainSkipAdMillis -= INTERVAL_PERIOD
        remainSkipAdMillis = remainSkipAdMillis.takeIf { it > 0 } ?: 0
        text = "${StringDecoder.decode("")}${formatDuration()}"
    }

    /**
     * A new call cancels the earlier timer first, and a value of zero or less leaves the view
     * hidden. The tick count is the whole seconds remaining, so 5,500 ms gives 5 ticks.
     */
    fun show(remainSkipAdMillis: Long) {
        cancelInterval()
        remainSkipAdMillis.takeIf { it > 0 } ?: return
        visibility = VISIBLE
        this.remainSkipAdMillis = remainSkipAdMillis
        text = "${StringDecoder.decode("")}${formatDuration()}"
        interval = Interval(
            0,
            1,
            TimeUnit.SECONDS,
            remainSkipAdMillis / INTERVAL_PERIOD
        ).subscribe { _, _ ->
            intervalUpdateTime()
        }.apply {
                (context as? FragmentActivity)?.let { life(it) }
            }.finish { _, _ ->
                intervalFinishTime()
            }.start()
    }

}
