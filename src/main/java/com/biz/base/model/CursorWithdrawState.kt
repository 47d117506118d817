/*
 * Immutable state pairing a cursor-visibility flag with a count, defaulting to hidden and zero.
 */
package com.biz.base.model

data class CursorWithdrawState(
    val showCursor: Boolean = false,
    val gearOneWithdrawCount: Int = 0,
)
