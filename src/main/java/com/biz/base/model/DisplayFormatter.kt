/*
 * Formats durations and money amounts as display strings.
 */
package com.biz.base.model

import java.math.BigDecimal
import java.math.RoundingMode

object DisplayFormatter {

    /**
     * Shows only the largest nonzero unit, each with a decoded suffix: 3725 gives hours 1, 125
     * gives minutes 2, 45 gives plain "45".
     */
    fun formatDuration(seconds: Long): String {
        val hours = seconds / 3600
        val remainingSeconds = seconds % 3600
        val minutes = remainingSeconds / 60
        val secs = seconds % 60

        return when {
            hours > 0 -> "${hours}${StringDecoder.decrypt("")}"
            minutes > 0 -> "${minutes}${StringDecoder.decrypt("")}"
            else -> "${secs}"
        }
    }

    /**
     * Cuts to two decimals toward zero, then drops trailing zeros: 12.349 becomes "12.34".
     */
    fun formatAmount(number: Number): String {
        return BigDecimal(number.toString())
            .setScale(2, RoundingMode.DOWN)
            .stripTrailingZeros()
            .toPlainString()
    }
}
